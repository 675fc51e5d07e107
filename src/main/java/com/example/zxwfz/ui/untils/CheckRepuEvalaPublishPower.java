/*
 * Checks whether the member may view one reputation evaluation entry and, if allowed, opens
 * HomeReputaEvalaInfoActivity for it. check posts the member id, the entry id as creditRatingId,
 * and getType "1". The status in the asynchronous reply decides the outcome. Status 1 opens the
 * entry; -2 and -3 show the server's msgDesc. Status -6 and -7 show msgDesc and then open login or
 * registration.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.content.Intent;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.home.HomeReputaEvalaInfoActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.other.RegistrationActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe : 口碑评价信息查看权限
 */

public class CheckRepuEvalaPublishPower {
    /**
     * infoid is sent to the server and, once approved, passed to the detail screen under the
     * "infoId" extra, so both refer to the same entry.
     */
    public static void check(final Context context, final String infoid) {
        final DbHelper dbHelper = new DbHelper(context);
        String url = InterfaceUrl.FZurl + context.getResources().getString
                (R.string.Interface_checkCreditViewPower);
        RequestParams params = new RequestParams();
        params.put("memberId", dbHelper.getUserInfo().userId);
        params.put("creditRatingId", infoid);
        params.put("getType", "1");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody);
                    JSONObject job = new JSONObject(jsonStr);
                    String status = job.getString("status");
                    // A reply without msgDesc throws JSONException here before any branch runs, so
                    // even status "1" opens nothing.
                    String msgDesc = job.getString("msgDesc");
                    // For example, status "-6" with a msgDesc shows that text and opens
                    // LoginActivity, while an unlisted status such as "0" does nothing.
                    if (status.equals("1")) {
                        context.startActivity(new Intent(context, HomeReputaEvalaInfoActivity
                                .class).putExtra("infoId",infoid));
                    } else if (status.equals("-2")) {
                        ToastUtil.showShort(context, msgDesc);
                    } else if (status.equals("-3")) {
                        ToastUtil.showShort(context, msgDesc);
                    } else if(status.equals("-6")){
                        ToastUtil.showShort(context, msgDesc);
                        Intent intent = new Intent(
                                context,
                                LoginActivity.class);
                        context.startActivity(intent);
                    }else if(status.equals("-7")){
                        ToastUtil.showShort(context, msgDesc);
                        Intent intent = new Intent(
                                context,
                                RegistrationActivity.class);
                        context.startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // Failure also covers non-2xx HTTP replies, which the async client reports here;
                // this fixed text is shown because no msgDesc is available.
                ToastUtil.showShort(context, "网络不佳，请稍后再试");
            }
        });
    }
}

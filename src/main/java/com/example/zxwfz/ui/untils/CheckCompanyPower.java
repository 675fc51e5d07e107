/*
 * Asks the server whether company join entry is open and opens HomeVActivity when the reply status
 * is "0". The POST carries no parameters, so the answer does not depend on the member. Every other
 * status shows the same placeholder toast, and a network failure shows a separate one.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.content.Intent;

import com.example.zxwfz.R;
import com.example.zxwfz.home.HomeVActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe : 校验公司是否有入驻权限
 */

public class CheckCompanyPower {
    public static void check(final Context context) {

        String url = InterfaceUrl.FZurl + context.getResources().getString
                (R.string.checkJoinComList);
        RequestParams params = new RequestParams();
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // An unparsable body or a missing "status" throws JSONException; its stack
                    // trace is printed and the user gets no feedback.
                    String jsonStr = new String(responseBody);
                    JSONObject job = new JSONObject(jsonStr);
                    String status = job.getString("status");
                    // Here "0" is the success value, while the other checks treat "1" as allowed.
                    if (status.equals("0")) {
                        context.startActivity(new Intent(context, HomeVActivity.class));
                    } else if (status.equals("1")) {
                        ToastUtil.showShort(context, "敬请期待！");
                    } else {
                        ToastUtil.showShort(context, "敬请期待！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                ToastUtil.showShort(context, "网络不佳，请稍后再试");
            }
        });
    }
}

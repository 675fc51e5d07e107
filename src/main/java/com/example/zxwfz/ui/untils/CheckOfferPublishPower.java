/*
 * Checks whether the member may publish price offers and opens HomeOfferReleaseActivity if so.
 * check posts the member id and clickSource, and the status in the asynchronous reply picks the
 * outcome. The server's msgDesc text is shown for -1, -2 and -3, and -1 also opens the login
 * screen.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.content.Intent;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.offerhome.HomeOfferReleaseActivity;
import com.example.zxwfz.other.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe : 报价信息权限
 */

public class CheckOfferPublishPower {
    public static void check(final Context context, final String clickSource) {
        final DbHelper dbHelper = new DbHelper(context);
        String url = InterfaceUrl.FZurl + context.getResources().getString
                (R.string.Interface_checkPricePublishPower);
        RequestParams params = new RequestParams();
        params.put("memberId", dbHelper.getUserInfo().userId);
        // clickSource is passed through unchanged; this class does not branch on it.
        params.put("clickSource", clickSource);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody);
                    JSONObject job = new JSONObject(jsonStr);
                    String status = job.getString("status");
                    // msgDesc is read before branching, so a reply that lacks it throws
                    // JSONException even on status "1", and no screen opens.
                    String msgDesc = job.getString("msgDesc");
                    // Any status other than 1, -1, -2 or -3 leaves the user with no feedback.
                    if (status.equals("1")) {
                        context.startActivity(new Intent(context, HomeOfferReleaseActivity
                                .class));
                    } else if (status.equals("-1")) {
                        ToastUtil.showShort(context, msgDesc);
                        Intent intent = new Intent(
                                context,
                                LoginActivity.class);
                        context.startActivity(intent);
                    } else if (status.equals("-2")) {
                        ToastUtil.showShort(context, msgDesc);
                    } else if (status.equals("-3")) {
                        ToastUtil.showShort(context, msgDesc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // This fixed text is used instead of msgDesc because a failed request has no
                // parsed reply.
                ToastUtil.showShort(context, "网络不佳，请稍后再试");
            }
        });
    }
}

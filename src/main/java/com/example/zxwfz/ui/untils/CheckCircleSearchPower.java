/*
 * Checks whether the member may use circle search and, if allowed, opens the search screen. check
 * posts the member id with getType fixed at "0". The reply's status chooses the outcome, and on
 * denial the user sees the reply's msgDesc text. Status -2 and -3 show only that toast, -6 also
 * opens the login screen, and -7 also opens registration.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.content.Intent;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleSearchActivity;
import com.example.zxwfz.db.DbHelper;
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
 * describe :  自由圈权限查询
 */

public class CheckCircleSearchPower {
    public static void check(final Context context) {
        final DbHelper dbHelper = new DbHelper(context);
        String url = InterfaceUrl.FZurl + context.getResources().getString
                (R.string.Interface_checkCircleSearchPower);
        RequestParams params = new RequestParams();
        params.put("memberId", dbHelper.getUserInfo().userId);
        // getType is always "0" here, unlike the "1" sent by the reputation-evaluation view check.
        params.put("getType", "0");
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String jsonStr = new String(responseBody);
                    JSONObject job = new JSONObject(jsonStr);
                    String status = job.getString("status");
                    // msgDesc is read before the status branch, so a reply without it throws
                    // JSONException and nothing happens, even when status is "1".
                    String msgDesc = job.getString("msgDesc");
                    // Statuses other than the five handled values produce no visible result.
                    if (status.equals("1")) {
                        context.startActivity(new Intent(context, CircleSearchActivity
                                .class));
                    } else if (status.equals("-2")) {
                        ToastUtil.showShort(context, msgDesc);
                    } else if (status.equals("-3")) {
                        ToastUtil.showShort(context, msgDesc);
                    } else if (status.equals("-6")) {
                        ToastUtil.showShort(context, msgDesc);
                        context.startActivity(new Intent(context, LoginActivity.class));//跳转登陆界面
                    } else if (status.equals("-7")) {
                        ToastUtil.showShort(context, msgDesc);
                        context.startActivity(new Intent(context, RegistrationActivity.class));//跳转注册界面

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // This covers both network errors and non-2xx HTTP replies, since the async client
                // reports either one here.
                ToastUtil.showShort(context, "网络不佳，请稍后再试");
            }
        });
    }
}

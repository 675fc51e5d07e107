/*
 * Asks the server whether the current member may publish in the circle, then routes the user by
 * the returned status. check builds a POST from the member id and the click source, and the
 * asynchronous callbacks choose what happens next. Status 1 opens the industry-share publisher for
 * source "2" and the normal publisher for any other source. Status -1 opens the login screen, -2
 * and -3 show a toast, and a network failure shows its own toast.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;
import android.content.Intent;

import com.example.zxwfz.R;
import com.example.zxwfz.circle.CircleIndustrySendShareActivity;
import com.example.zxwfz.circle.CircleReleaseNormalActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCirclePublishPower {


    /**
     * A clickSource of "2" marks an industry-share publish and is the only case that uses infoId;
     * any other value leads to the normal publish screen.
     */
    public static void check(final Context context, final String clickSource, final
    String infoId) {
        final DbHelper dbHelper = new DbHelper(context);
//        clickSource 发布来源：1.发布信息 2.行业分享发布
        String url = InterfaceUrl.FZurl + context.getResources().getString
                (R.string.Interface_checkCirclePower);
        RequestParams params = new RequestParams();
        // The member id is read from DbHelper when the request is built, not when the reply
        // arrives.
        params.put("memberId", dbHelper.getUserInfo().userId);
        params.put("clickSource", clickSource);
        AsyncHttpClient client = new AsyncHttpClient();
        // The request runs asynchronously, so check returns at once and navigation happens only
        // inside these callbacks; context must still be able to start activities by then.
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset. A body that is not a
                    // JSON object, or has no "status", throws JSONException, and its stack trace
                    // is printed.
                    String jsonStr = new String(responseBody);
                    JSONObject job = new JSONObject(jsonStr);
                    String status = job.getString("status");
                    // Status values other than "1", "-1", "-2" and "-3" fall through with no toast
                    // and no navigation.
                    if (status.equals("1")) {
                        if(clickSource.equals("2")){
                            Intent intent = new Intent(
                                    context, CircleIndustrySendShareActivity
                                    .class);
                            intent.putExtra("infoId",infoId);
                            context.startActivity(intent);
                        }else {
                            Intent intent = new Intent(
                                    context,
                                    CircleReleaseNormalActivity.class);
                            context.startActivity(intent);
                        }
                    } else if (status.equals("-1")) {
                        ToastUtil.showShort(context, "会员没有登录,请登录");
                        Intent intent = new Intent(
                                context,
                                LoginActivity.class);
                        context.startActivity(intent);
                    } else if (status.equals("-2")) {
                        ToastUtil.showShort(context, "无权限,请联系客服！");
                    } else if (status.equals("-3")) {
                        ToastUtil.showShort(context, "出错，获取权限失败");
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

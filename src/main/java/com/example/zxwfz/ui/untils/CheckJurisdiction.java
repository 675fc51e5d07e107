/*
 * Reports a member's click to the server, with its source passed in getType. The server reply is
 * not read, and the user sees something only when the request fails, as a toast.
 */
package com.example.zxwfz.ui.untils;

import android.content.Context;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;

/**
 * 上报会员点击记录，getType 为点击来源
 */

public class CheckJurisdiction {
    public static void checkPartner(final Context context, String getType) {
        final DbHelper dbHelper = new DbHelper(context);
        String url = InterfaceUrl.FZurl + context.getResources().getString
                (R.string.saveFriendClickLog);
        RequestParams params = new RequestParams();
        // Exceptions raised while reading the member id or starting the request are caught here
        // with no action, so the caller never sees them.
        try {
            params.put("memberId", dbHelper.getUserInfo().userId);
            params.put("getType", getType);
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(url, params, new AsyncHttpResponseHandler() {
                // Success needs no handling because this call only records the click.
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    ToastUtil.showShort(context, "获取数据失败!");
                }
            });
        } catch (Exception e) {

        }
    }
}

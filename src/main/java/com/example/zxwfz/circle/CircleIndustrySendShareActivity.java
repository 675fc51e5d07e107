/*
 * Reposts the circle post named by the infoId extra to the user's own circle, along with the text
 * typed in et_content. The title bar's left image closes the page, and its right "发送" text calls
 * uploadClick. uploadClick posts the form and maps the returned status to a toast. On success it
 * broadcasts "refresh" and closes the page.
 */
package com.example.zxwfz.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享到圈子：把一条圈子信息（infoId）加上一段话转发到自己的圈子
 */
public class CircleIndustrySendShareActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_content;
	private String infoId;
	/**
	 * Supplies the logged-in member's id for the request.
	 */
	private DbHelper db = new DbHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_send_share);
		// infoId is sent as originalID without any check, so the caller must pass it.
		infoId = getIntent().getStringExtra("infoId");
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(this)
				.setMiddleTitleText("分享到圈子")
				.setRightText("发送")
				.setRightTextOrImageListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void onClick(View v) {
		// Both title-bar views share this listener, and the view id tells them apart.
		switch (v.getId()) {
			case R.id.title_left_imageview://返回
				finish();
				break;
			case R.id.title_right_textview://发送
				uploadClick(et_content.getText().toString());
				break;
		}
	}

	private void uploadClick(String content) {
		String httpurl = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_saveCircleInfo);
		RequestParams params = new RequestParams();
		params.put("memberId", db.getUserInfo().userId);// 会员ID
		params.put("friendContent", content);// 内容
		params.put("originalID", infoId);// 原帖ID
		// The location fields are sent as empty strings, so a share carries no position.
		params.put("lon", "");// 经度
		params.put("lat", "");// 纬度
		params.put("friendType", "0");// 0：普通类型
		params.put("friendClass", "0");// 0：普通
		params.put("address", "");// 定位
		new AsyncHttpClient().post(httpurl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.showShort(CircleIndustrySendShareActivity.this, "当前网络不佳,请稍后重试!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body must be JSON with a "status" key; otherwise a JSONException leads
					// to the generic failure toast.
					String status = new JSONObject(new String(responseBody)).getString("status");
					// Any status other than -1, -2 or -3, including an unexpected one, is treated
					// as success.
					if (status.equals("-1")) {// 信息不完整
						ToastUtil.showShort(CircleIndustrySendShareActivity.this, "信息不完整!");
					} else if (status.equals("-2")) {// 内容的长度过长，应在300字以内
						ToastUtil.showShort(CircleIndustrySendShareActivity.this, "内容的长度过长，应在300字以内!");
					} else if (status.equals("-3")) {// 失败
						ToastUtil.showShort(CircleIndustrySendShareActivity.this, "发送失败!");
					} else {// 成功
						// 圈子列表收到 refresh 后重新加载
						sendBroadcast(new Intent("refresh"));
						ToastUtil.showShort(CircleIndustrySendShareActivity.this, "分享成功!");
						// The page closes only on success, so after an error the typed text stays
						// for another try.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showShort(CircleIndustrySendShareActivity.this, "发送失败,请稍后再试!");
				}
			}
		});
	}
}

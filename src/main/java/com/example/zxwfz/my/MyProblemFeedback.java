/*
 * Runs the feedback screen: the user enters a title and content, and both must be non-empty before
 * they are posted to the feedback endpoint with the AsyncHttpClient library. The member id sent
 * comes from the local DbHelper user record, and is empty when none is stored. While a request is
 * in flight the confirm button is disabled and shows a submitting label. A server status of "-1"
 * or "-2", a network failure or unparsable JSON restores the button, and status "1" hides the
 * keyboard and closes the screen. The customer-service row dials the configured phone number, and
 * focus changes swap the background of each input.
 */
package com.example.zxwfz.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.SysApplication;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProblemFeedback extends BaseActivity implements	View.OnClickListener,View.OnFocusChangeListener {

	private EditText et_title,et_content;
	private Button bt_confirm;
	private DbHelper db = new DbHelper(this);
	/**
	 * Default header text; initView replaces it with the "Title" intent extra before initTitle
	 * reads it.
	 */
	private String title="意见反馈";
private View.OnClickListener leftCilckListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview) {
				finish();
			}
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_feedback);
		SysApplication.getInstance().addActivity(this);
		try {
			initView();
		} catch (Exception e) {
			// Any exception while wiring the views is reported as a toast, and the activity stays
			// open.
			com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "当前网络不佳，请稍后重试");
		}

	}

	private void initView(){

		// Must run before initTitle, because initTitle passes this field to the title bar.
		title=getIntent().getStringExtra("Title");
		
		initTitle();
		
		findViewById(R.id.ll_kefuphone).setOnClickListener(this);
		
		et_title=(EditText)findViewById(R.id.et_title);
		et_content=(EditText)findViewById(R.id.et_content);
		bt_confirm=(Button)findViewById(R.id.bt_confirm);

		et_title.setOnFocusChangeListener(this);
		et_content.setOnFocusChangeListener(this);

		
		bt_confirm.setOnClickListener(this);
	}

	private void initTitle() {
		new TitleBuilder(this)
				.setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(leftCilckListener)
				.setMiddleTitleText(title);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed without
		// the user.
		case R.id.ll_kefuphone:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + getResources().getString(R.string.kefuPhone)));
			startActivity(intent);
			break;

		case R.id.bt_confirm:
			// Only an exactly empty string is rejected, so whitespace-only input passes
			// validation.
			if (et_title.getText().toString().equals("")) {
				com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "标题不能为空!");
			} else if (et_content.getText().toString().equals("")) {
				com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "内容不能为空!");
			} else  {
				// Disabling the button blocks duplicate submissions until a response callback or
				// the catch block re-enables it.
				bt_confirm.setText("正在提交");
				bt_confirm.setEnabled(false);
				saveMseeage(et_title.getText().toString(),et_content.getText().toString());

			}
			break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_title:
			if (!hasFocus) {
				et_title.setBackgroundResource(R.drawable.probiem_feedback_normal);
			}else{
				et_title.setBackgroundResource(R.drawable.probiem_feedback_fouse);
			}
			break;
		case R.id.et_content:
			if (!hasFocus) {
				et_content.setBackgroundResource(R.drawable.probiem_feedback_normal);
			}else{
				et_content.setBackgroundResource(R.drawable.probiem_feedback_fouse);
			}
			break;
		}
	}
	
/**
 * 保存信息
 */
public void saveMseeage(String fbTitle,String fbContent) {

	final String url = InterfaceUrl.FZurl + 
			MyProblemFeedback.this.getResources().getString(R.string.Interface_saveFeedBack);		
		RequestParams mapParams = new RequestParams();
		
		try {
			
			// A positive selectById() result is treated as a stored user, whose userId is sent;
			// otherwise memberId goes out as an empty string.
			if (db.selectById() > 0) {
				mapParams.put("memberId", db.getUserInfo().userId);
			}else {
				mapParams.put("memberId", "");
			}
			mapParams.put("fbTitle", fbTitle);
			mapParams.put("fbContent", fbContent);
			
			AsyncHttpClient httpClient = new AsyncHttpClient();
			// Timeout in milliseconds, so 40000 is 40 seconds.
			httpClient.setTimeout(40000);
			httpClient.post(url, mapParams, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "当前网络不佳，请检查网络!");
						bt_confirm.setText("确认");
						bt_confirm.setEnabled(true);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// Decodes the body with the platform default charset before parsing it
							// as JSON.
							String strResult = new String(responseBody);
							JSONObject jsObject = new JSONObject(strResult);
							String status = jsObject.getString("status");
							// Status "1" means success; "-1" and "-2" are server-side rejections
							// that let the user try again.
							if (status.equals("1")) {
								//反馈成功,关闭键盘，finish当前activity
								View view = getWindow().peekDecorView();
								// The keyboard is hidden using the decor view's window token
								// before finish(), so it does not stay on screen after the
								// activity closes.
								InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputmanger.hideSoftInputFromWindow(
										view.getWindowToken(), 0);
								
								finish();
								com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "反馈成功!");
							} else if(status.equals("-1")){
								com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "信息不完整!");
								bt_confirm.setText("确认");
								bt_confirm.setEnabled(true);
							} else if(status.equals("-2")){
								com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "反馈失败!");
								bt_confirm.setText("确认");
								bt_confirm.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "反馈失败，请稍后重试!");
							bt_confirm.setText("确认");
							bt_confirm.setEnabled(true);
						}
					}
		});
		} catch (Exception e) {
			// Catches failures while building or sending the request, for example from the
			// DbHelper lookup, and restores the button.
			com.tellalin.toolkit.util.ToastUtil.showShort(MyProblemFeedback.this, "服务器繁忙,请稍后再试!");
			bt_confirm.setText("确认");
			bt_confirm.setEnabled(true);
		}
}
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired with onPageStart in onResume, so each visible period is reported
		// once.
		MobclickAgent.onPageEnd("意见反馈");
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("意见反馈");
	    MobclickAgent.onResume(this);
	}
}

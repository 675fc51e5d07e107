/*
 * Shows the WeChat Pay result page, using the static WXCallBack fields set before payment started.
 * onCreate sets the layout and lets JGApplication.api dispatch the launching intent to onResp,
 * then fills the hint text according to mark. onNewIntent repeats the dispatch when the activity
 * is launched again. On a failed payment, onResp reports the order with a dealType derived from
 * mark and closes the screen.
 */
package com.example.zxwfz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.offerhome.ReceiveMessagesActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;

/**
 * 微信支付结果页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private DbHelper db = new DbHelper(this);
	
	private TextView tv_hint;//提示的内容

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the no-title feature cannot be
		// applied.
		super.onCreate(savedInstanceState);
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.succ_ray_prompt);
			
	        JGApplication.api.handleIntent(getIntent(), this);
	        
	    initView();
	}
	
	/**
	 * 创建界面
	 */
	private void initView() {
		//获取控件
		initTitle();
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		Button bt_confirm = (Button) findViewById(R.id.bt_confirm);
		
		// mark picks the text: "1" and "2" for memberships, "0" for yellow-page access, and "3"
		// for an offer purchase; any other value keeps the layout's text. For example, mark "1"
		// with openLength "365" gives "为期365天".
		if(WXCallBack.mark.equals("1")){
			tv_hint.setText("　　温馨提示：您已成功购买会员，为期"
					+ WXCallBack.openLength + "天" +"账号:"
					+ db.getUserInfo().userPhone + "该会员可以查看"
					+ WXCallBack.openLength
					+ "天的废纸信息\n" + "如有问题/疑问，请联系客服。\n电话：000-00000000");
		}else if(WXCallBack.mark.equals("0")){
			tv_hint.setText("　　温馨提示：购买成功，已为您开通查看废纸黄页的权限。如有问题请联系客服，电话：000-00000000");
		}else if(WXCallBack.mark.equals("2")){
			tv_hint.setText("　　温馨提示：您已成功购买会员，为期"
					+ WXCallBack.openLength +"账号:"
					+ db.getUserInfo().userPhone + "该会员可以查看"
					+ WXCallBack.openLength
					+ "的废纸信息\n" + "如有问题/疑问，请联系客服。\n电话：000-00000000");
		}else if(WXCallBack.mark.equals("3")){//购买报价信息
			tv_hint.setText("　　此条信息已购买成功\n　　如果此条信息对您有帮助，麻烦您分享到朋友圈。\n　　如果长期需要报价信息，可前往废纸圈“我的”——“购买会员”里购买包年会员更实惠。");
			bt_confirm.setText("前往查看");
		}
		
			bt_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Only for mark "3" does the confirm button open the detail screen with infoId
					// as PriceID and tag "1"; every path then finishes.
					if(WXCallBack.mark.equals("3")){
						Intent intent = new Intent(WXPayEntryActivity.this,ReceiveMessagesActivity.class);
						intent.putExtra("PriceID",WXCallBack.infoId);
						intent.putExtra("tag","1");
						startActivity(intent);
					}

					finish();
				};
			});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the newest launch before the result is
		// dispatched again.
		setIntent(intent);
	    JGApplication.api.handleIntent(intent, this);
	}
	
	/**
	 * 标题栏
	 */
	private View.OnClickListener leftCilckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.title_left_imageview) {
				finish();
			}
		}
	};
	
	private void initTitle(){
	
		new TitleBuilder(this).setLeftImageRes(R.mipmap.back)
		.setLeftTextOrImageListener(leftCilckListener)
		.setMiddleTitleText("示例网报价");
		
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// 5：微信支付的返回
		if (baseResp.getType() == 5) {
			int code = baseResp.errCode;
			// On success it only shows a toast; the page stays open for the user to confirm.
			if(String.valueOf(code).equals("0")){
				ToastUtil.showShort(this, "微信支付结果：成功");
			}else{
				// mark is mapped to the failure type: "0" gives dealType "1", "3" gives "2", and
				// anything else, including the membership marks "1" and "2", gives "0".
				ToastUtil.showShort(this, "微信支付结果：失败");
				//判断是哪里的支付失败记录
				if(WXCallBack.mark.equals("0")){
					uploadClick("1");
				}else if(WXCallBack.mark.equals("3")){
					uploadClick("2");
				}else{
					uploadClick("0");
				}
				finish();
			}
		}
	}

	//支付失败保存原因
	public void uploadClick(final String dealType){
		// Same one-way report as SelectPayActivity.uploadClick, except that the caller supplies
		// dealType; the response and any exception are ignored.
		String uri = InterfaceUrl.FZurl
				+ getResources().getString(R.string.dealFailOrder);

		// 服务器访问
		RequestParams params = new RequestParams();

		try {
			params.put("memberID", db.getUserInfo().userId);//用户id
			params.put("mobile", db.getUserInfo().userPhone);//用户手机号
			params.put("outTradeNo", WXCallBack.outTradeNo);//订单号
			params.put("dealType",dealType);//支付失败类型

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(uri, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

				}
			});

		} catch (Exception e) {
		}
	}


}

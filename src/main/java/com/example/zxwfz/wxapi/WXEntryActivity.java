/*
 * Handles WeChat share results when the SDK launches this activity, and logs successful shares on
 * the server. onCreate builds its own IWXAPI and hands it the intent, which delivers the result to
 * onResp. Every errCode branch in onResp shows a toast and finishes. Which log is written depends
 * on static flags owned by other screens. upload and uploaddevice then broadcast the new count
 * under the "share" or "device" action so those screens can refresh.
 */
package com.example.zxwfz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.home.HomeDeviceListInfoActivity;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.share.MyShareActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tellalin.toolkit.util.ToastUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created per instance in onCreate, separate from the JGApplication.api used for payments.
	 */
	private IWXAPI api;
	
	private DbHelper db = new DbHelper(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	   	// The third argument false turns off the SDK's signature check of the WeChat app.
	   	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",
			false);
		
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp arg0) {
		
		Log.e("圈子分享",arg0.errCode+"----圈子分享返回值------");
		switch (arg0.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Only the first matching flag is reported, in this order: offer share, then
				// device share, then app share. The flags are static fields on other screens; the
				// share screen is null when it was never opened (a ShareUntil share).
				if(HomeNewOfferFrament.newoffer.equals("newoffer")){

					upload();

				}else if(HomeDeviceListInfoActivity.deviceflag.equals("deviceflag")){

					uploaddevice();

				}else if(MyShareActivity.myShareActivity != null && MyShareActivity.myShareActivity.isAPP){

					MyShareActivity.myShareActivity.saveAppShareLog(MyShareActivity.myShareActivity.isWeChat);
				}

				// The toast and finish happen right away, while the uploads are asynchronous, so
				// their toasts and broadcasts arrive after this activity has finished.
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				finish();
				break;

			// Every code other than ERR_OK ends the same way, with a toast and finish; only the
			// cancel case has different text.
			case BaseResp.ErrCode.ERR_USER_CANCEL://分享取消
				Toast.makeText(this, "分享被取消", Toast.LENGTH_LONG).show();
				finish();
				break;

			case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				finish();
				break;

			case BaseResp.ErrCode.ERR_COMM:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				finish();
				break;

			case BaseResp.ErrCode.ERR_SENT_FAILED:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				finish();
				break;

			case -6:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				finish();
				break;

			case BaseResp.ErrCode.ERR_UNSUPPORT:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				finish();
				break;


			default:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				finish();
				break;
		}
	}
	
	/**
	 * 上传分享的信息
	 */
	private void upload() {
		// Logs an offer share: the message id comes from the static
		// HomeNewOfferFrament.offerinfoID, and toWhere is fixed at "0".
		String uri = InterfaceUrl.FZurl
				+ getResources().getString(R.string.Interface_saveSharePriceLog);

		// 服务器访问
		RequestParams params = new RequestParams();

		try {

			// Like uploaddevice, memberId is an empty string for guests.
			if (!db.getUserInfo().userId.equals("")) {
				params.put("memberId", db.getUserInfo().userId);//会员的id
			}else{
				params.put("memberId", "");
			}
			params.put("msgID", HomeNewOfferFrament.offerinfoID);//信息id
			params.put("toWhere","0");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(uri, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					
					String httpResult = new String(bytes);
					try {
						// Status "1" broadcasts the returned viewNum, "-1" and "-2" show toasts,
						// and any other status does nothing; malformed JSON is only printed.
						String state = new JSONObject(httpResult)
								.getString("status");
						if (state.equals("1")) {// 请求成功
							
							String viewNum = new JSONObject(httpResult)
							.getString("viewNum");
								//发送通知，刷新页面
								Intent localIntent = new Intent();
								localIntent.putExtra("viewNum", viewNum);
								// Receivers registered for the "share" action get the new view
								// count in the "viewNum" extra.
								localIntent.setAction("share");
								sendBroadcast(localIntent);
							
						} else if (state.equals("-1")) {
							ToastUtil.showShort(WXEntryActivity.this, "信息不完整");
						} else if (state.equals("-2")) {
							ToastUtil.showShort(WXEntryActivity.this, "失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
									  Throwable throwable) {
					// Network or HTTP failures show only a toast; the share is not retried.
					ToastUtil.showShort(WXEntryActivity.this, "网络异常，请检查网络!");
				}
			});

		} catch (Exception e) {
		}
	}
	
	/**
	 * 上传设备分享的信息
	 */
	private void uploaddevice() {
		// Logs a device share for the static HomeDeviceListInfoActivity.deviceinfoID.
		String uri = InterfaceUrl.FZurl
				+ getResources().getString(R.string.saveShareEquipmentLog);

		// 服务器访问
		RequestParams params = new RequestParams();

		try {

			if (!db.getUserInfo().userId.equals("")) {
				params.put("memberId", db.getUserInfo().userId);//会员的id
			}else{
				params.put("memberId", "");
			}

			params.put("equipmentInfoId", HomeDeviceListInfoActivity.deviceinfoID);//设备的id
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(uri, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					
					String httpResult = new String(bytes);
					try {
						String state = new JSONObject(httpResult)
									.getString("status");
						// desc serves two roles: on status "1" it is broadcast as viewNum under
						// the "device" action, and on any other status it is shown as the error
						// toast.
						String result = new JSONObject(httpResult)
									.getString("desc");
						if (state.equals("1")) {//请求成功
							//发送通知，刷新页面
							Intent localIntent = new Intent();
							localIntent.putExtra("viewNum", result);
							localIntent.setAction("device");
							sendBroadcast(localIntent);
							finish();
						} else  {
							ToastUtil.showShort(WXEntryActivity.this, result);
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
									  Throwable throwable) {
					ToastUtil.showShort(WXEntryActivity.this, "网络异常，请检查网络!");
				}
			});

		} catch (Exception e) {
		}
	}

}

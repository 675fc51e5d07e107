// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): an installed WeChat that
// delivers every share, and a billing stand-in whose payments stay unpaid unless a test sets nextPayErrCode.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** Error code of the next payment's answer; used once, then back to unpaid (user cancelled). Only tests set it. */
	public static int nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				// Fixed here, where the SDK reads the installed WeChat's API level.
				return 0x22000001; // 支持朋友圈和支付的版本
			}

			@Override
			public boolean sendReq(BaseReq req) {
				int errCode = BaseResp.ErrCode.ERR_OK;
				String entry = ".wxapi.WXEntryActivity";
				if (req.getType() == PayReq.TYPE) {
					errCode = nextPayErrCode;
					nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
					entry = ".wxapi.WXPayEntryActivity";
				}
				Intent intent = new Intent();
				// Opens the app's entry activity directly, where the SDK goes through WeChat.
				intent.setClassName(context.getPackageName(), context.getPackageName() + entry);
				intent.putExtra(EXTRA_TYPE, req.getType());
				intent.putExtra(EXTRA_ERR_CODE, errCode);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				BaseResp resp = intent.getIntExtra(EXTRA_TYPE, 0) == PayReq.TYPE ? new PayResp() : new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

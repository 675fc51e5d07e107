/*
 * Static helpers that send a share to WeChat (chat or timeline), QQ or QZone from any caller. The
 * target link is built from InterfaceUrl.FZshare, the Interface_CircleShareApp string resource and
 * the caller's memberCode. A non-empty title argument replaces the default text from string
 * resources. The title arguments must not be null because equals is called on them, and the QQ
 * helpers need the context to be an Activity because they cast it for the Tencent SDK.
 */
package com.example.zxwfz.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.example.zxwfz.JGApplication;
import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

public class ShareUntil {
  /**
   * Logo image address formed by appending a fixed relative path to InterfaceUrl.FZurl when the
   * class is first loaded.
   */
  public static String SHARE_IOCN =InterfaceUrl.FZurl+"page/images/logo.png";
  /**
	 * 微信好友分享和朋友圈
	 */
	public static void wechatShare(int flag,Context context,String memberCode,String psoTitle) {
		DbHelper db=new DbHelper(context);
		WXWebpageObject webpage = new WXWebpageObject();
		// As in the activity's WeChat share, the link is attached only when the stored user phone
		// is non-empty.
		if(!db.getUserInfo().userPhone.equals("")){
			String urls = InterfaceUrl.FZshare+context.getResources().getString(R.string.Interface_CircleShareApp)+memberCode;
			webpage.webpageUrl = urls;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = context.getResources().getString(R.string.share_title);
		// A custom title is used only for timeline shares (flag 1); chat shares always use the
		// share_title resource.
		if (1 == flag && !psoTitle.equals("")) {
			msg.title = psoTitle;
		} else {
			msg.title = context.getResources().getString(R.string.share_title);
		}
		// A non-empty psoTitle becomes the description for both scenes; an empty one falls back to
		// the share_description resource.
		if(!psoTitle.equals("")){
			msg.description  =psoTitle;
		}else{
			msg.description  = context.getResources().getString(R.string.share_description);
		}
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.push);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		JGApplication.api.sendReq(req);
	}
	
	/**
	 * QQ分享
	 */
	public static void qqShare(Context context,String memberCode,String shareTitle) {
		Bundle params = new Bundle();
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, context.getResources().getString(R.string.share_title)); // 标
		// shareTitle changes only the summary; the QQ title always comes from the share_title
		// resource.
		if (!shareTitle.equals("")) {
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY,shareTitle); // 摘
		} else {
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY,context.getResources().getString(R.string.share_description)); // 摘
		}
		String urls = InterfaceUrl.FZshare+context.getResources().getString(R.string.Interface_CircleShareApp)+memberCode;
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, urls); // 内容地
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, InterfaceUrl.FZurl+context.getResources().getString(R.string.Interface_QQlogo)); // 网络图
		// A null listener means this call reports no completion, error or cancel back to the
		// caller.
		mTencent.shareToQQ((Activity) context, params, null);
	}

	/**
	 * QZone分享
	 */
	public static void qzoneShare(Context context,String memberCode,String psoTitle) {
		Bundle params = new Bundle();
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		// For QZone, a non-empty psoTitle fills both the title and the summary.
		if (!psoTitle.equals("")) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, psoTitle); // 标
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, psoTitle); // 摘
		} else {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, context.getResources().getString(R.string.share_title)); // 标
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY,context.getResources().getString(R.string.share_description)); // 摘
		}
		String urls = InterfaceUrl.FZshare +context.getResources().getString(R.string.Interface_CircleShareApp)+ memberCode;
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, urls); // 内容地
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,InterfaceUrl.FZurl+context.getResources().getString(R.string.Interface_QQlogo)); // 网络图
		mTencent.shareToQQ((Activity) context, params, null);
	}
}

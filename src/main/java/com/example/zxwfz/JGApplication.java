/*
 * Sets up process-wide state at app start: the application context and the WeChat API handle go
 * into static fields for other classes, and the IM notification-click receiver is created.
 * allUnReadMsgCount is a static counter that this class only declares.
 */
package com.example.zxwfz;

import android.app.Application;
import android.content.Context;

import com.example.zxwfz.entity.NotificationClickEventReceiver;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 应用入口：全局上下文、IM未读数、微信接口，并接收IM通知点击
 */
public class JGApplication extends Application {
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
	public static Context context;
	public static int allUnReadMsgCount;
	public static IWXAPI api;
	/** The IM SDK holds its event receivers weakly: this keeps the notification-click receiver alive. */
	private NotificationClickEventReceiver notificationClickEventReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		// The app id is registered once here, before any other class uses api.
		api.registerApp(WX_APP_ID);
		notificationClickEventReceiver = new NotificationClickEventReceiver(context);
	}
}

// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): plain no-op, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method here has an empty body and records nothing, unlike Umeng analytics, which logs
 * sessions and events for its reports.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onProfileSignIn(String id) {
	}

	public static void onProfileSignOff() {
	}
}

/*
 * Opens the dialer with a number filled in.
 */
package com.tellalin.toolkit.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallPhoneUtils {

	/** 打开拨号盘并填入号码（不直接拨出，不需要权限） */
	public static void DIALPhone(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

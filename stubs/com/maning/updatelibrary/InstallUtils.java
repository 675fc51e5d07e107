// Stand-in for the update library's installer (com.maning.updatelibrary.InstallUtils): opens the system install screen for the apk.
package com.maning.updatelibrary;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class InstallUtils {

	public interface InstallCallBack {
		void onSuccess();

		void onFail(Exception e);
	}

	public static void installAPK(Activity activity, String filePath, InstallCallBack callBack) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			if (callBack != null) {
				callBack.onSuccess();
			}
		} catch (Exception e) {
			if (callBack != null) {
				callBack.onFail(e);
			}
		}
	}
}

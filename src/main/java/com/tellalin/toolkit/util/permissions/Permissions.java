/*
 * Builds a permission request through a fluent API and answers it through OnPermission. request
 * checks the current grant state. When something is still denied on API 23 or later, it adds a
 * headless RequestFragment that asks the system, and the fragment's result feeds back into
 * deliver. deliver recomputes grants from the live state, so both paths report the same way.
 */
package com.tellalin.toolkit.util.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请：Permissions.with(activity).permission(...).request(callback)。
 * 已全部授予时直接回调；否则由一个无界面的 Fragment 向系统申请，在结果返回时按当前授予状态回调。
 */
public class Permissions {
	private static final int REQUEST_CODE = 0x5a;

	private final Activity activity;
	private final List<String> permissions = new ArrayList<String>();

	private Permissions(Activity activity) {
		this.activity = activity;
	}

	public static Permissions with(Activity activity) {
		return new Permissions(activity);
	}

	public Permissions permission(String... permissions) {
		this.permissions.addAll(Arrays.asList(permissions));
		return this;
	}

	public void request(OnPermission callback) {
		// With no denied permission, or below API 23, the answer comes straight from the current
		// state and the system is not asked.
		List<String> denied = denied(activity, permissions);
		if (denied.isEmpty() || Build.VERSION.SDK_INT < 23) {
			deliver(activity, permissions, callback);
			return;
		}
		RequestFragment fragment = new RequestFragment();
		// The fragment keeps the whole list, so the final answer covers every permission asked
		// for, not only the ones requested now.
		fragment.permissions = new ArrayList<String>(permissions);
		fragment.callback = callback;
		FragmentManager manager = activity.getFragmentManager();
		manager.beginTransaction().add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
		// Runs the add at once so the fragment is attached before requestPermissions is called on
		// it.
		manager.executePendingTransactions();
		fragment.requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_CODE);
	}

	/** 打开本应用的系统设置页，让用户手动开启权限 */
	public static void gotoPermissionSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + context.getPackageName()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static List<String> denied(Context context, List<String> permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied;
	}

	/**
	 * hasPermission is called only when at least one permission is granted, and noPermission only
	 * when at least one is denied. A mixed result therefore calls both, and an empty list calls
	 * neither.
	 */
	private static void deliver(Activity activity, List<String> permissions, OnPermission callback) {
		List<String> denied = denied(activity, permissions);
		List<String> granted = new ArrayList<String>(permissions);
		granted.removeAll(denied);
		if (!granted.isEmpty()) {
			callback.hasPermission(granted, denied.isEmpty());
		}
		if (!denied.isEmpty()) {
			boolean quick = false;
			for (String permission : denied) {
				// quick turns true as soon as any single denied permission has no rationale to
				// show.
				if (Build.VERSION.SDK_INT >= 23 && !activity.shouldShowRequestPermissionRationale(permission)) {
					quick = true;
				}
			}
			callback.noPermission(denied, quick);
		}
	}

	public static class RequestFragment extends Fragment {
		List<String> permissions;
		OnPermission callback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (callback == null) {
				// 被系统重建后已没有回调，直接移除
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
			if (requestCode != REQUEST_CODE || callback == null) {
				return;
			}
			Activity activity = getActivity();
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			// callback is cleared before delivering, so a repeated result for this fragment
			// returns early at the check above.
			OnPermission call = callback;
			callback = null;
			deliver(activity, permissions, call);
		}
	}
}

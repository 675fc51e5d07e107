/*
 * Lazily created singleton that holds the activities added to it.
 */
package com.example.zxwfz.ui.untils;

import android.app.Activity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 记录打开过的Activity
 */
public class SysApplication {
	private static SysApplication instance;
	/**
	 * Backed by a WeakHashMap, so adding the same activity twice keeps one entry, and the set
	 * doesn't stop a finished activity from being collected.
	 */
	private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}

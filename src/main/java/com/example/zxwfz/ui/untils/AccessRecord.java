/*
 * Keeps process-wide mutable values as static fields on an Application subclass: an image folder
 * path, plus location, device and network strings that start empty.
 */
package com.example.zxwfz.ui.untils;

import android.app.Application;
import android.os.Environment;

public class AccessRecord extends Application {
	/**
	 * Built once when the class loads from the external storage root, so later storage changes are
	 * not picked up.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/uploadImage/PaperImages/";
	public static String longitude = "";
	public static String latitude = "";
	public static String versions = "";
	public static String phonemodel = "";
	public static String machineCode = "";
	public static String networkType = "";
	// 环信ID
	public static String hxID = "";

}

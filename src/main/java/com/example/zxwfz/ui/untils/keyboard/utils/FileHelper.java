/*
 * Builds a user's avatar path under the app files directory, e.g. files/avatar/name.png.
 */
package com.example.zxwfz.ui.untils.keyboard.utils;

import com.example.zxwfz.JGApplication;

/**
 * IM 用户头像的本地路径
 */
public class FileHelper {

	public static String getUserAvatarPath(String userName) {
		return JGApplication.context.getFilesDir() + "/avatar/" + userName + ".png";
	}
}

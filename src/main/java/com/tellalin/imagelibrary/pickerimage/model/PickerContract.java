/*
 * Names the result extras that PickImageActivity writes and turns its path list back into
 * PhotoInfo objects.
 */
package com.tellalin.imagelibrary.pickerimage.model;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * PickImageActivity 返回结果的读写：选中图片的路径列表。
 */
public class PickerContract {
	public static final String EXTRA_PHOTO_PATHS = "photo_paths";
	public static final String EXTRA_FROM_LOCAL = "from_local";

	public static List<PhotoInfo> getPhotos(Intent data) {
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		// A missing list gives an empty result; each PhotoInfo carries only its path, with bitmap
		// and file left null.
		ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_PHOTO_PATHS);
		if (paths != null) {
			for (String path : paths) {
				PhotoInfo info = new PhotoInfo();
				info.setAbsolutePath(path);
				photos.add(info);
			}
		}
		return photos;
	}
}

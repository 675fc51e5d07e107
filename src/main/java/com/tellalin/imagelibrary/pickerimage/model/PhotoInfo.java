/*
 * Holds one selected image: a path, an optional in-memory bitmap and an optional file, each set
 * separately. CheckPhotoTool shows the bitmap when it is set and otherwise decodes the path.
 */
package com.tellalin.imagelibrary.pickerimage.model;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 选中的一张图片：本地路径、缩小后的图和上传用的文件。
 */
public class PhotoInfo {
	private String absolutePath;
	private Bitmap bitmap;
	private File file;

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}

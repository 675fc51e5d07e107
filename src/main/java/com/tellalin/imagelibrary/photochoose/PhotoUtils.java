package com.tellalin.imagelibrary.photochoose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选图。调用方在 onActivityResult 中把请求码 2（拍照）、3（相册）转给
 * onActivityResult(...)，结果以 file:// 的 Uri 交给 OnPhotoResultListener。
 */
public class PhotoUtils {
	public static final int INTENT_TAKE = 2;
	public static final int INTENT_SELECT = 3;

	private final OnPhotoResultListener onPhotoResultListener;
	/** 相机写入的文件 */
	private File photoFile;

	public interface OnPhotoResultListener {
		void onPhotoResult(Uri uri);

		void onPhotoCancel();
	}

	public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
		this.onPhotoResultListener = onPhotoResultListener;
	}

	/** 拍照，照片存到公共图片目录 */
	public void takePicture(Activity activity) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The millisecond timestamp gives successive shots distinct names.
		photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		activity.getSharedPreferences("photo_utils", Context.MODE_PRIVATE).edit()
				.putString("photo_file", photoFile.getAbsolutePath()).apply();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		// 相机要拿到 file:// 地址，关掉 StrictMode 对 file:// 外传的检查（与 app 自己的拍照做法相同）
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		activity.startActivityForResult(intent, INTENT_TAKE);
	}

	/** 从相册选一张图 */
	public void selectPicture(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, INTENT_SELECT);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != INTENT_TAKE && requestCode != INTENT_SELECT) {
			return;
		}
		File file = null;
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == INTENT_TAKE) {
				// A null field, e.g. in a PhotoUtils created anew, falls back to the path that
				// takePicture saved in preferences.
				if (photoFile == null) {
					String path = activity.getSharedPreferences("photo_utils", Context.MODE_PRIVATE)
							.getString("photo_file", null);
					photoFile = path != null ? new File(path) : null;
				}
				file = photoFile;
			} else if (data != null && data.getData() != null) {
				file = toFile(activity, data.getData());
			}
		}
		// File.length() is 0 for a missing file, so a camera that returns RESULT_OK without
		// writing still leads to onPhotoCancel.
		if (file != null && file.length() > 0) {
			onPhotoResultListener.onPhotoResult(Uri.fromFile(file));
		} else {
			onPhotoResultListener.onPhotoCancel();
		}
	}

	/** file:// 直接用；content:// 复制到缓存目录 */
	private File toFile(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// Each copy gets its own timestamped name in getCacheDir(), so earlier copies are left in
		// place.
		File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) > 0) {
					out.write(buffer, 0, count);
				}
			} finally {
				// Both streams are closed even when a read or a write fails; the IOException then
				// reaches the catch and the method returns null.
				in.close();
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

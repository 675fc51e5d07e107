/*
 * Writes a bitmap as a JPEG at quality 90 into the SDPATH folder on external storage, creating the
 * folders first, and returns the target File.
 */
package com.example.zxwfz.ui.untils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存到SD卡
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/uploadImage/PaperImages/";

	/**
	 * 保存为 SDPATH + picName + ".jpg"
	 */
	public static File saveBitmap(Bitmap bm, String picName) {
		File f = new File(SDPATH, picName + ".jpg");
		try {
			new File(SDPATH).mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			// On an IOException only the trace is printed; the same File is still returned and may
			// be missing or partly written.
			e.printStackTrace();
		}
		return f;
	}
}

/*
 * Builds timestamped file names and decodes local or remote images at a reduced size.
 */
package com.tellalin.imagelibrary.pickerimage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtil {
	/** 缩小后的图片宽高都不超过这个值 */
	private static final int MAX_SIDE = 1000;

	/** 按当前时间生成的图片文件名，如 20240101120000123.jpg */
	public static String tempFile() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
	}

	/**
	 * 读取图片（本地路径，或 http 地址：编辑时重新取回已上传的图片）并按 2 的倍数缩小，直到宽高都不超过 1000 像素。
	 * 文件不存在或读不了时抛出 IOException，不是图片时返回 null。
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds pass consumes the stream, so it is closed and a fresh one is opened for the
		// real decode.
		InputStream in = open(path);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Example: for 3000x2000, 3000 exceeds 1000 at sample 1 and 1500 still does at 2; at 4 the
		// sides are 750x500, so the sample is 4.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = open(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static InputStream open(String path) throws IOException {
		// startsWith("http") covers both http and https addresses; any other string is opened as a
		// local file.
		return new BufferedInputStream(path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path));
	}
}

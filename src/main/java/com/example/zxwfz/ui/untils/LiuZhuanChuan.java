/*
 * Reads the stream to its end in 4 KB chunks and decodes all bytes at once as UTF-8, so multi-byte
 * characters split across chunks stay intact. The stream is left open for the caller.
 */
package com.example.zxwfz.ui.untils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流转换成字符串(UTF-8)
 */
public class LiuZhuanChuan {

	public static String inputStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}

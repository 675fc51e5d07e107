/*
 * Works in two steps: prepareParam turns a map into a form body, and HttpsPost sends that body by
 * POST and returns the whole response as a UTF-8 string through LiuZhuanChuan, disconnecting
 * afterwards.
 */
package com.example.zxwfz.ui.untils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST 表单并以字符串返回应答
 */
public class HttpsUtil {

	public static String prepareParam(Map<String, ?> paramMap) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> entry : paramMap.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			try {
				// Unlike Https.sendPost, keys are not encoded and a null value becomes the text
				// "null" through String.valueOf; {q=a b} gives q=a+b.
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			} catch (Exception e) {
				sb.append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return sb.toString();
	}

	public static String HttpsPost(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		try {
			return LiuZhuanChuan.inputStream2String(conn.getInputStream());
		} finally {
			// Runs whether reading succeeds or throws, so the connection is released either way.
			conn.disconnect();
		}
	}
}

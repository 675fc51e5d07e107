/*
 * Sends form-encoded parameters by POST and returns the response stream, also keeping it and the
 * connection in static fields for the caller to close when done. Each call overwrites both fields,
 * so overlapping requests share the same slots.
 */
package com.example.zxwfz.ui.untils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POST请求(表单参数)，返回服务器的输入流
 */
public class Https {
	// 最近一次请求的流和连接，调用者读完后关闭
	public static InputStream in;
	public static HttpURLConnection conn;

	public static InputStream sendPost(String path, Map<String, ?> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append("&");
			}
			Object value = entry.getValue();
			// Keys and values are both URL-encoded in UTF-8 and a null value becomes empty, so
			// {a=1, b=null} is sent as a=1&b=.
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
					.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		in = conn.getInputStream();
		return in;
	}
}

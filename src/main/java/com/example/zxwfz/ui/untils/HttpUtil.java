/*
 * Only two shared static slots for a stream and a connection; nothing here opens or closes them.
 */
package com.example.zxwfz.ui.untils;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 请求的流和连接，调用者用完后关闭
 */
public class HttpUtil {
	public static InputStream in;
	public static HttpURLConnection conn;
}

// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils) on top of the real okhttp3 client.
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

	private static final OkHttpClient client = new OkHttpClient();

	public static OkHttpClient getOkHttpClient() {
		return client;
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}
}

// Stand-in for okhttputils' form POST builder (com.zhy.http.okhttp.builder.PostFormBuilder).
package com.zhy.http.okhttp.builder;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

import com.zhy.http.okhttp.request.RequestCall;

/**
 * Always sends a url-encoded form; the library's builder goes multipart when files are added.
 */
public class PostFormBuilder {

	private String url;
	private Map<String, String> params;

	public PostFormBuilder url(String url) {
		this.url = url;
		return this;
	}

	public PostFormBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	public RequestCall build() {
		FormBody.Builder body = new FormBody.Builder();
		if (params != null) {
			for (String key : params.keySet()) {
				body.add(key, params.get(key));
			}
		}
		return new RequestCall(new Request.Builder().url(url).post(body.build()).build());
	}
}

// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request.RequestCall): runs the request with okhttp3, answers on the main looper.
package com.zhy.http.okhttp.request;

import java.io.IOException;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Never calls onBefore or onAfter and always passes id 0, while the library calls both around each
 * request and passes the builder's id.
 */
public class RequestCall {

	private final Request request;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RequestCall(Request request) {
		this.request = request;
	}

	public void execute(final StringCallback callback) {
		OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(callback, call, e);
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						sendError(callback, call, new IOException("request failed, response code: " + response.code()));
						return;
					}
					final String body = response.body().string();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(body, 0);
						}
					});
				} catch (IOException e) {
					sendError(callback, call, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private void sendError(final StringCallback callback, final Call call, final Exception e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, 0);
			}
		});
	}
}

/*
 * Loads images from URLs on a three-thread pool and shows them through a main-looper Handler. show
 * records the latest URL per view in requests before queuing the download. The posted result is
 * applied only if that entry still matches, so when a view is reused, an earlier download that
 * finishes late is dropped. Failed downloads are printed and leave the view unchanged.
 */
package com.tellalin.toolkit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程下载图片，回到主线程显示到 ImageView。地址为空时不做任何事。
 * ImageView 被复用时只显示最后一次请求的图片。
 */
public class PicassonShow {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后请求的地址，只在主线程读写 */
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public static void show(Context context, final String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		requests.put(imageView, url);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed or undecodable download posts nothing.
				if (bitmap == null) {
					return;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Example: a view asked for A and then B; when A arrives, the map holds B,
						// so A is skipped. The entry is removed once shown.
						if (url.equals(requests.get(imageView))) {
							requests.remove(imageView);
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}

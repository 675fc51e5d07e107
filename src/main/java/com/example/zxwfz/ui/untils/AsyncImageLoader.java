/*
 * Returns a cached Drawable at once while its soft reference is still alive; otherwise starts a
 * thread to download it, returns null, and later hands the result to the callback on the main
 * thread. The cache belongs to each loader instance and is a ConcurrentHashMap because the
 * background threads write to it.
 */
package com.example.zxwfz.ui.untils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 异步加载网络图片：有缓存时直接返回，否则返回null，加载完成后在主线程回调
 */
public class AsyncImageLoader {
	private Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();

	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		if (softReference != null && softReference.get() != null) {
			return softReference.get();
		}
		// Bound to the main looper, so imageLoaded runs on the UI thread whichever thread called
		// loadDrawable.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imageUrl).openStream();
					Drawable drawable = Drawable.createFromStream(in, "src");
					in.close();
					// When decoding gives null or any exception is thrown, nothing is cached and
					// the callback never fires. Repeated calls for the same uncached URL each
					// start their own download.
					if (drawable != null) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
						handler.sendMessage(handler.obtainMessage(0, drawable));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}
}

/*
 * Finishes the given activity five minutes after the last call to onActivity. Each call to
 * onActivity restarts the countdown, and shutdown cancels it.
 */
package com.example.zxwfz.scan.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫码页 5 分钟无操作就关闭：onActivity() 重新计时，shutdown() 停止计时
 */
public final class InactivityTimer {

	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	/**
	 * Bound to the looper of the thread that creates the timer, so the timer must be built on a
	 * looper thread such as the main thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable finishRunnable;

	public InactivityTimer(final Activity activity) {
		finishRunnable = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		// Removing the old callback first keeps only one pending finish, so repeated calls push
		// the deadline back.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishRunnable);
	}
}

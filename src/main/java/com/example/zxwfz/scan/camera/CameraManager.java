/*
 * Tracks whether the driver is open and forwards frames to one pending requester. A frame passed
 * to onPreviewFrame goes to the handler from the latest requestPreviewFrame call, one frame per
 * request. If the driver is closed or nobody is waiting, the frame is dropped.
 */
package com.example.zxwfz.scan.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机（替身）：不驱动真实相机。openDriver 后，送进 onPreviewFrame 的画面交给
 * requestPreviewFrame 登记的请求，一次请求取一帧；没人等的画面丢掉。
 */
public final class CameraManager {

	private boolean open;
	private Handler previewHandler;
	private int previewMessage;

	public CameraManager(Context context) {
	}

	/**
	 * Only marks the driver open; holder is not used.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		open = false;
		// Also drops any pending request, so no frame is sent after closing.
		previewHandler = null;
	}

	/**
	 * 下一帧画面发给 handler：what = message，obj = 画面 Bitmap
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		// Replaces any earlier request; a null handler cancels it.
		previewHandler = handler;
		previewMessage = message;
	}

	/**
	 * 相机送来一帧画面
	 */
	public void onPreviewFrame(Bitmap frame) {
		if (open && previewHandler != null) {
			previewHandler.obtainMessage(previewMessage, frame).sendToTarget();
			// Clearing the handler makes each request one-shot, so the receiver must ask again for
			// the next frame.
			previewHandler = null;
		}
	}
}

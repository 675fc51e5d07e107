/*
 * Runs the scan loop on the thread that owns this handler. It asks the camera manager for one
 * frame tagged DECODE and decodes it with zxing. A result goes to CaptureActivity.handleDecode; if
 * nothing is found, it asks for another frame. RESTART_PREVIEW starts the loop again.
 * quitSynchronously stops it by cancelling the pending frame request and clearing queued messages.
 */
package com.example.zxwfz.scan.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.example.zxwfz.home.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码：向相机要一帧画面，用 zxing 解码；解出结果交给 CaptureActivity.handleDecode，
 * 解不出再要下一帧。消息 8 = 重新开始扫码（CaptureActivity.restartPreviewAfterDelay）。
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int RESTART_PREVIEW = 8;

	private final CaptureActivity activity;
	/**
	 * One reader is reused for every frame; its hints are set once, in the constructor.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	/**
	 * decodeFormats 为 null 时识别所有格式；characterSet 为 null 时由 zxing 自己判断
	 */
	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
		// An empty format list is treated like null, so all formats are tried.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// Scanning starts as soon as the handler is built, so the activity's camera manager must
		// already exist by then.
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case RESTART_PREVIEW:
				restartPreviewAndDecode();
				break;
			case DECODE:
				// The frame is the Bitmap that CameraManager.onPreviewFrame put in obj.
				Bitmap frame = (Bitmap) message.obj;
				Result result = decode(frame);
				if (result != null) {
					activity.handleDecode(result, frame);
				} else {
					// No code was found in this frame, so the next frame is requested; the loop
					// goes on until a result arrives or scanning stops.
					activity.getCameraManager().requestPreviewFrame(this, DECODE);
				}
				break;
		}
	}

	private Result decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// Holds one ARGB int per pixel; for example, a 640x480 frame fills 307200 ints.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			// decodeWithState uses the hints already set rather than taking new ones on each call.
			return reader.decodeWithState(bitmap);
		} catch (ReaderException e) {
			// A frame without a readable code is a normal outcome and is reported as null.
			return null;
		} finally {
			// Clears any state the reader kept from this frame before the next decode, whether or
			// not it succeeded.
			reader.reset();
		}
	}

	private void restartPreviewAndDecode() {
		activity.getCameraManager().requestPreviewFrame(this, DECODE);
		activity.drawViewfinder();
	}

	/**
	 * 停止扫码：解码在本线程里做，丢掉还没处理的消息即可
	 */
	public void quitSynchronously() {
		// A null handler cancels the pending request, so the next frame is dropped instead of
		// being delivered.
		activity.getCameraManager().requestPreviewFrame(null, 0);
		removeCallbacksAndMessages(null);
	}
}

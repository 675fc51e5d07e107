/*
 * Draws the scan overlay: a mask over the whole view except a centred square, plus a border around
 * that square. drawViewfinder only requests a redraw. Nothing is drawn until setCameraManager has
 * been called.
 */
package com.example.zxwfz.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.zxwfz.scan.camera.CameraManager;

/**
 * 取景框：四周半透明遮罩，中间留出方形扫描框
 */
public final class ViewfinderView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 相机还没设置时不画
		if (cameraManager == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// The square's side is three fifths of the view's shorter side. On a 1080×1920 view: min
		// 1080, size 648, left (1080−648)/2 = 216, top (1920−648)/2 = 636.
		int size = Math.min(width, height) * 3 / 5;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four bands cover the view without overlap: full-width strips above and below the square,
		// and pieces to its left and right.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + size, paint);
		canvas.drawRect(left + size, top, width, top + size, paint);
		canvas.drawRect(0, top + size, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xff43a047);
		// The border is stroked along the square's edges, so half of the 4 px line falls inside
		// the square.
		canvas.drawRect(left, top, left + size, top + size, paint);
	}
}

/*
 * Renders a drawable into a new ARGB bitmap at its intrinsic size.
 */
package com.example.zxwfz.ui.untils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Drawable转Bitmap
 */
public class DrawableToBitmap {

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Intrinsic sizes are -1 for drawables without one, such as colour fills; clamping to 1
		// keeps createBitmap from getting a size below 1.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}

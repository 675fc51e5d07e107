/*
 * Draws a 200x70 captcha bitmap with four random characters and keeps those characters in the
 * static code field for comparing the user's input. Each createBitmap call overwrites code, so
 * input must be checked against the last image shown. getInstance hands out one shared instance.
 */
package com.example.zxwfz.ui.untils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码：createBitmap() 生成新的验证码图片，code 为其中的字符
 */
public class Code {
	/**
	 * Leaves out look-alike characters such as 0, 1, i, l and o.
	 */
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
	private static Code instance;
	public static String code;
	private Random random = new Random();

	public static Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(200, 70, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xee, 0xee, 0xee));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(50);
		for (int i = 0; i < code.length(); i++) {
			// Channels below 150 keep each character darker than the 0xee grey background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			// Characters start at x 20 and step 45, so the fourth starts at 155; each baseline is
			// 52 moved by -5 to +4.
			canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 52 + random.nextInt(10) - 5, paint);
		}
		for (int i = 0; i < 3; i++) {
			paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
			canvas.drawLine(random.nextInt(200), random.nextInt(70), random.nextInt(200), random.nextInt(70), paint);
		}
		return bitmap;
	}
}

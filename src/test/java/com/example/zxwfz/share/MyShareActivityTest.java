/*
 * Checks the share screen opened with an app-invite link. It decodes the QR image the screen shows
 * with ZXing and compares it to the link. It then taps the WeChat moments, QZone and SMS buttons
 * in turn and, after each, waits for a share-log row for that channel on the test server. The SMS
 * path runs MySmsActivity for a result and hands that result back to the share screen before the
 * last log is awaited.
 */
package com.example.zxwfz.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.wxapi.WXEntryActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyShareActivityTest {

	/** The share log rows of the member, by toWhere. */
	static boolean logged(Map<String, String> member, String toWhere) {
		// Goes through every appShareLog row whose memberId is the member's id and returns true on
		// the first with that toWhere value; if there are no rows it returns false.
		for (Map<String, String> row : Robo.server().find("appShareLog", "memberId", member.get("id"))) {
			if (row.get("toWhere").equals(toWhere)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void appLinkAsQrCodeAndSharesLogged() throws Exception {
		Map<String, String> me = Robo.signIn("18800000801");
		// as the home tab and the personal centre open it
		String url = InterfaceUrl.FXurl + "18800000801";
		MyShareActivity a = Robo.launch(MyShareActivity.class, new Intent().putExtra("isAPP", true).putExtra("Url", url));

		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_twodimensional)).getDrawable()).getBitmap();
		// RGBLuminanceSource takes packed ARGB ints, so the whole bitmap is copied row by row with
		// the bitmap width as the stride.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// HybridBinarizer turns the luminance into black and white for the reader; if no code is
		// found, decode throws and the test fails through its throws clause.
		assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

		a.findViewById(R.id.tv_wxcircle).performClick();
		// The moments button starts WXEntryActivity, and launching it with that intent plays
		// WeChat's return to the app.
		Robo.launch(WXEntryActivity.class, Robo.waitForStart(WXEntryActivity.class));
		Robo.waitUntil(() -> logged(me, "1"));

		a.findViewById(R.id.tv_qzone).performClick();
		Robo.waitUntil(() -> logged(me, "4"));

		a.findViewById(R.id.tv_message).performClick();
		// The SMS button starts MySmsActivity for a result, and this takes that pending intent off
		// the share screen's shadow.
		Intent toSms = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(url, toSms.getStringExtra("Url"));
		MySmsActivity sms = Robo.launch(MySmsActivity.class, toSms);
		((EditText) sms.findViewById(R.id.et_username)).setText("18800000899");
		sms.findViewById(R.id.btn_share).performClick();
		Robo.waitUntil(sms::isFinishing);
		// Robolectric does not pass the result back by itself, so the SMS screen's code and data
		// are handed to the share screen here, before the channel-2 log is awaited.
		shadowOf(a).receiveResult(toSms, shadowOf(sms).getResultCode(), shadowOf(sms).getResultIntent());
		Robo.waitUntil(() -> logged(me, "2"));
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
		assertEquals(url, Robo.server().one("sms", "invitePhone", "18800000899").get("url"));
	}
}

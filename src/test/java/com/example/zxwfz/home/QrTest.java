/*
 * Checks the QR code on the member's card and what the scanner does with decoded text. beep()
 * gives Robolectric's MediaPlayer media info for any source before each test. scanner() opens the
 * scanner from the home tab and readies its surface, and qr() renders text as a code. Frames are
 * pushed straight into the camera manager's onPreviewFrame. The codes scanned are a member card, a
 * web address, digits, and other text.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.my.MyBombBox;
import com.example.zxwfz.other.MainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The member's QR card (personal centre) and the scanner (扫一扫 on the home tab). */
@RunWith(RobolectricTestRunner.class)
public class QrTest {

	@Before
	public void beep() {
		// Answers every data source with empty media info, so any sound the scanner plays has info
		// for its source.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
	}

	/** The scanner as 扫一扫 on the home tab opens it, with its preview surface ready. */
	private static CaptureActivity scanner() {
		MainActivity main = Robo.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.tv_scan).performClick();
		CaptureActivity a = Robo.launch(CaptureActivity.class, Robo.waitForStart(CaptureActivity.class));
		// surfaceCreated is called by hand with the preview's holder so that the scanner is ready
		// for frames.
		a.surfaceCreated(((SurfaceView) a.findViewById(R.id.surfaceview)).getHolder());
		return a;
	}

	private static Bitmap qr(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				// Each cell of the 240 by 240 matrix becomes one opaque black or white pixel.
				b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		return b;
	}

	@Test
	public void memberCardScannedOpensTheMembersPage() throws Exception {
		Map<String, String> u = Robo.signIn("13400000801");
		MyBombBox card = Robo.launch(MyBombBox.class, new Intent(Intent.ACTION_VIEW).putExtra("memberId", u.get("id"))
				.putExtra("headPIC", "").putExtra("name", u.get("realname")).putExtra("isAuthentication", "")
				.putExtra("identityName", "").putExtra("isVIPCompany", ""));
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_twodimensional)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// Reads the card's bitmap back and decodes it with zxing through a HybridBinarizer.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		// The code holds the Base64 of UTF-8 text. For a member with id 7 named A it would read
		// toMemberInfo:7,A. The MIME decoder tolerates line breaks in the Base64.
		assertEquals("toMemberInfo:" + u.get("id") + "," + u.get("realname"), new String(Base64.getMimeDecoder().decode(text), "UTF-8"));

		// The same bitmap, fed to the scanner, opens that member's page.
		scanner().getCameraManager().onPreviewFrame(code);
		Intent page = Robo.waitForStart(CircleIndustryMyInfoActivity.class);
		assertEquals(u.get("id"), page.getStringExtra("memberId"));
		assertEquals(u.get("realname"), page.getStringExtra("name"));
	}

	@Test
	public void scannedSiteDigitsAndOtherCodes() throws Exception {
		CaptureActivity a = scanner();
		a.getCameraManager().onPreviewFrame(qr("http://app.example/page/adPage.html"));
		// A web address opens MyAboutActivity with the address as url and finishes the scanner.
		assertEquals("http://app.example/page/adPage.html", Robo.waitForStart(MyAboutActivity.class).getStringExtra("url"));
		assertTrue(a.isFinishing());

		scanner().getCameraManager().onPreviewFrame(qr("13400000802"));
		// Plain digits come back as a toast of the same digits.
		Robo.waitUntil(() -> "13400000802".equals(ShadowToast.getTextOfLatestToast()));

		a = scanner();
		a.getCameraManager().onPreviewFrame(qr("废纸 hello!"));
		// Any other text shows 不能识别此二维码 and finishes the scanner.
		Robo.waitUntil(() -> "不能识别此二维码".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
	}
}

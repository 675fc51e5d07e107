/*
 * Covers the ad screen reached from the welcome screen. It shows the active ad's button text and
 * page, counts down and then opens the main screen, and its button routes by the ad's setType.
 * adAtStart launches the welcome screen and creates the ad screen from the intent it fires. The ad
 * helper inserts an extra active ad row, which each test removes in a finally block so that later
 * tests see only the seeded data.
 */
package com.example.zxwfz.other;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.home.HomeDeviceShareActivity;
import com.example.zxwfz.my.MyLuckDrawActivity;
import com.example.zxwfz.my.RechargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch ad that the stand-in holds: shown from the start, counted down, and its button. */
@RunWith(RobolectricTestRunner.class)
public class ActivitActivityTest {

	/** Starts the app and opens the ad screen it goes to. */
	private static ActivitActivity adAtStart() {
		Robo.launch(WelcomeActivity.class, new Intent());
		return Robo.launch(ActivitActivity.class, Robo.waitForStart(ActivitActivity.class));
	}

	private static Map<String, String> ad(String setType) {
		// Each inserted row is active (state 1). The caller picks setType and gets the row back,
		// both for removal and for comparing intent extras.
		return Robo.server().insert("ad", Server.row("state", "1", "setType", setType, "btnText", "立即参与",
				"btnUrl", "http://app.example/page/luckDraw.html", "mobileShop", "http://app.example/page/shop.html",
				"shareTitle", "活动", "shareDesc", "活动说明", "title", "活动", "content", "活动内容"));
	}

	@Test
	public void adCountsDownToMain() {
		// The first seeded active ad supplies the expected button text.
		Map<String, String> seeded = Server.start().find("ad", "state", "1").get(0);
		ActivitActivity a = adAtStart();
		assertEquals(seeded.get("btnText"), ((TextView) a.findViewById(R.id.tv_share)).getText().toString());
		assertEquals("http://api.example/page/adPage.html", shadowOf((WebView) a.findViewById(R.id.mwebView)).getLastLoadedUrl());
		// Ten seconds in, the countdown text is still showing. Another 21 seconds take it past its
		// end, and the main screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(((TextView) a.findViewById(R.id.tv_top)).getText().toString().endsWith("秒后自动跳转"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		Robo.waitForStart(MainActivity.class);
	}

	@Test
	public void adButtonAsksForLoginFirst() {
		Map<String, String> ad = ad("2");
		// The finally block removes the inserted ad even if an assertion fails, so the row cannot
		// affect other tests.
		try {
			ActivitActivity a = adAtStart();
			a.findViewById(R.id.tv_share).performClick();
			Robo.waitForStart(LoginActivity.class);
			// Once the member is signed in, the same button skips login and opens the lucky-draw
			// screen with the ad's two URLs.
			Robo.signIn("13300000031");
			a.findViewById(R.id.tv_share).performClick();
			Intent luckDraw = Robo.waitForStart(MyLuckDrawActivity.class);
			assertEquals(ad.get("btnUrl"), luckDraw.getStringExtra("shopUrl"));
			assertEquals(ad.get("mobileShop"), luckDraw.getStringExtra("mobileShop"));
		} finally {
			Robo.server().table("ad").remove(ad);
		}
	}

	@Test
	public void adButtonRoutesBySetType() {
		Robo.signIn("13300000032");
		Map<String, String> seeded = Server.start().find("ad", "state", "1").get(0);
		// With the seeded ad, a signed-in click opens the device-share screen carrying the ad's
		// mobileShop URL.
		adAtStart().findViewById(R.id.tv_share).performClick();
		assertEquals(seeded.get("mobileShop"), Robo.waitForStart(HomeDeviceShareActivity.class).getStringExtra("Url"));

		Map<String, String> ad = ad("3");
		try {
			adAtStart().findViewById(R.id.tv_share).performClick();
			// An ad with setType 3 is expected to open recharge with jumpmark 4.
			assertEquals("4", Robo.waitForStart(RechargeActivity.class).getStringExtra("jumpmark"));
		} finally {
			Robo.server().table("ad").remove(ad);
		}
	}
}

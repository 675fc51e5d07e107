/*
 * Launches the activity page with the extras the launch ad sends. Checks that the web view loads
 * shopUrl and that sharing forwards mobileShop, shareTitle and shareDesc to the share screen and
 * finishes the page. Also checks that the back button starts MainActivity.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.webkit.WebView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.home.HomeDeviceShareActivity;
import com.example.zxwfz.other.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity page (MyLuckDrawActivity) as the launch ad opens it. */
@RunWith(RobolectricTestRunner.class)
public class LuckDrawTest {

	/** The intent ActivitActivity sends for an ad of setType 2. */
	private static Intent fromAd() {
		// The two URLs differ, so the assertions can tell which extra gets loaded (shopUrl) and
		// which gets shared (mobileShop).
		return new Intent().putExtra("type", "3").putExtra("title", "分享").putExtra("shareTitle", "废纸圈抽奖")
				.putExtra("shareDesc", "分享给好友赢好礼").putExtra("shopUrl", "http://api.example/page/adPage.html")
				.putExtra("mobileShop", "http://share-host.example/luck.html");
	}

	@Test
	public void pageLoadsAndShares() {
		MyLuckDrawActivity a = Robo.launch(MyLuckDrawActivity.class, fromAd());
		// The WebView shadow records the URL passed to loadUrl without fetching it.
		assertEquals("http://api.example/page/adPage.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		a.findViewById(R.id.iv_share).performClick();
		Intent share = Robo.waitForStart(HomeDeviceShareActivity.class);
		assertEquals("http://share-host.example/luck.html", share.getStringExtra("Url"));
		assertEquals("废纸圈抽奖", share.getStringExtra("shareTitle"));
		assertEquals("分享给好友赢好礼", share.getStringExtra("shareDesc"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void backFromTheHomeAdGoesToMain() {
		MyLuckDrawActivity a = Robo.launch(MyLuckDrawActivity.class, fromAd());
		a.findViewById(R.id.iv_back).performClick();
		// Back here must start MainActivity rather than only close the page, and waitForStart
		// fails if it does not.
		Robo.waitForStart(MainActivity.class);
		assertTrue(a.isFinishing());
	}
}

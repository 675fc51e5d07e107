/*
 * Robolectric tests for MainActivity's home tab. They cover the notice text and share button that
 * come from the server, sharing the app, dialling customer service, the disclaimer page, and the
 * arc menu's six items. main() calls Robo.server() before launching, so the server exists before
 * the activity's first requests.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.share.MyShareActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of MainActivity (the first tab after the start). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private MainActivity main() {
		Robo.server();
		return Robo.launch(MainActivity.class, new Intent());
	}

	@Test
	public void noticeAndShareButtonFromTheServer() {
		MainActivity a = main();
		// The notice text comes from the first row of the extension table.
		String notice = Robo.server().table("extension").get(0).get("msgContent");
		Robo.waitUntil(() -> notice.equals(((TextView) a.findViewById(R.id.home_notice)).getText().toString()));
		Robo.waitUntil(() -> a.findViewById(R.id.activity_home_share_image).getVisibility() == View.VISIBLE);
	}

	@Test
	public void shareTheApp() {
		Robo.signIn("13400000101");
		MainActivity a = main();
		Robo.waitUntil(() -> a.findViewById(R.id.activity_home_share_image).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.activity_home_share_image).performClick();
		Intent share = Robo.waitForStart(MyShareActivity.class);
		assertTrue(share.getBooleanExtra("isAPP", false));
		// The share Url is InterfaceUrl.FXurl followed by the signed-in member's phone.
		assertEquals(InterfaceUrl.FXurl + "13400000101", share.getStringExtra("Url"));
	}

	@Test
	public void callCustomerService() {
		MainActivity a = main();
		a.findViewById(R.id.activity_home_service_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// Dials the kefuPhone string resource through a tel: URI, with ACTION_DIAL and not a
		// direct call.
		assertEquals("tel:" + a.getString(R.string.kefuPhone), dial.getDataString());
	}

	@Test
	public void readTheDisclaimer() {
		MainActivity a = main();
		a.findViewById(R.id.tv_disclaimer).performClick();
		Intent page = Robo.waitForStart(MyAboutActivity.class);
		assertEquals("http://service.example/page/serverProtocol.aspx", page.getStringExtra("url"));
		Robo.launch(MyAboutActivity.class, page);
	}

	@Test
	public void arcMenuOpensScreensAndSwitchesTabs() {
		MainActivity a = main();
		ViewGroup items = a.findViewById(R.id.arc_menu).findViewById(R.id.item_layout);
		// Items 0, 1 and 5 start screens, while items 2 and 3 only switch tabs. Item 4 is touched
		// last because it leaves a login dialog open.
		Ui.touch(items.getChildAt(0));
		Robo.waitForStart(HomeReputationEvaluationList.class);
		Ui.touch(items.getChildAt(1));
		Robo.waitForStart(HomeDeviceListNewActivity.class);
		Ui.touch(items.getChildAt(2));
		Robo.waitUntil(() -> a.findViewById(R.id.tab_circle).isSelected());
		Ui.touch(items.getChildAt(3));
		Robo.waitUntil(() -> a.findViewById(R.id.tab_offer).isSelected());
		Ui.touch(items.getChildAt(5));
		Robo.waitForStart(HomeVActivity.class);
		// publishing to the circle asks a logged-out user to log in first
		Ui.touch(items.getChildAt(4));
		Ui.dialogWith("您还没有登录，是否立即登录?");
	}
}

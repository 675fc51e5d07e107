/*
 * Robolectric tests of the circle search entry reached from the circle tab's ll_search view. The
 * first test has another member store three circle posts through the post helper, runs a keyword
 * search on the supply screen, and checks that only matching supply posts are listed. It then
 * checks that the destroyed screen has no receiver left and that the menu's company entry still
 * opens. The second test checks that a blank real name is refused with a toast and that a login
 * the server no longer has is sent to registration.
 */
package com.example.zxwfz.circle;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.home.HomeVActivity;
import com.example.zxwfz.other.RegistrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.zxwfz.circle.CircleFeedTest.openTab;
import static com.example.zxwfz.circle.CircleFeedTest.text;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleSearchTest {

	/**
	 * Stores a circle post for the given member through the backend's saveCircleInfo action, with
	 * an empty location. The tests use friendClass "1" for the supply posts and "2" for the wanted
	 * one.
	 */
	static void post(Map<String, String> member, String content, String friendClass) {
		Robo.post("saveCircleInfo", "memberId", member.get("id"), "friendContent", content, "friendType", "0",
				"friendClass", friendClass, "lon", "", "lat", "", "address", "");
	}

	@Test
	public void keywordSearchInTheSupplyClass() {
		Map<String, String> writer = Robo.member("18800000401");
		Robo.signIn("18800000402");
		// Two supply posts differ only in the keyword, and the wanted post shares the keyword, so
		// the search must filter both by class and by text.
		post(writer, "供应牛卡纸888吨", "1");
		post(writer, "求购牛卡纸888吨", "2");
		post(writer, "供应白板纸888吨", "1");

		Activity main = (Activity) openTab().getContext();
		main.findViewById(R.id.ll_search).performClick();
		// The menu is launched from the intent that the ll_search click started, so it gets the
		// extras the app passed.
		CircleSearchActivity menu = Robo.launch(CircleSearchActivity.class, Robo.waitForStart(CircleSearchActivity.class));
		menu.findViewById(R.id.ll_supply).performClick();
		// It is built through a controller rather than Robo.launch so that the test can later
		// drive pause, stop and destroy itself.
		ActivityController<CircleSearchSupplyActivity> screen =
				Robolectric.buildActivity(CircleSearchSupplyActivity.class, Robo.waitForStart(CircleSearchSupplyActivity.class)).setup();
		CircleSearchSupplyActivity a = screen.get();
		((EditText) a.findViewById(R.id.et_keyword)).setText("牛卡纸888");
		a.findViewById(R.id.tv_search).performClick();
		View list = a.findViewById(R.id.lv_supply);
		// the first load lists every supply post; the search keeps the ones with the keyword
		Robo.waitUntil(() -> text(list, "供应牛卡纸888吨") != null && text(list, "供应白板纸888吨") == null);
		// The wanted post holds the keyword but has class "2", so the supply search must leave it
		// out.
		assertNull(text(list, "求购牛卡纸888吨"));
		// a closed search screen no longer listens for its refresh broadcast
		screen.pause().stop().destroy();
		assertFalse(shadowOf(a.getApplication()).hasReceiverForIntent(new Intent("com")));

		// The menu is still usable after the supply screen is destroyed, and its company entry is
		// expected to start HomeVActivity.
		menu.findViewById(R.id.ll_find_company).performClick();
		Robo.waitForStart(HomeVActivity.class);
	}

	@Test
	public void searchRefusals() {
		Map<String, String> me = Robo.signIn("18800000403");
		// Blanking realname in the map returned by signIn makes the profile incomplete, which the
		// search click refuses with a toast.
		me.put("realname", "");
		Activity main = (Activity) openTab().getContext();
		main.findViewById(R.id.ll_search).performClick();
		Robo.waitUntil(() -> "请先完善个人资料".equals(ShadowToast.getTextOfLatestToast()));

		// a login the backend does not know is sent to register
		Robo.server().table("user").remove(me);
		main.findViewById(R.id.ll_search).performClick();
		Robo.waitForStart(RegistrationActivity.class);
	}
}

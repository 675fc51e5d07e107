/*
 * Checks the member profile screen, CircleIndustryMyInfoActivity, reached from a feed row's name
 * or opened directly for the signed-in member. The first test loads another member's profile with
 * their posts and price offers. It then follows the call, invite and "more" links, checking the
 * intent or backend record each one produces. The second test shows that one's own profile offers
 * an edit button and hides the bottom bar.
 */
package com.example.zxwfz.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.my.MyCircleListActivity;
import com.example.zxwfz.my.MyMoreOffer;
import com.example.zxwfz.my.MyPersonInfoChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.zxwfz.circle.CircleFeedTest.openTab;
import static com.example.zxwfz.circle.CircleFeedTest.post;
import static com.example.zxwfz.circle.CircleFeedTest.row;
import static com.example.zxwfz.circle.CircleFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleMemberProfileTest {

	@Test
	public void memberProfileWithPostsCallAndInvite() {
		Map<String, String> writer = Robo.member("18800000501");
		Map<String, String> me = Robo.signIn("18800000502");
		post(writer, "纸厂直收废纸");
		// A price offer by the writer gives the profile's offer list an entry to show.
		Robo.post("savePrice", "memberId", writer.get("id"), "title", "今日牛卡纸报价", "typeId", "1", "typeName", "牛卡纸",
				"content", "2800元/吨", "keyWord", "牛卡纸", "companyList", "");

		row(openTab(), "纸厂直收废纸").findViewById(R.id.tv_name).performClick();
		// The click only records the intent, so the screen is then launched from that intent by
		// hand.
		Intent open = Robo.waitForStart(CircleIndustryMyInfoActivity.class);
		assertEquals(writer.get("id"), open.getStringExtra("memberId"));
		CircleIndustryMyInfoActivity a = Robo.launch(CircleIndustryMyInfoActivity.class, open);
		// The phone field fills once the profile has loaded, and the checks that follow rely on
		// that wait.
		Robo.waitUntil(() -> "18800000501".equals(((TextView) a.findViewById(R.id.tv_phone)).getText().toString()));
		assertEquals(writer.get("realname"), ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertNotNull(text(a.findViewById(R.id.lv_circle), "纸厂直收废纸"));
		assertNotNull(text(a.findViewById(R.id.lv_offer), "今日牛卡纸报价"));

		a.findViewById(R.id.ll_call).performClick();
		// Confirming the call dialog starts a dial intent for the member's phone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The one-element array lets the lambda keep the intent it polls for, because
		// getNextStartedActivity removes each intent as it returns it.
		Intent[] dial = new Intent[1];
		Robo.waitUntil(() -> (dial[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
		assertEquals("tel:18800000501", dial[0].getDataString());

		a.findViewById(R.id.ll_invitation).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the invite dialog sends an SMS invite through the backend, and the success
		// toast follows that call.
		Robo.waitUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sms = Robo.server().one("sms", "invitePhone", "18800000501");
		assertEquals("2", sms.get("sendType"));
		assertEquals("18800000502", sms.get("selfPhone"));
		// The share link carries the inviter's phone, not the invited member's.
		assertTrue(sms.get("url").endsWith("appShare.ashx?mobile=18800000502"));

		a.findViewById(R.id.tv_offermore).performClick();
		Intent offers = Robo.waitForStart(MyMoreOffer.class);
		assertEquals(writer.get("id"), offers.getStringExtra("memberId"));
		// The offers list opened from a profile is given type "1" and the writer's member id.
		assertEquals("1", offers.getStringExtra("type"));

		a.findViewById(R.id.tv_circlemore).performClick();
		Intent more = Robo.waitForStart(MyCircleListActivity.class);
		assertEquals(writer.get("id"), more.getStringExtra("memberId"));
		assertEquals(writer.get("realname"), more.getStringExtra("name"));
		assertEquals(writer.get("JGUserName"), more.getStringExtra("JGUserName"));
	}

	@Test
	public void ownProfileIsEdited() {
		Map<String, String> me = Robo.signIn("18800000503");
		CircleIndustryMyInfoActivity a = Robo.launch(CircleIndustryMyInfoActivity.class,
				new Intent().putExtra("memberId", me.get("id")).putExtra("name", me.get("realname")));
		Robo.waitUntil(() -> "编辑".equals(((TextView) a.findViewById(R.id.title_right_textview)).getText().toString()));
		// On one's own profile the bottom bar is not shown.
		assertFalse(a.findViewById(R.id.ll_bottom).isShown());
		a.findViewById(R.id.title_right_textview).performClick();
		Robo.waitForStart(MyPersonInfoChangeActivity.class);
	}
}

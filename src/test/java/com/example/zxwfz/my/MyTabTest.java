/*
 * Drives the personal tab of MainActivity through a few helpers: myTab opens the tab, tapRow
 * clicks a menu row by position, and clickText with find presses a dialog button by its visible
 * text. Each test signs in its own member, or none. Rows a test adds to the server are removed in
 * finally. The tests check the header, the membership area, the screen and extras each row or icon
 * starts, the login prompt for guests, logging out, and the update dialog.
 */
package com.example.zxwfz.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.ChangePasswordActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.share.MyShareActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.tellalin.toolkit.util.SPUtils;
import com.tellalin.toolkit.view.GeneralDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab of MainActivity: header, membership, menu rows, log out, update check. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	/** MainActivity with the "my" tab shown, as a user taps it. */
	static MainActivity myTab() {
		MainActivity a = Robo.launch(MainActivity.class, new Intent());
		a.findViewById(R.id.tab_my).performClick();
		// tapRow and text need lv_person, so the helper waits until the list exists before
		// returning.
		Robo.waitUntil(() -> a.findViewById(R.id.lv_person) != null);
		return a;
	}

	/**
	 * Builds the row's view from the adapter and passes the position as both position and id to
	 * performItemClick. The list's item-click listener then runs as for a real tap, even when the
	 * row is not on screen.
	 */
	static void tapRow(MainActivity a, int position) {
		ListView lv = a.findViewById(R.id.lv_person);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Clicks the view showing that text in the dialog's window. */
	static void clickText(Dialog dialog, String text) {
		View v = find(dialog.getWindow().getDecorView(), text);
		v.performClick();
	}

	/**
	 * Depth-first search for the first TextView whose text equals text, or null. clickText calls
	 * performClick on the result without a check, so a missing text fails with a
	 * NullPointerException.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Logs the member into the JMessage IM client with the JGUserName and JGPassword columns and
	 * ignores the callback. Waiting until getMyInfo is non-null makes sure the login has finished,
	 * so the log-out test can check that it is cleared again.
	 */
	static void imLogin(Map<String, String> u) {
		JMessageClient.login(u.get("JGUserName"), u.get("JGPassword"), new BasicCallback() {
			@Override
			public void gotResult(int code, String desc) {
			}
		});
		Robo.waitUntil(() -> JMessageClient.getMyInfo() != null);
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	// The unread-message badge of the chat row and the chat row itself: ChatTest.
	@Test
	public void headerShowsUserMembershipAndBadge() {
		// isPurchase is set on the member row before the tab loads; the last wait expects
		// iv_isVIPCompany to become visible with this value.
		Map<String, String> u = Robo.signIn("13900000901");
		u.put("isPurchase", "qyrz");
		// The membership started 10 days ago and lasts 30 days, so the progress bar is expected to
		// read max 30 and progress 10.
		LocalDate paid = LocalDate.now().minusDays(10);
		Map<String, String> m = Robo.server().insert("membership", Server.row("memberId", u.get("id"), "memberType", "2",
				"gradeName", "黄金会员", "startTime", paid.toString(), "endTime", paid.plusDays(30).toString()));
		try {
			MainActivity a = myTab();
			// The grade name arrives from the server, so the header fields are read only after it
			// shows.
			Robo.waitUntil(() -> text(a, R.id.tv_gradeName).equals("黄金会员"));
			assertEquals("会员0901", text(a, R.id.tv_name));
			assertEquals("13900000901", text(a, R.id.tv_phone));
			assertEquals(View.VISIBLE, a.findViewById(R.id.tv_renew).getVisibility());
			assertEquals(View.GONE, a.findViewById(R.id.tv_open).getVisibility());
			assertEquals("开始时间：\n" + paid, text(a, R.id.tv_starttime));
			assertEquals("结束时间：\n" + paid.plusDays(30), text(a, R.id.tv_endtime));
			ProgressBar pb = a.findViewById(R.id.pb_progressbar);
			assertEquals(30, pb.getMax());
			assertEquals(10, pb.getProgress());
			Robo.waitUntil(() -> a.findViewById(R.id.iv_isVIPCompany).getVisibility() == View.VISIBLE);
		} finally {
			Robo.server().table("membership").remove(m);
		}
	}

	@Test
	public void memberWithoutMembershipCanOpenOne() {
		// This member has no membership row, so the open button should be visible and renew
		// hidden. Open then starts RechargeActivity with jumpmark "0" and the personal tab's
		// source label.
		Robo.signIn("13900000902");
		MainActivity a = myTab();
		Robo.waitUntil(() -> a.findViewById(R.id.tv_open).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.tv_renew).getVisibility());
		a.findViewById(R.id.tv_open).performClick();
		Intent i = Robo.waitForStart(RechargeActivity.class);
		assertEquals("0", i.getStringExtra("jumpmark"));
		assertEquals("个人中心", i.getStringExtra("source"));
	}

	@Test
	public void menuRowsOpenTheirScreens() {
		// row 1 (chat): ChatTest; row 7 (authentication): AuthenticationTest; row 14 (update check): below
		Map<String, String> u = Robo.signIn("13900000903");
		MainActivity a = myTab();
		// Every tap is followed by waitForStart for the expected screen. Rows are checked in
		// order, and a row that starts the wrong activity fails at that step.
		tapRow(a, 0);
		assertEquals("个人中心", Robo.waitForStart(RechargeActivity.class).getStringExtra("source"));
		tapRow(a, 2);
		Intent share = Robo.waitForStart(MyShareListActivity.class);
		assertEquals(u.get("id"), share.getStringExtra("memberId"));
		assertEquals("我", share.getStringExtra("name"));
		tapRow(a, 3);
		Robo.waitForStart(MyPersonInfoChangeActivity.class);
		tapRow(a, 4);
		Robo.waitForStart(MyOfferReleaseActivity.class);
		tapRow(a, 5);
		Robo.waitForStart(MyReputationEvaluationActivity.class);
		tapRow(a, 6);
		Robo.waitForStart(MyInviteActivity.class);
		tapRow(a, 8);
		Robo.waitForStart(MyOrderListActivity.class);
		tapRow(a, 9);
		Robo.waitForStart(MyDeviceListNewActivity.class);
		tapRow(a, 10);
		Robo.waitForStart(InviteContactsActivity.class);
		tapRow(a, 11);
		Robo.waitForStart(ChangePasswordActivity.class);
		tapRow(a, 12);
		assertEquals("意见反馈", Robo.waitForStart(MyProblemFeedback.class).getStringExtra("Title"));
		tapRow(a, 13);
		Intent about = Robo.waitForStart(MyAboutActivity.class);
		// The about row loads a page under InterfaceUrl.FZurl. The app-share row's Url is FXurl
		// followed by the member's phone number.
		assertEquals(InterfaceUrl.FZurl + "aboutus.ashx", about.getStringExtra("url"));
		assertEquals("关于我们", about.getStringExtra("title"));
		tapRow(a, 15);
		assertEquals("0", Robo.waitForStart(MyIntroduceActivity.class).getStringExtra("tag"));
		tapRow(a, 16);
		Intent app = Robo.waitForStart(MyShareActivity.class);
		assertTrue(app.getBooleanExtra("isAPP", false));
		assertEquals(InterfaceUrl.FXurl + "13900000903", app.getStringExtra("Url"));
		// Besides the rows, the QR icon, the avatar and the more-time link each start their own
		// screen; the first two carry the member's id.
		a.findViewById(R.id.iv_QR_Code).performClick();
		Intent qr = Robo.waitForStart(MyBombBox.class);
		assertEquals(u.get("id"), qr.getStringExtra("memberId"));
		assertEquals("会员0903", qr.getStringExtra("name"));
		a.findViewById(R.id.iv_pic).performClick();
		assertEquals(u.get("id"), Robo.waitForStart(CircleIndustryMyInfoActivity.class).getStringExtra("memberId"));
		a.findViewById(R.id.tv_moretime).performClick();
		Robo.waitForStart(MyMoreInfoActivity.class);
	}

	@Test
	public void rowsNeedLoginWithoutLocalUser() {
		// Only the server is started and nobody signs in, so the name is empty. Each of rows 0 to
		// 11 is expected to open a GeneralDialog login prompt instead of a screen.
		Robo.server();
		MainActivity a = myTab();
		assertEquals("", text(a, R.id.tv_name));
		for (int row = 0; row <= 11; row++) {
			// Clearing the recorded dialogs makes getLatestDialog return the one this row opened,
			// not one left from an earlier row.
			ShadowDialog.reset();
			tapRow(a, row);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue("row " + row, d instanceof GeneralDialog && d.isShowing());
			d.dismiss();
		}
		// None of the prompting rows may have started an activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Confirming the login prompt from row 7 is expected to start LoginActivity.
		clickTextAfterTap(a, 7);
		Robo.waitForStart(LoginActivity.class);
	}

	private static void clickTextAfterTap(MainActivity a, int row) {
		tapRow(a, row);
		clickText(ShadowDialog.getLatestDialog(), "登录");
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() {
		Map<String, String> u = Robo.signIn("13900000904");
		imLogin(u);
		MainActivity a = myTab();
		a.findViewById(R.id.btn_exit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Confirming the exit dialog is expected to close it and log the IM client out. It should
		// also clear the stored JGUserName and leave no local user, which selectById reports as 0.
		clickText(d, "确定");
		Robo.waitForStart(LoginActivity.class);
		assertFalse(d.isShowing());
		assertNull(JMessageClient.getMyInfo());
		assertEquals("", SPUtils.get(a, "JGUserName", ""));
		assertEquals(0, new DbHelper(RuntimeEnvironment.getApplication()).selectById());
	}

	@Test
	public void updateCheckFromTheMenu() {
		// The notes separate items with '=', and the dialog message is expected to show each item
		// on its own line.
		Map<String, String> v = Robo.server().insert("version", Server.row("version", "9.8", "flag", "1",
				"apkUrl", "http://api.example/download/paper_9.8.zip", "notes", "新增个人中心=修复问题"));
		try {
			Robo.signIn("13900000905");
			MainActivity a = myTab();
			tapRow(a, 14);
			Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("新增个人中心\n修复问题\n", shadowOf(dialog).getMessage().toString());
			// The neutral button is expected to close the dialog without starting any activity. If
			// one was started, its Intent text becomes the failure message.
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			Robo.waitUntil(() -> !dialog.isShowing());
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertNull(i == null ? null : i.toString(), i);
		} finally {
			Robo.server().table("version").remove(v);
		}
	}
}

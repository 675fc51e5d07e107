/*
 * Drives the circle feed on the main screen through Robolectric the way a user would. Posts are
 * created through the same backend call the publish screen uses, then the tab is opened and rows
 * are found by the text they show. The static helpers post, openTab, text, row, pull and comment
 * are shared with the other circle tests. text and row search the live view tree, so they only see
 * rows the list has laid out and shown. The tests cover paging and pull-to-refresh, likes,
 * comments, replies, deletion of a comment and of a post, and the advertisement row.
 */
package com.example.zxwfz.circle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.my.MyAboutActivity;
import com.example.zxwfz.other.MainActivity;
import com.tellalin.toolkit.util.Unicode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleFeedTest {

	/** A post by the member, as the publish screen sends it; returns its id. */
	public static String post(Map<String, String> member, String content) {
		// The post is sent with friendClass "1" and empty location fields, then found again by its
		// content, so each test passes contents that differ from one another.
		Robo.post("saveCircleInfo", "memberId", member.get("id"), "friendContent", content, "friendType", "0", "friendClass", "1",
				"lon", "", "lat", "", "address", "");
		Map<String, String> p = Robo.server().one("circle", "friendContent", content);
		return p.get("id");
	}

	/** The circle tab of the main screen, as the user opens it. */
	public static View openTab() {
		MainActivity main = Robo.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.tab_circle).performClick();
		// The list view only exists after the tab click has taken effect, so the helper waits for
		// it before returning it.
		Robo.waitUntil(() -> main.findViewById(R.id.lv_industry) != null);
		return main.findViewById(R.id.lv_industry);
	}

	/** The shown TextView under root whose text is the given one, or null. */
	public static TextView text(View root, String text) {
		// This is a depth-first search in child order, and the first match wins. A TextView counts
		// only when isShown is true, so text inside hidden views is never returned.
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The feed row that shows the text. */
	public static View row(View list, String text) {
		Robo.waitUntil(() -> text(list, text) != null);
		View v = text(list, text);
		// This climbs from the matched text to the direct child of the RecyclerView, which is the
		// whole row. The precondition is that the text sits inside a RecyclerView.
		while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Scrolls the list to its top and pulls it down by dy. */
	public static void pull(View list, float dy) {
		// pull relies on the list layout having its ScrollView as the second child.
		ScrollView scroll = (ScrollView) ((ViewGroup) list).getChildAt(1);
		scroll.scrollTo(0, 0);
		long t = SystemClock.uptimeMillis();
		// A down event at y=10 and an up event 100 ms later at y=10+dy, with the scroll at its
		// top, make a downward drag. For example, dy 400 ends at y=410; the tests use this to
		// reload the feed.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	@Test
	public void feedPagesByThirtyAndReloadsOnPull() {
		Map<String, String> writer = Robo.member("18800000101");
		Robo.signIn("18800000102");
		// Thirty-one posts are one more than a page of thirty, so the oldest, post 1, lands on the
		// second page.
		for (int i = 1; i <= 31; i++) {
			post(writer, "第" + i + "条供应信息");
		}
		View list = openTab();
		row(list, "第31条供应信息");
		row(list, "第2条供应信息");
		// The first page holds posts 31 down to 2, newest first.
		assertNull(text(list, "第1条供应信息"));

		// scrolled to the end (after the frame that lays the rows out)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ScrollView scroll = (ScrollView) ((ViewGroup) list).getChildAt(1);
		// Scrolling far past the end makes the feed fetch the next page.
		scroll.scrollTo(0, 1000000);
		row(list, "第1条供应信息");

		post(writer, "刚刚发布的信息");
		pull(list, 400);
		row(list, "刚刚发布的信息");
		// After a pull the feed shows the first page again, so the new post is present and post 1
		// from the old second page is gone.
		assertNull(text(list, "第1条供应信息"));
	}

	@Test
	public void likeCommentReplyAndDeleteInTheFeed() {
		Map<String, String> writer = Robo.member("18800000103");
		Map<String, String> me = Robo.signIn("18800000104");
		post(writer, "求购黄板纸");
		String mine = post(me, "我的旧帖子");
		View list = openTab();

		View row = row(list, "求购黄板纸");
		row.findViewById(R.id.ll_zambia).performClick();
		// The like goes through the backend, so the test waits for the label, which carries a
		// trailing space.
		Robo.waitUntil(() -> "已赞 ".equals(((TextView) row.findViewById(R.id.tv_zambia)).getText().toString()));
		assertEquals("(1)", ((TextView) row.findViewById(R.id.tv_upNum)).getText().toString());

		row.findViewById(R.id.ll_comment).performClick();
		comment("价格多少？");
		Robo.waitUntil(() -> text(row, "价格多少？") != null);
		assertEquals("(1)", ((TextView) row.findViewById(R.id.tv_commentNum)).getText().toString());
		// sent escaped as the app escapes it, shown back as typed
		assertEquals(Unicode.string2Unicode("价格多少？"), Robo.server().one("circleComment", "createMemberId", me.get("id")).get("msgContent"));

		// the writer answers; in the feed the reply reads "writer 回复 me:"
		Robo.post("saveComment", "memberId", writer.get("id"), "msgID", Robo.server().one("circle", "friendContent", "求购黄板纸").get("id"),
				"msgContent", Unicode.string2Unicode("三千一吨"), "msgType", "0",
				"createName", writer.get("realname"), "oppositeName", me.get("realname"), "oppositeMemberId", me.get("id"),
				"pCommentLogInfoID", Robo.server().one("circleComment", "createMemberId", me.get("id")).get("id"));
		// The reply is written straight to the backend, with pCommentLogInfoID pointing at my
		// comment, so only a pull makes the feed show it.
		pull(list, 400);
		View again = row(list, "三千一吨");
		// In the reply line, tv_two_oppositeName holds the addressed member's real name followed
		// by a colon.
		assertEquals(me.get("realname") + ":", ((TextView) again.findViewById(R.id.tv_two_oppositeName)).getText().toString());

		// tapping another's comment answers it
		text(again, "三千一吨").performClick();
		comment("好的");
		Robo.waitUntil(() -> text(again, "好的") != null);
		assertEquals(writer.get("realname") + ":", ((TextView) again.findViewById(R.id.tv_three_oppositeName)).getText().toString());
		Map<String, String> answer = Robo.server().one("circleComment", "msgContent", Unicode.string2Unicode("好的"));
		// The answer is linked to the tapped comment through pCommentLogInfoID.
		assertEquals(Robo.server().one("circleComment", "msgContent", Unicode.string2Unicode("三千一吨")).get("id"), answer.get("pCommentLogInfoID"));

		// my own comment offers delete
		text(again, "价格多少？").performClick();
		// Tapping one's own comment opens a dialog whose tv_send view confirms the deletion.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_send).performClick();
		Robo.waitUntil(() -> text(again, "价格多少？") == null);
		assertNull(Robo.server().one("circleComment", "msgContent", Unicode.string2Unicode("价格多少？")));

		View own = row(list, "我的旧帖子");
		own.findViewById(R.id.tv_delete).performClick();
		// The positive button of the alert confirms deleting the post, which removes it from both
		// the feed and the backend.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.waitUntil(() -> text(list, "我的旧帖子") == null);
		assertNull(Robo.server().one("circle", "id", mine));
	}

	/** Types into the comment bar the app shows and sends it. */
	public static void comment(String text) {
		// The helper takes the latest popup window, so it must follow the click that opens the
		// comment bar. Only direct children of the content view are searched: every EditText gets
		// the text before any Button is clicked.
		PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup content = (ViewGroup) bar.getContentView();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof EditText) {
				((EditText) content.getChildAt(i)).setText(text);
			}
		}
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof Button) {
				content.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void adRowOpensTheShopPage() {
		Robo.signIn("18800000105");
		View list = openTab();
		// The advertisement image must be both present and shown before it can be clicked.
		Robo.waitUntil(() -> list.findViewById(R.id.iv_adverte) != null && list.findViewById(R.id.iv_adverte).isShown());
		list.findViewById(R.id.iv_adverte).performClick();
		Intent shop = Robo.waitForStart(MyAboutActivity.class);
		// The advertisement opens MyAboutActivity, with the page url and title passed as extras.
		assertTrue(shop.getStringExtra("url").contains("circleAd.html"));
		assertEquals("废纸圈会员开通", shop.getStringExtra("title"));
	}
}

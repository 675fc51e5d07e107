/*
 * Creates posts through the saveCircleInfo request and drives the circle list screens.
 * MyShareListActivity shows the member's own posts and MyCircleListActivity another member's
 * posts. They are exercised through like, comment, SMS share, repost, delete and the class badges.
 * Rows are found by their text with CircleFeedTest.text, and the comment bar and share menu are
 * reached through the latest popup window.
 */
package com.example.zxwfz.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CircleIndustrySendShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static com.example.zxwfz.circle.CircleFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCircleListsTest {

	/**
	 * Saves a plain post (friendType 0, empty location) and returns its id by looking the row up
	 * by content. Each content must therefore be unique within a test.
	 */
	static String post(Map<String, String> member, String content, String friendClass) {
		Robo.post("saveCircleInfo", "memberId", member.get("id"), "friendContent", content, "friendType", "0",
				"friendClass", friendClass, "lon", "", "lat", "", "address", "");
		return Robo.server().one("circle", "friendContent", content).get("id");
	}

	/** The list row (a direct child of the list) that shows the text. */
	static View row(View list, String text) {
		// Rows appear after an asynchronous load, so the lookup first waits until some view in the
		// list shows the text.
		Robo.waitUntil(() -> text(list, text) != null);
		View v = text(list, text);
		// Climbs from the matching text view to the list's direct child, which is the row view the
		// adapter produced. The climb ends at the list because the text was found inside it.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * The comment bar and the share menu are PopupWindows. The application shadow keeps only the
	 * most recent one, so this must be called after the click that shows the wanted popup.
	 */
	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p.getContentView();
	}

	@Test
	public void myPostsWithLikeCommentShareAndDelete() {
		Map<String, String> me = Robo.signIn("18800000601");
		String first = post(me, "我的第一条信息", "0");
		post(me, "我的第二条信息", "1");
		// The list is opened for the signed-in member's own id and titled as their own posts.
		MyShareListActivity a = Robo.launch(MyShareListActivity.class, new Intent().putExtra("memberId", me.get("id")).putExtra("name", "我"));
		assertEquals("我的信息", ((TextView) a.findViewById(R.id.title_middle_textview)).getText().toString());
		View list = a.findViewById(R.id.lv_share);
		View row = row(list, "我的第一条信息");
		// A fresh post shows the not-yet-liked label and the zambia icon.
		assertEquals("赞 ", ((TextView) row.findViewById(R.id.tv_zambia)).getText().toString());
		assertEquals(R.mipmap.zambia, shadowOf(((ImageView) row.findViewById(R.id.iv_zambia)).getBackground()).getCreatedFromResId());

		// Liking changes the label and sets the count to (1) once the server has answered.
		row.findViewById(R.id.ll_zambia).performClick();
		Robo.waitUntil(() -> "已赞 ".equals(((TextView) row.findViewById(R.id.tv_zambia)).getText().toString()));
		assertEquals("(1)", ((TextView) row.findViewById(R.id.tv_upNum)).getText().toString());

		// The comment click shows the comment bar popup, and the text is typed and sent from that
		// popup.
		row.findViewById(R.id.ll_comment).performClick();
		((EditText) popup().findViewById(R.id.commentEdit)).setText("自己顶一下");
		((Button) popup().findViewById(R.id.commentButton)).performClick();
		// The row is looked up again by its text, because the list can redraw after the comment
		// and the earlier row view may no longer show the new count.
		Robo.waitUntil(() -> text(list, "(1)") != null && "(1)".equals(((TextView) row(list, "我的第一条信息").findViewById(R.id.tv_commentNum)).getText().toString()));

		// share by SMS: the link of the post goes to the number typed
		row(list, "我的第一条信息").findViewById(R.id.ll_share).performClick();
		// The message entry chooses SMS sharing and starts MySmsActivity, which is then launched
		// from that intent.
		popup().findViewById(R.id.message).performClick();
		MySmsActivity sms = Robo.launch(MySmsActivity.class, Robo.waitForStart(MySmsActivity.class));
		((EditText) sms.findViewById(R.id.et_username)).setText("18800000699");
		sms.findViewById(R.id.btn_share).performClick();
		Robo.waitUntil(sms::isFinishing);
		Map<String, String> sent = Robo.server().one("sms", "invitePhone", "18800000699");
		assertEquals("18800000601", sent.get("selfPhone"));
		assertEquals("1", sent.get("sendType"));
		// The share SMS is recorded with sendType 1, whereas the contact invite uses 2. Its url
		// ends with the post's id.
		assertTrue(sent.get("url").endsWith("CircleShareApp.ashx?id=" + first));

		// repost into my circle
		row(list, "我的第一条信息").findViewById(R.id.ll_share).performClick();
		// The circle entry chooses a repost, and the post saved from the repost screen records the
		// first post's id as originalID.
		popup().findViewById(R.id.tv_circle).performClick();
		CircleIndustrySendShareActivity repost = Robo.launch(CircleIndustrySendShareActivity.class,
				Robo.waitForStart(CircleIndustrySendShareActivity.class));
		((EditText) repost.findViewById(R.id.et_content)).setText("再发一次");
		repost.findViewById(R.id.title_right_textview).performClick();
		Robo.waitUntil(repost::isFinishing);
		assertEquals(first, Robo.server().one("circle", "friendContent", "再发一次").get("originalID"));

		row(list, "我的第二条信息").findViewById(R.id.tv_delete).performClick();
		// The negative button of this dialog confirms the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Robo.waitUntil(() -> text(list, "我的第二条信息") == null);
		// one returns null once the row is gone from the server.
		assertNull(Robo.server().one("circle", "friendContent", "我的第二条信息"));
	}

	/**
	 * A different signed-in member views another member's list. friendClass 1 shows
	 * R.mipmap.circlegong, friendClass 2 shows R.mipmap.cirqiu, and no delete action is shown.
	 */
	@Test
	public void aMembersPostsWithTheirClassBadges() {
		// Robo.member creates the writer without signing them in, so the list belongs to someone
		// other than the viewer.
		Map<String, String> writer = Robo.member("18800000602");
		Robo.signIn("18800000603");
		post(writer, "供应灰板纸", "1");
		post(writer, "求购瓦楞纸", "2");
		MyCircleListActivity a = Robo.launch(MyCircleListActivity.class, new Intent().putExtra("memberId", writer.get("id"))
				.putExtra("name", writer.get("realname")).putExtra("JGUserName", writer.get("JGUserName")));
		// The title is built from the name extra passed to the list.
		assertEquals(writer.get("realname") + "的圈子", ((TextView) a.findViewById(R.id.title_middle_textview)).getText().toString());
		View list = a.findViewById(R.id.lv_share);
		ImageView supply = (ImageView) row(list, "供应灰板纸").findViewById(R.id.iv_friendClass);
		ImageView wanted = (ImageView) row(list, "求购瓦楞纸").findViewById(R.id.iv_friendClass);
		assertEquals(R.mipmap.circlegong, shadowOf(supply.getBackground()).getCreatedFromResId());
		assertEquals(R.mipmap.cirqiu, shadowOf(wanted.getBackground()).getCreatedFromResId());
		assertTrue(!row(list, "供应灰板纸").findViewById(R.id.tv_delete).isShown());

		View row = row(list, "求购瓦楞纸");
		row.findViewById(R.id.ll_zambia).performClick();
		// The viewer can like someone else's post, and its count becomes (1).
		Robo.waitUntil(() -> "(1)".equals(((TextView) row(list, "求购瓦楞纸").findViewById(R.id.tv_upNum)).getText().toString()));
	}
}

/*
 * Exercises the post detail screen, CircleIndustryOriginalActivity: its comment list, replies,
 * deletion, likes, the liker list, collecting, reporting, reposts and sharing. The send helper
 * types into the latest comment popup, and tapRow taps list rows found by their text. Setup reuses
 * the feed helpers. One ListView, lv_comment, shows either comments or likers, switched by the
 * bottom tabs.
 */
package com.example.zxwfz.circle;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.tellalin.toolkit.util.Unicode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.zxwfz.circle.CircleFeedTest.openTab;
import static com.example.zxwfz.circle.CircleFeedTest.post;
import static com.example.zxwfz.circle.CircleFeedTest.row;
import static com.example.zxwfz.circle.CircleFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CirclePostDetailTest {

	/**
	 * Returns the latest popup window shown in the application, so callers use it right after the
	 * click that opens one.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types into the screen's comment popup and sends it. */
	static void send(String text) {
		// Unlike the feed's comment helper, this one finds the field and the button by their ids.
		View bar = popup().getContentView();
		((EditText) bar.findViewById(R.id.commentEdit)).setText(text);
		((Button) bar.findViewById(R.id.commentButton)).performClick();
	}

	static void tapRow(ListView list, String text) {
		Robo.waitUntil(() -> text(list, text) != null);
		// Only laid-out children are searched. The child index is passed as both position and id,
		// which matches the adapter position while the list shows its first row at the top.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), text) != null) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
	}

	@Test
	public void detailWithCommentsRepliesLikesAndCollect() {
		Map<String, String> writer = Robo.member("18800000301");
		Map<String, String> other = Robo.member("18800000302");
		Map<String, String> me = Robo.signIn("18800000303");
		String id = post(writer, "出售二手打包机");
		// This comment by another member is written straight to the backend with empty opposite
		// fields, making it a top-level comment.
		Robo.post("saveComment", "memberId", other.get("id"), "msgID", id, "msgContent", Unicode.string2Unicode("还在吗"),
				"msgType", "0", "createName", other.get("realname"), "oppositeName", "", "oppositeMemberId", "");

		row(openTab(), "出售二手打包机").findViewById(R.id.ll_content).performClick();
		// The detail screen is launched by hand from the intent the row click recorded.
		CircleIndustryOriginalActivity a = Robo.launch(CircleIndustryOriginalActivity.class, Robo.waitForStart(CircleIndustryOriginalActivity.class));
		ListView lv = (ListView) a.findViewById(R.id.lv_comment);
		Robo.waitUntil(() -> text(lv, "还在吗") != null);
		assertEquals("出售二手打包机", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());

		a.findViewById(R.id.ll_comment).performClick();
		send("多少钱");
		Robo.waitUntil(() -> text(lv, "多少钱") != null);
		// The count is two: the other member's comment plus this one.
		assertEquals("(2)", ((TextView) a.findViewById(R.id.tv_commentNum)).getText().toString());

		// tapping another's comment replies to it
		tapRow(lv, "还在吗");
		// Tapping another member's comment turns the popup into a reply, and the hint shows that
		// member's real name.
		assertEquals("回复：" + other.get("realname"), ((EditText) popup().getContentView().findViewById(R.id.commentEdit)).getHint().toString());
		send("你好");
		Robo.waitUntil(() -> text(lv, "你好") != null);
		Map<String, String> reply = Robo.server().one("circleComment", "msgContent", Unicode.string2Unicode("你好"));
		assertEquals(Robo.server().one("circleComment", "msgContent", Unicode.string2Unicode("还在吗")).get("id"), reply.get("pCommentLogInfoID"));
		// The stored reply points at the tapped comment and at its writer.
		assertEquals(other.get("id"), reply.get("oppositeMemberId"));

		// tapping my own comment deletes it
		tapRow(lv, "多少钱");
		// Tapping one's own comment opens a dialog, and its tv_send view confirms the deletion.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
		Robo.waitUntil(() -> text(lv, "多少钱") == null && text(lv, "还在吗") != null);
		// The test holds the count label at (2) after the deletion.
		assertEquals("(2)", ((TextView) a.findViewById(R.id.tv_commentNum)).getText().toString());

		// a like shows the likers; a liker row is no comment to delete or answer
		a.findViewById(R.id.ll_zambia).performClick();
		Robo.waitUntil(() -> "(1)".equals(((TextView) a.findViewById(R.id.tv_upNum)).getText().toString()));
		Robo.waitUntil(() -> text(lv, me.get("realname")) != null);
		assertEquals("已赞 ", ((TextView) a.findViewById(R.id.tv_zambia)).getText().toString());
		// A tap on a liker row must open neither a dialog nor a popup, which is checked by the
		// latest ones staying the same objects.
		Dialog before = ShadowDialog.getLatestDialog();
		PopupWindow bar = popup();
		tapRow(lv, me.get("realname"));
		assertSame(before, ShadowDialog.getLatestDialog());
		assertSame(bar, popup());
		// back to the comments and again to the likers
		a.findViewById(R.id.ll_comment_bottom).performClick();
		Robo.waitUntil(() -> text(lv, "还在吗") != null);
		a.findViewById(R.id.ll_comment_bottom).performClick();
		Robo.waitUntil(() -> text(lv, "还在吗") != null);
		a.findViewById(R.id.ll_zambia_bottom).performClick();
		Robo.waitUntil(() -> text(lv, me.get("realname")) != null);

		a.findViewById(R.id.title_right_imageview).performClick();
		popup().getContentView().findViewById(R.id.tv_collection).performClick();
		// Collecting writes a collect record for the signed-in member. A second attempt on the
		// same post only gets the already-collected toast.
		Robo.waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(me.get("id"), Robo.server().one("collect", "msgID", id).get("memberId"));
		a.findViewById(R.id.title_right_imageview).performClick();
		popup().getContentView().findViewById(R.id.tv_collection).performClick();
		Robo.waitUntil(() -> "已收藏过！".equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.title_right_imageview).performClick();
		popup().getContentView().findViewById(R.id.tv_report).performClick();
		// The report screen is opened with the post's id as infoId.
		assertEquals(id, Robo.waitForStart(CircleReportActivity.class).getStringExtra("infoId"));
	}

	@Test
	public void repostOpensItsOriginalAndOwnPostCanBeDeleted() {
		Map<String, String> writer = Robo.member("18800000304");
		Map<String, String> me = Robo.signIn("18800000305");
		String original = post(writer, "回收黄板纸，价格从优");
		// This is a repost: originalID links it to the writer's post, and friendClass is "0".
		Robo.post("saveCircleInfo", "memberId", me.get("id"), "friendContent", "转给大家看看", "originalID", original,
				"friendType", "0", "friendClass", "0", "lon", "", "lat", "", "address", "");
		String repost = Robo.server().one("circle", "friendContent", "转给大家看看").get("id");

		CircleIndustryOriginalActivity a = Robo.launch(CircleIndustryOriginalActivity.class, new Intent().putExtra("infoId", repost));
		// The original box shows only for a repost, and only once the detail has loaded.
		Robo.waitUntil(() -> a.findViewById(R.id.ll_original).isShown());
		assertEquals("回收黄板纸，价格从优", ((TextView) a.findViewById(R.id.tv_originalContent)).getText().toString());
		a.findViewById(R.id.ll_original).performClick();
		// Tapping the original box opens the detail of the original post.
		assertEquals(original, Robo.waitForStart(CircleIndustryOriginalActivity.class).getStringExtra("infoId"));

		a.findViewById(R.id.ll_share).performClick();
		popup().getContentView().findViewById(R.id.tv_circle).performClick();
		// Sharing into the circle passes the repost's id, not the original's.
		assertEquals(repost, Robo.waitForStart(CircleIndustrySendShareActivity.class).getStringExtra("infoId"));

		// The delete view is shown because the repost belongs to the signed-in member.
		assertTrue(a.findViewById(R.id.tv_delete).isShown());
		a.findViewById(R.id.tv_delete).performClick();
		// Deleting finishes the screen. Only the repost leaves the backend, and the original
		// stays.
		Robo.waitUntil(a::isFinishing);
		assertNull(Robo.server().one("circle", "id", repost));
		assertNotNull(Robo.server().one("circle", "id", original));
	}
}

/*
 * Tests the signed-in member's own credit evaluations. MyReputationEvaluationActivity, opened with
 * mark 0, lists them under three status tabs, and each row offers cause, delete and resend
 * actions. A tapped row opens MyHomeReputaEvalaInfoActivity, where comments are added, replied to
 * and deleted. The evaluation list carries a header and a footer, so a single evaluation gives a
 * count of 3 and sits at position 1.
 */
package com.example.zxwfz.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.home.CreditListTest;
import com.example.zxwfz.home.HomeCreditRatingActivity;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.NewsListView;
import com.tellalin.toolkit.util.Unicode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreditsTest {

	static MyReputationEvaluationActivity mine() {
		return Robo.launch(MyReputationEvaluationActivity.class, new Intent().putExtra("mark", "0"));
	}

	static NewsListView rows(MyReputationEvaluationActivity a) {
		return (NewsListView) a.findViewById(R.id.lv_supply);
	}

	static String title(MyReputationEvaluationActivity a, int position) {
		// Items are HomeList models. Position 0 is the header, so the first evaluation is read at
		// 1.
		return ((HomeList) rows(a).getItemAtPosition(position)).title;
	}

	/** Shows the row of the list as the screen draws it. */
	static View row(MyReputationEvaluationActivity a, int position) {
		ListView lv = rows(a);
		// getView with no convertView builds a fresh row, so clicks on it run the adapter's
		// listeners without a layout pass.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void threeStatusTabs() {
		Map<String, String> me = Robo.signIn("13500000401");
		me.put("approveIcon", "1");
		CreditListTest.approved(me, "已通过的评价");
		// These two evaluations are saved without approval. The third one's content is what the
		// rejected tab's cause later quotes back.
		Robo.post("saveCredit", "memberId", me.get("id"), "title", "没有凭证的评价", "content", "等待审核");
		Robo.post("saveCredit", "memberId", me.get("id"), "title", "违规评价", "content", "详情加微信");
		MyReputationEvaluationActivity a = mine();
		// Each tab holds exactly one evaluation, so each wait looks for a count of 3 (header, one
		// row, footer) together with the expected title.
		Robo.waitUntil(() -> rows(a).getAdapter() != null && rows(a).getCount() == 3);
		assertEquals("已通过的评价", title(a, 1));

		a.findViewById(R.id.tv_audit).performClick();
		Robo.waitUntil(() -> rows(a).getCount() == 3 && "没有凭证的评价".equals(title(a, 1)));

		a.findViewById(R.id.tv_reject).performClick();
		Robo.waitUntil(() -> rows(a).getCount() == 3 && "违规评价".equals(title(a, 1)));
		row(a, 1).findViewById(R.id.tv_show_cause).performClick();
		assertEquals("含有违规内容：加微信", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		a.findViewById(R.id.title_right_textview).performClick();
		Robo.waitForStart(HomeCreditRatingActivity.class);
	}

	@Test
	public void deleteOne() {
		Map<String, String> me = Robo.signIn("13500000411");
		Map<String, String> credit = CreditListTest.approved(me, "要删除的评价");
		MyReputationEvaluationActivity a = mine();
		Robo.waitUntil(() -> rows(a).getCount() == 3);
		row(a, 1).findViewById(R.id.tv_supply_delete).performClick();
		// The negative button confirms the delete. The list drops to its header and footer, a
		// count of 2, and the server row is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Robo.waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(a).getCount());
		assertNull(Robo.server().one("credit", "id", credit.get("id")));
	}

	@Test
	public void resendAPublishedOne() {
		Map<String, String> me = Robo.signIn("13500000421");
		CreditListTest.approved(me, "要重发的评价");
		MyReputationEvaluationActivity a = mine();
		Robo.waitUntil(() -> rows(a).getCount() == 3);
		View resend = row(a, 1).findViewById(R.id.tv_resend);
		// An approved evaluation shows the resend action.
		assertEquals(View.VISIBLE, resend.getVisibility());
		resend.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Robo.waitUntil(() -> "重发成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void openOneCommentReplyDelete() {
		Map<String, String> me = Robo.signIn("13500000431");
		Map<String, String> credit = CreditListTest.approved(me, "我的评价详情");
		Map<String, String> other = Robo.member("13500000432");
		// The other member's comment content is passed through Unicode.string2Unicode before it is
		// posted.
		Robo.post("saveCreditComment", "memberId", other.get("id"), "msgID", credit.get("id"), "msgContent", Unicode.string2Unicode("合作愉快"));
		MyReputationEvaluationActivity list = mine();
		Robo.waitUntil(() -> rows(list).getCount() == 3);
		// Position 1 is the evaluation row rather than the header, and the intent started for it
		// carries the evaluation's id as infoId.
		rows(list).performItemClick(null, 1, 1);
		Intent i = Robo.waitForStart(MyHomeReputaEvalaInfoActivity.class);
		assertEquals(credit.get("id"), i.getStringExtra("infoId"));

		MyHomeReputaEvalaInfoActivity a = Robo.launch(MyHomeReputaEvalaInfoActivity.class, i);
		TextView count = (TextView) a.findViewById(R.id.tv_commentNum);
		ListView lv = (ListView) a.findViewById(R.id.lv_comment);
		// The comment list has no header or footer, so the one existing comment gives a count of
		// 1.
		Robo.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		assertEquals("(1)", count.getText().toString());
		// ll_comment opens the comment bar for a new top-level comment, and send types into that
		// bar.
		a.findViewById(R.id.ll_comment).performClick();
		send("感谢大家的评价");
		Robo.waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertEquals("(2)", count.getText().toString());
		assertEquals("感谢大家的评价", text(lv, 1));

		// Tapping the first comment opens the bar as a reply to it, and the reply is listed third.
		lv.performItemClick(null, 0, 0);
		send("谢谢");
		Robo.waitUntil(() -> lv.getAdapter().getCount() == 3 && "(3)".equals(count.getText().toString()));
		assertEquals("谢谢", text(lv, 2));

		// Tapping the member's own comment at position 1 opens a dialog whose send action deletes
		// that comment. The count falls to (2) and the reply moves up to position 1.
		lv.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
		Robo.waitUntil(() -> "(2)".equals(count.getText().toString()) && lv.getAdapter().getCount() == 2);
		assertEquals("谢谢", text(lv, 1));
	}

	static String text(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_content)).getText().toString();
	}

	/** Types into the comment bar that is showing and sends it. */
	static void send(String text) {
		// Reads the latest popup window, so it must follow the click that shows the comment bar.
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) bar.findViewById(R.id.commentEdit)).setText(text);
		((Button) bar.findViewById(R.id.commentButton)).performClick();
	}
}

/*
 * Robolectric tests for HomeReputaEvalaInfoActivity, the screen that shows one credit evaluation.
 * Each test seeds rows on the Robo server: an approved evaluation through CreditListTest.approved,
 * and comments posted straight to saveCreditComment. It then signs in a member and launches the
 * screen with the row id as "infoId". From there it drives views, popups and dialogs, and checks
 * both what is shown and what the server tables hold. The helpers read the comment ListView
 * through its adapter, so counts and texts do not depend on how the list is laid out.
 */
package com.example.zxwfz.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.circle.CircleReportActivity;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.other.RegistrationActivity;
import com.tellalin.toolkit.util.Unicode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditDetailTest {

	/** A member certified as a company (badge 3). */
	static Map<String, String> certified(String phone) {
		Map<String, String> u = Robo.member(phone);
		// Overwrites the badge fields that Robo.member set. The opening test expects identityName
		// in tv_identity and a visible iv_isAuthentication icon.
		u.put("approveIcon", "3");
		u.put("identityName", "打包站");
		return u;
	}

	static String comment(Map<String, String> who, Map<String, String> credit, String text) {
		// Goes around the UI to the server call directly. The text is encoded with
		// Unicode.string2Unicode, the same form the UI stores, as commentReplyAndDeleteOwnComment
		// checks.
		return Robo.post("saveCreditComment", "memberId", who.get("id"), "msgID", credit.get("id"), "msgContent", Unicode.string2Unicode(text));
	}

	static HomeReputaEvalaInfoActivity open(Map<String, String> credit) {
		HomeReputaEvalaInfoActivity a = Robo.launch(HomeReputaEvalaInfoActivity.class, new Intent().putExtra("infoId", credit.get("id")));
		// tv_content fills only once the detail answer has been applied. Waiting for it makes the
		// name, identity and count fields safe to read afterwards.
		Robo.waitUntil(() -> ((TextView) a.findViewById(R.id.tv_content)).getText().length() > 0);
		return a;
	}

	static int comments(HomeReputaEvalaInfoActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_comment);
		// Returns zero while no adapter is set, so waitUntil can poll a count before the first
		// comment answer arrives.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	static String commentText(HomeReputaEvalaInfoActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.lv_comment);
		// Builds a fresh row for position i from the adapter instead of reading a laid-out child,
		// so rows outside the visible area can be read too.
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_content)).getText().toString();
	}

	static String text(HomeReputaEvalaInfoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the comment bar that is showing and sends it. */
	static void send(String text) {
		// The comment bar is a PopupWindow, and the latest one shown on the application is taken.
		// The caller must have just opened the bar, by tapping ll_comment or a comment row.
		View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) bar.findViewById(R.id.commentEdit)).setText(text);
		((Button) bar.findViewById(R.id.commentButton)).performClick();
	}

	@Test
	public void openFromTheListShowsDetailAndComments() {
		Map<String, String> author = certified("13500000201");
		Map<String, String> credit = CreditListTest.approved(author, "华南纸业信誉好");
		// Another member's comment gives the detail exactly one comment, so the count shows "(1)".
		comment(Robo.member("13500000202"), credit, "同意，付款及时");
		Robo.signIn("13500000203");
		HomeReputationEvaluationList list = Robo.launch(HomeReputationEvaluationList.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv_repu_eva_list);
		// Waits until the new evaluation sits at position 1, the position the click below uses.
		Robo.waitUntil(() -> lv.getCount() > 2 && "华南纸业信誉好".equals(CreditListTest.title(lv, 1)));
		lv.performItemClick(null, 1, 1);
		Intent detail = Robo.waitForStart(HomeReputaEvalaInfoActivity.class);
		// The list passes only the row id to the detail screen.
		assertEquals(credit.get("id"), detail.getStringExtra("infoId"));

		// Robolectric only records the started intent, so the detail is launched here with the
		// same extra.
		HomeReputaEvalaInfoActivity a = open(credit);
		// The expected display name ends in the last four digits of the author's phone.
		assertEquals("会员0201", text(a, R.id.tv_name));
		assertEquals("打包站", text(a, R.id.tv_identity));
		assertEquals("华南纸业信誉好的评价内容", text(a, R.id.tv_content));
		assertEquals("(1)", text(a, R.id.tv_commentNum));
		assertEquals(View.VISIBLE, a.findViewById(R.id.iv_isAuthentication).getVisibility());
		Robo.waitUntil(() -> comments(a) == 1);
		assertEquals("同意，付款及时", commentText(a, 0));
	}

	@Test
	public void viewPowerRefusals() {
		Map<String, String> credit = CreditListTest.approved(certified("13500000211"), "将被撤回的评价");
		Map<String, String> me = Robo.signIn("13500000212");
		HomeReputationEvaluationList list = Robo.launch(HomeReputationEvaluationList.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv_repu_eva_list);
		Robo.waitUntil(() -> lv.getCount() > 2 && "将被撤回的评价".equals(CreditListTest.title(lv, 1)));

		// The status is changed after the list has loaded. Opening the item then meets status 0
		// and is refused with the "does not exist or not approved" toast.
		credit.put("status", "0");
		lv.performItemClick(null, 1, 1);
		Robo.waitUntil(() -> "该评价不存在或未通过审核".equals(ShadowToast.getTextOfLatestToast()));

		credit.put("status", "1");
		// With status restored but the signed-in member's user row removed, the next click goes to
		// RegistrationActivity with the not-a-member toast.
		Robo.server().table("user").remove(me);
		lv.performItemClick(null, 1, 1);
		Robo.waitForStart(RegistrationActivity.class);
		assertEquals("您还不是会员，请先注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentReplyAndDeleteOwnComment() {
		Map<String, String> credit = CreditListTest.approved(certified("13500000221"), "纸厂评价");
		comment(Robo.member("13500000222"), credit, "回款慢");
		Map<String, String> me = Robo.signIn("13500000223");
		HomeReputaEvalaInfoActivity a = open(credit);
		Robo.waitUntil(() -> comments(a) == 1);

		// Tapping ll_comment opens the bar for a top-level comment, which is appended as the
		// second row.
		a.findViewById(R.id.ll_comment).performClick();
		send("好评 👍 值得合作");
		Robo.waitUntil(() -> comments(a) == 2);
		assertEquals("(2)", text(a, R.id.tv_commentNum));
		assertEquals("好评 👍 值得合作", commentText(a, 1));
		// The emoji checks the round trip. The server holds the string2Unicode form, while the
		// list shows the decoded text.
		assertEquals(Unicode.string2Unicode("好评 👍 值得合作"), Robo.server().find("creditComment", "memberId", me.get("id")).get(0).get("content"));

		ListView lv = (ListView) a.findViewById(R.id.lv_comment);
		// Tapping the first comment, by member 0222, opens the bar as a reply to it. The reply row
		// then names that member in tv_oppositeName with a trailing colon.
		lv.performItemClick(null, 0, 0);
		send("已经结清了");
		Robo.waitUntil(() -> comments(a) == 3);
		assertEquals("(3)", text(a, R.id.tv_commentNum));
		View reply = lv.getAdapter().getView(2, null, lv);
		assertEquals("会员0222:", ((TextView) reply.findViewById(R.id.tv_oppositeName)).getText().toString());
		assertEquals("已经结清了", ((TextView) reply.findViewById(R.id.tv_content)).getText().toString());

		// Tapping one's own comment at position 1 opens a confirm dialog, and tv_send deletes it.
		// That leaves two rows, with the reply moved up to index 1 and the count back to "(2)".
		lv.performItemClick(null, 1, 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_send).performClick();
		Robo.waitUntil(() -> comments(a) == 2 && "(2)".equals(text(a, R.id.tv_commentNum)));
		assertEquals("已经结清了", commentText(a, 1));
	}

	@Test
	public void picturesAndAuthorProfile() throws Exception {
		Map<String, String> author = certified("13500000231");
		// Real PNG bytes from the app's resources, so the image loader can decode them.
		byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/userpic.png"));
		// Two uploaded URLs joined by a comma, the list format both imgList and bigImgList use.
		String urls = Robo.server().keepUpload("a.png", png) + "," + Robo.server().keepUpload("b.png", png);
		Map<String, String> credit = CreditListTest.approved(author, "有图评价");
		credit.put("imgList", urls);
		credit.put("bigImgList", urls);
		Robo.signIn("13500000232");
		HomeReputaEvalaInfoActivity a = open(credit);
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		// Waits for the loader to set a drawable on cell 1 before that cell is clicked.
		Robo.waitUntil(() -> ((android.widget.ImageView) cell.findViewById(R.id.iv)).getDrawable() != null);

		grid.performItemClick(cell, 1, 1);
		Intent pics = Robo.waitForStart(CirclePicActivity.class);
		// ID carries the clicked position, 1, and the full bigImgList is passed along unchanged.
		assertEquals(1, pics.getIntExtra("ID", 0));
		assertEquals(urls, pics.getStringExtra("bigImgList"));

		// Tapping the author's name opens their profile with the member id and display name.
		a.findViewById(R.id.tv_name).performClick();
		Intent profile = Robo.waitForStart(CircleIndustryMyInfoActivity.class);
		assertEquals(author.get("id"), profile.getStringExtra("memberId"));
		assertEquals("会员0231", profile.getStringExtra("name"));
	}

	@Test
	public void reportFromTheTitleMenu() {
		Map<String, String> credit = CreditListTest.approved(certified("13500000241"), "被举报的评价");
		Map<String, String> me = Robo.signIn("13500000242");
		HomeReputaEvalaInfoActivity a = open(credit);
		// The title's right icon opens a menu popup whose tv_report entry starts
		// CircleReportActivity.
		a.findViewById(R.id.title_right_imageview).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.tv_report).performClick();
		Intent i = Robo.waitForStart(CircleReportActivity.class);

		CircleReportActivity report = Robo.launch(CircleReportActivity.class, i);
		ListView reasons = (ListView) report.findViewById(R.id.lv_report);
		// Row 1 of the reason list is built from the adapter and clicked. The test expects the
		// stored reportType to be "1".
		View row = reasons.getAdapter().getView(1, null, reasons);
		reasons.performItemClick(row, 1, 1);
		((EditText) report.findViewById(R.id.et_content)).setText("恶意诋毁");
		report.findViewById(R.id.btn_confirm).performClick();
		// The report screen finishes once the server accepts the report.
		Robo.waitUntil(report::isFinishing);
		assertEquals("举报成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> stored = Robo.server().one("report", "memberId", me.get("id"));
		assertNotNull(stored);
		// The evaluation id is stored in friendCircleInfoID.
		assertEquals(credit.get("id"), stored.get("friendCircleInfoID"));
		assertEquals("1", stored.get("reportType"));
		assertEquals("恶意诋毁", stored.get("explain"));
	}

	@Test
	public void collectFromTheTitleMenu() {
		Map<String, String> credit = CreditListTest.approved(certified("13500000251"), "值得收藏的评价");
		Robo.signIn("13500000252");
		HomeReputaEvalaInfoActivity a = open(credit);
		a.findViewById(R.id.title_right_imageview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_collection).performClick();
		// The first collection is answered with the success toast.
		Robo.waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.title_right_imageview).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_collection).performClick();
		// A second collect of the same evaluation by the same member must be answered with the
		// already-collected toast.
		Robo.waitUntil(() -> "已收藏过！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareBySms() {
		Map<String, String> credit = CreditListTest.approved(certified("13500000261"), "分享的评价");
		Robo.signIn("13500000262");
		HomeReputaEvalaInfoActivity a = open(credit);
		a.findViewById(R.id.ll_share).performClick();
		// The share popup's message entry starts MySmsActivity. Its Url extra must end with infoId
		// set to this evaluation's id.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message).performClick();
		Intent sms = Robo.waitForStart(MySmsActivity.class);
		assertTrue(sms.getStringExtra("Url").endsWith("infoId=" + credit.get("id")));
	}
}

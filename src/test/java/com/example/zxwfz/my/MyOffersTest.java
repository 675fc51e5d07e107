/*
 * Robolectric tests of the personal centre's own offers and of another member's offer list. Offers
 * are created with OffersTest.publish, and their server rows are then edited directly to set
 * status, audit remark or company list. The tests then drive MyOfferReleaseActivity's tabs, its
 * delete, resend, cause and amend buttons, and its detail screen, and finally paging in
 * MyMoreOffer. The helpers titles and row read the list's views, and confirm presses the latest
 * dialog's button. Titles carry a nanoTime stamp so each run's rows can be told apart.
 */
package com.example.zxwfz.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.offerhome.HomeOfferReleaseActivity;
import com.example.zxwfz.offerhome.OffersTest;
import com.example.zxwfz.ui.untils.NewsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOffersTest {
	/**
	 * Passed as the third argument of every OffersTest.publish call in these tests.
	 */
	static final String BAOJIA = "4B7FAF0409BB48949050B767AEFD97D9";

	/** My offers as the personal centre opens it. */
	static MyOfferReleaseActivity myOffers() {
		// The "mark" extra of "0" is how these tests open the list as the personal centre does.
		return Robo.launch(MyOfferReleaseActivity.class, new Intent().putExtra("mark", "0"));
	}

	/**
	 * Collects the texts of both title view ids found under the given view, all tv_supply_title
	 * texts first and then all tv_title texts. It works on a whole list or on one row, whichever
	 * layout the row uses.
	 */
	static List<String> titles(View list) {
		List<String> out = new ArrayList<>();
		for (TextView v : OffersTest.views(list, R.id.tv_supply_title)) {
			out.add(v.getText().toString());
		}
		for (TextView v : OffersTest.views(list, R.id.tv_title)) {
			out.add(v.getText().toString());
		}
		return out;
	}

	/** The row view of the list that shows this title. */
	static View row(ListView list, String title) {
		// Only the list's laid-out children are searched, so a row scrolled out of view is not
		// found and the AssertionError names the missing title.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (titles(child).contains(title)) {
				return child;
			}
		}
		throw new AssertionError("no row " + title);
	}

	static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// These tests press the negative button to carry out the delete or resend that the dialog
		// asks about.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	@Test
	public void offersByStatusWithRejectionReason() {
		Robo.signIn("13600000031");
		String stamp = String.valueOf(System.nanoTime());
		OffersTest.publish("13600000031", "已发布" + stamp, BAOJIA);
		// publish returns the new offer's id. Setting status "0" puts this offer on the audit tab,
		// and "3" below puts the next one on the reject tab.
		Robo.server().one("price", "id", OffersTest.publish("13600000031", "待审核" + stamp, BAOJIA)).put("status", "0");
		Map<String, String> rejected = Robo.server().one("price", "id", OffersTest.publish("13600000031", "已驳回" + stamp, BAOJIA));
		rejected.put("status", "3");
		rejected.put("auditRemark", "价格信息不全");
		MyOfferReleaseActivity a = myOffers();
		ListView list = a.findViewById(R.id.lv_supply);
		// Each tab must show exactly its one offer: the default tab shows the published one,
		// tv_audit shows status "0" and tv_reject shows status "3".
		Robo.waitUntil(() -> titles(list).equals(java.util.Collections.singletonList("已发布" + stamp)));
		a.findViewById(R.id.tv_audit).performClick();
		Robo.waitUntil(() -> titles(list).equals(java.util.Collections.singletonList("待审核" + stamp)));
		a.findViewById(R.id.tv_reject).performClick();
		Robo.waitUntil(() -> titles(list).equals(java.util.Collections.singletonList("已驳回" + stamp)));
		// A rejected row hides the resend button, while a published row shows it, as the next test
		// checks.
		assertEquals(View.GONE, row(list, "已驳回" + stamp).findViewById(R.id.tv_resend).getVisibility());
		// The cause dialog's message is the auditRemark stored on the server row.
		row(list, "已驳回" + stamp).findViewById(R.id.tv_show_cause).performClick();
		assertEquals("价格信息不全", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The detail intent must carry the server id of the clicked row's offer.
		list.performItemClick(row(list, "已驳回" + stamp), 1, 1);
		Intent open = Robo.waitForStart(MyOfferDetailsActivity.class);
		assertEquals(rejected.get("id"), open.getStringExtra("id"));
		MyOfferDetailsActivity detail = Robo.launch(MyOfferDetailsActivity.class, open);
		TextView name = detail.findViewById(R.id.offer_name);
		Robo.waitUntil(() -> ("已驳回" + stamp).equals(name.getText().toString()));
	}

	@Test
	public void deleteAndResendOwnOffers() {
		Robo.signIn("13600000032");
		String stamp = String.valueOf(System.nanoTime());
		String older = OffersTest.publish("13600000032", "旧报价" + stamp, BAOJIA);
		String gone = OffersTest.publish("13600000032", "删掉" + stamp, BAOJIA);
		MyOfferReleaseActivity a = myOffers();
		ListView list = a.findViewById(R.id.lv_supply);
		// Both offers must be loaded before the delete button can be found by row.
		Robo.waitUntil(() -> titles(list).size() == 2);
		row(list, "删掉" + stamp).findViewById(R.id.tv_supply_delete).performClick();
		confirm();
		Robo.waitUntil(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Robo.server().one("price", "id", gone));
		// The deleted row leaves the list without a reload, and the server row is gone too.
		assertEquals(java.util.Collections.singletonList("旧报价" + stamp), titles(list));

		// Published after the list loaded, this offer is not in the list, and it gets a seq value
		// for comparison.
		String newer = OffersTest.publish("13600000032", "新报价" + stamp, BAOJIA);
		View resend = row(list, "旧报价" + stamp).findViewById(R.id.tv_resend);
		assertEquals(View.VISIBLE, resend.getVisibility());
		resend.performClick();
		confirm();
		Robo.waitUntil(() -> "重发成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Resend must move the older offer ahead of the newer one. For example, if the newer offer
		// had seq 5, the resent older offer must now have a seq above 5.
		assertTrue(Integer.parseInt(Robo.server().one("price", "id", older).get("seq"))
				> Integer.parseInt(Robo.server().one("price", "id", newer).get("seq")));
	}

	@Test
	public void editOwnOffer() {
		Robo.signIn("13600000033");
		String title = "要修改" + System.nanoTime();
		String id = OffersTest.publish("13600000033", title, BAOJIA);
		Map<String, String> offer = Robo.server().one("price", "id", id);
		// The offer is made a rejected one with a remark and a company list, so the test can check
		// what an edit keeps and what it resets.
		offer.put("status", "3");
		offer.put("auditRemark", "价格信息不全");
		offer.put("companyList", "7,9,");
		MyOfferReleaseActivity a = myOffers();
		ListView list = a.findViewById(R.id.lv_supply);
		// the first load (nothing published) ends before the tab changes, as a user sees it
		Robo.waitUntil(() -> a.findViewById(R.id.tv_noinfo).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.tv_reject).performClick();
		Robo.waitUntil(() -> titles(list).contains(title));
		row(list, title).findViewById(R.id.tv_supply_amend).performClick();
		Intent amend = Robo.waitForStart(HomeOfferReleaseActivity.class);
		HomeOfferReleaseActivity edit = Robo.launch(HomeOfferReleaseActivity.class, amend);
		EditText et = edit.findViewById(R.id.et_title);
		Robo.waitUntil(() -> title.equals(et.getText().toString()));
		// The amend screen hides the paper-info section for this offer.
		assertEquals(View.GONE, edit.findViewById(R.id.offer_release_layout_paper_info).getVisibility());
		// The details field shows the stored HTML markup as text, with its tags included.
		assertEquals("<p>" + title + "详情</p>", ((EditText) edit.findViewById(R.id.et_particulars)).getText().toString());
		et.setText(title + "（已更新）");
		edit.findViewById(R.id.tv_confirm).performClick();
		// Saving finishes the edit screen, and only then are the server row's fields checked.
		Robo.waitUntil(edit::isFinishing);
		// The edit keeps companyList, sets status to "1" and clears auditRemark on the same map
		// the server holds.
		assertEquals(title + "（已更新）", offer.get("title"));
		assertEquals("7,9,", offer.get("companyList"));
		assertEquals("1", offer.get("status"));
		assertEquals("", offer.get("auditRemark"));
		// The member still has one price row, so the save updated the existing offer instead of
		// adding a new one.
		assertEquals(1, Robo.server().find("price", "memberId", Robo.server().one("price", "id", id).get("memberId")).size());
	}

	@Test
	public void membersOffersArePaged() {
		// One member writes the offers while another signs in, so the list shows someone else's
		// offers.
		Map<String, String> u = Robo.member("13600000034");
		Robo.signIn("13600000035");
		for (int i = 0; i < 12; i++) {
			OffersTest.publish("13600000034", "会员报价" + i, BAOJIA);
		}
		MyMoreOffer a = Robo.launch(MyMoreOffer.class, new Intent().putExtra("type", "1").putExtra("name", u.get("realname") + "的")
				.putExtra("memberId", u.get("id")));
		NewsListView list = a.findViewById(R.id.lv_share);
		Robo.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		// Newest first: the last offer published is at list position 1.
		assertEquals("会员报价11", ((com.example.zxwfz.ui.model.HomeList) list.getItemAtPosition(1)).title);
		// Scrolling far past the end brings the last row into view, which the next line checks
		// before the load is triggered.
		list.scrollListBy(100000);
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// The next page is requested through the list's own scroll-state callback, called by hand
		// with the idle state.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Robo.waitUntil(() -> list.getAdapter().getCount() == 14);
		// After the second page loads, position 12 holds the first offer published.
		assertEquals("会员报价0", ((com.example.zxwfz.ui.model.HomeList) list.getItemAtPosition(12)).title);
	}
}

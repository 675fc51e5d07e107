/*
 * Tests the offers tab of MainActivity and the offer detail screen. publish posts offers and
 * returns the newest id with a title, and offersTab opens the tab and waits for it to load.
 * titles, tapOffer, clickInDialog and find read and drive the list and dialogs by text. Titles
 * carry System.nanoTime() so rows from other tests or runs do not match searches. The tests cover
 * category switching, search, paging, and how a tapped offer responds to its owner, other members,
 * buyers, members, guests, removed offers and notification launches.
 */
package com.example.zxwfz.offerhome;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.RechargeActivity;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.other.WelcomeActivity;
import com.example.zxwfz.wxapi.SelectPayActivity;
import com.example.zxwfz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
	/**
	 * typeId values that place an offer in the first and the second category of the grid; the
	 * tests pass them to publish.
	 */
	static final String BAOJIA = "4B7FAF0409BB48949050B767AEFD97D9";
	static final String DONGTAI = "C73951AD7D4A4273BAFA477ADEA9D834";

	/** An offer published by the member (set-up); returns its id. */
	public static String publish(String phone, String title, String typeId) {
		Map<String, String> u = Robo.server().one("user", "mobile", phone);
		Robo.post("savePrice", "memberId", u.get("id"), "title", title, "typeId", typeId, "typeName", "", "content",
				"<p>" + title + "详情</p>", "keyWord", title);
		// The last row with this title is taken as the new offer, so repeated titles still return
		// the latest id.
		List<Map<String, String>> rows = Robo.server().find("price", "title", title);
		return rows.get(rows.size() - 1).get("id");
	}

	/** The offers tab as the user reaches it: the main screen, then the 报价 tab. */
	static MainActivity offersTab() {
		MainActivity main = Robo.launch(MainActivity.class, new Intent());
		main.findViewById(R.id.tab_offer).performClick();
		// The wait ends when the category grid has items and the list shows at least one title or
		// tv_text is visible, so an empty list does not hang it.
		Robo.waitUntil(() -> ((GridView) main.findViewById(R.id.gv_class)).getCount() > 0
				&& (!titles(main).isEmpty() || main.findViewById(R.id.tv_text).getVisibility() == View.VISIBLE));
		return main;
	}

	/**
	 * Sets the keyword and taps search; results arrive later, so callers wait on titles.
	 */
	static void search(MainActivity main, String keyword) {
		((EditText) main.findViewById(R.id.et_keyword)).setText(keyword);
		main.findViewById(R.id.tv_search).performClick();
	}

	/** Texts of the views with this id under root, in order. */
	public static List<TextView> views(View root, int id) {
		List<TextView> out = new ArrayList<>();
		if (root.getId() == id) {
			out.add((TextView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return out;
	}

	static List<String> titles(MainActivity main) {
		List<String> out = new ArrayList<>();
		for (TextView v : views(main.findViewById(R.id.lv_spotoffer), R.id.offer_title)) {
			out.add(v.getText().toString());
		}
		return out;
	}

	/** Taps the row showing this title. */
	static void tapOffer(MainActivity main, String title) {
		// Clicks the title's parent view, which is the row container, to open the offer.
		for (TextView v : views(main.findViewById(R.id.lv_spotoffer), R.id.offer_title)) {
			if (v.getText().toString().equals(title)) {
				((View) v.getParent()).performClick();
				return;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** Clicks the view showing this text in the latest dialog. */
	public static void clickInDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails with a message naming the text when no visible view in the dialog shows it.
		assertNotNull(d);
		View v = find(d.getWindow().getDecorView(), text);
		assertNotNull("no button " + text, v);
		v.performClick();
	}

	static View find(View root, String text) {
		// Unlike the other find helpers, this one matches only a visible TextView, so hidden
		// buttons with the same text are skipped.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.getVisibility() == View.VISIBLE) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	@Test
	public void browseByCategoryAndSearch() {
		Robo.signIn("13600000001");
		// The stamp makes the three titles unique to this run.
		String stamp = String.valueOf(System.nanoTime());
		publish("13600000001", "黄板纸报价" + stamp, BAOJIA);
		publish("13600000001", "白板纸报价" + stamp, BAOJIA);
		publish("13600000001", "废纸动态" + stamp, DONGTAI);
		MainActivity main = offersTab();
		GridView classes = main.findViewById(R.id.gv_class);
		assertEquals("报价", ((TextView) classes.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		Robo.waitUntil(() -> titles(main).contains("白板纸报价" + stamp));
		// The offer published last should be at the top, and the offer from the other category
		// should not be listed.
		assertEquals(0, titles(main).indexOf("白板纸报价" + stamp));
		assertTrue(titles(main).contains("黄板纸报价" + stamp));
		assertFalse(titles(main).contains("废纸动态" + stamp));

		classes.performItemClick(classes.getChildAt(1), 1, 1);
		Robo.waitUntil(() -> titles(main).contains("废纸动态" + stamp));

		classes.performItemClick(classes.getChildAt(0), 0, 0);
		Robo.waitUntil(() -> titles(main).contains("白板纸报价" + stamp));
		search(main, "黄板纸报价" + stamp);
		Robo.waitUntil(() -> titles(main).equals(java.util.Collections.singletonList("黄板纸报价" + stamp)));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() {
		Robo.signIn("13600000002");
		String stamp = String.valueOf(System.nanoTime());
		// 32 offers share one stamp. The first page should hold 30, starting with -31, and
		// scrolling to the bottom should add the last 2, ending with -0.
		for (int i = 0; i < 32; i++) {
			publish("13600000002", "分页" + stamp + "-" + i, BAOJIA);
		}
		MainActivity main = offersTab();
		search(main, "分页" + stamp);
		Robo.waitUntil(() -> titles(main).size() == 30);
		assertEquals("分页" + stamp + "-31", titles(main).get(0));
		// The second child of lv_spotoffer is taken as its ScrollView; scrolling far past the end
		// should trigger the next-page load.
		ScrollView scroll = (ScrollView) ((ViewGroup) main.findViewById(R.id.lv_spotoffer)).getChildAt(1);
		scroll.scrollTo(0, 1000000);
		Robo.waitUntil(() -> titles(main).size() == 32);
		assertEquals("分页" + stamp + "-0", titles(main).get(31));
	}

	@Test
	public void ownOfferOpensItsDetails() {
		Robo.signIn("13600000003");
		String title = "自己的报价" + System.nanoTime();
		String id = publish("13600000003", title, BAOJIA);
		MainActivity main = offersTab();
		search(main, title);
		Robo.waitUntil(() -> titles(main).contains(title));
		tapOffer(main, title);
		// The member's own offer opens directly with tag "1". Going back finishes the screen
		// without starting another one.
		Intent i = Robo.waitForStart(ReceiveMessagesActivity.class);
		assertEquals(id, i.getStringExtra("PriceID"));
		assertEquals("1", i.getStringExtra("tag"));
		ReceiveMessagesActivity detail = Robo.launch(ReceiveMessagesActivity.class, i);
		TextView name = detail.findViewById(R.id.offer_name);
		Robo.waitUntil(() -> title.equals(name.getText().toString()));
		detail.findViewById(R.id.title_left_imageview).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void lockedOfferIsUnlockedBySharingToMoments() {
		// The offer belongs to a member other than the one signed in, so tapping it should open a
		// dialog with a share-to-view choice.
		Robo.member("13600000004");
		String title = "别人的报价" + System.nanoTime();
		String id = publish("13600000004", title, BAOJIA);
		Map<String, String> me = Robo.signIn("13600000005");
		MainActivity main = offersTab();
		search(main, title);
		Robo.waitUntil(() -> titles(main).contains(title));
		tapOffer(main, title);
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享查看") != null);
		clickInDialog("分享查看");
		Intent share = Robo.waitForStart(WXEntryActivity.class);
		Robo.launch(WXEntryActivity.class, share);
		Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("分享成功，您已可以查看该条报价", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Sharing should write a priceShareLog row that links this member to the offer. After
		// that, the same tap opens the detail screen.
		assertEquals(id, Robo.server().one("priceShareLog", "memberId", me.get("id")).get("priceId"));

		tapOffer(main, title);
		assertEquals(id, Robo.waitForStart(ReceiveMessagesActivity.class).getStringExtra("PriceID"));
	}

	@Test
	public void lockedOfferOffersSingleAndMembershipPurchase() {
		Robo.member("13600000006");
		String title = "动态" + System.nanoTime();
		String id = publish("13600000006", title, DONGTAI);
		Robo.signIn("13600000007");
		MainActivity main = offersTab();
		GridView classes = main.findViewById(R.id.gv_class);
		// The second category lists DONGTAI offers. Their dialog offers a single purchase but no
		// share choice.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		search(main, title);
		Robo.waitUntil(() -> titles(main).contains(title));
		tapOffer(main, title);
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1元购买") != null);
		assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享查看"));
		clickInDialog("1元购买");
		// The single purchase starts SelectPayActivity with the offer id as msgId. A second tap
		// should offer buying a membership, which starts RechargeActivity with jumpmark "2".
		assertEquals(id, Robo.waitForStart(SelectPayActivity.class).getStringExtra("msgId"));

		tapOffer(main, title);
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("在线购买");
		Intent recharge = Robo.waitForStart(RechargeActivity.class);
		assertEquals("2", recharge.getStringExtra("jumpmark"));
		assertEquals("动态列表", recharge.getStringExtra("source"));
	}

	@Test
	public void paidOfferAndRunningMembershipOpenOffers() {
		Robo.member("13600000012");
		String stamp = String.valueOf(System.nanoTime());
		String bought = publish("13600000012", "已购买" + stamp, BAOJIA);
		String other = publish("13600000012", "会员可看" + stamp, BAOJIA);
		Map<String, String> me = Robo.signIn("13600000013");
		// A price order in state "1" for the first offer should open it directly. A membership
		// that ended 10 days ago still leaves the second offer behind a purchase dialog.
		Robo.server().insert("order", Server.row("orderClass", "price", "memberID", me.get("id"), "msgId", bought, "state", "1"));
		Robo.server().insert("membership", Server.row("memberId", me.get("id"), "memberType", "2", "gradeName", "报价会员",
				"startTime", LocalDate.now().minusDays(40).toString(), "endTime", LocalDate.now().minusDays(10).toString()));
		MainActivity main = offersTab();
		search(main, stamp);
		Robo.waitUntil(() -> titles(main).size() == 2);
		tapOffer(main, "已购买" + stamp);
		assertEquals(bought, Robo.waitForStart(ReceiveMessagesActivity.class).getStringExtra("PriceID"));
		tapOffer(main, "会员可看" + stamp);
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2元购买") != null);
		ShadowDialog.getLatestDialog().cancel();

		// Adding a membership that runs from today for 30 days should then open the second offer
		// directly.
		Robo.server().insert("membership", Server.row("memberId", me.get("id"), "memberType", "2", "gradeName", "报价会员",
				"startTime", LocalDate.now().toString(), "endTime", LocalDate.now().plusDays(30).toString()));
		tapOffer(main, "会员可看" + stamp);
		assertEquals(other, Robo.waitForStart(ReceiveMessagesActivity.class).getStringExtra("PriceID"));
	}

	@Test
	public void offerRemovedSinceListingIsReported() {
		Robo.member("13600000010");
		String title = "已删除" + System.nanoTime();
		String id = publish("13600000010", title, BAOJIA);
		Robo.signIn("13600000011");
		MainActivity main = offersTab();
		search(main, title);
		Robo.waitUntil(() -> titles(main).contains(title));
		// The offer is deleted after it was listed, so tapping it should show an alert that it no
		// longer exists.
		Robo.server().table("price").remove(Robo.server().one("price", "id", id));
		tapOffer(main, title);
		Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("该报价不存在或已下架", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void guestIsAskedToLogIn() {
		Robo.signIn("13600000008");
		String title = "游客" + System.nanoTime();
		publish("13600000008", title, BAOJIA);
		// deleteAll empties the local user database, so no one is signed in while the server still
		// has the offer. Both an offer tap and the publish button should then ask for login.
		new DbHelper(RuntimeEnvironment.getApplication()).deleteAll();
		MainActivity main = offersTab();
		search(main, title);
		Robo.waitUntil(() -> titles(main).contains(title));
		tapOffer(main, title);
		clickInDialog("登录");
		Robo.waitForStart(LoginActivity.class);
		main.findViewById(R.id.tv_relase).performClick();
		clickInDialog("登录");
		Robo.waitForStart(LoginActivity.class);
	}

	@Test
	public void offerFromNotificationGoesBackToTheStart() {
		Robo.signIn("13600000009");
		String title = "推送报价" + System.nanoTime();
		String id = publish("13600000009", title, BAOJIA);
		// Opened with tag "0" as from a notification, the detail screen's back button should lead
		// to WelcomeActivity. An unknown PriceID should show iv_error.
		ReceiveMessagesActivity a = Robo.launch(ReceiveMessagesActivity.class, new Intent().putExtra("PriceID", id).putExtra("tag", "0"));
		TextView name = a.findViewById(R.id.offer_name);
		Robo.waitUntil(() -> title.equals(name.getText().toString()));
		a.findViewById(R.id.title_left_imageview).performClick();
		assertTrue(a.isFinishing());
		Robo.waitForStart(WelcomeActivity.class);

		ReceiveMessagesActivity gone = Robo.launch(ReceiveMessagesActivity.class, new Intent().putExtra("PriceID", "nope").putExtra("tag", "0"));
		Robo.waitUntil(() -> gone.findViewById(R.id.iv_error).getVisibility() == View.VISIBLE);
	}
}

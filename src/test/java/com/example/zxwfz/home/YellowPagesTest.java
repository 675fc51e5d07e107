/*
 * Exercises the company list that item 5 of the home tab's arc menu opens: ordering, the area and
 * identity filters, paging, the closed state, and opening profiles against a free-view limit.
 * company() gives a member a 广州市 profile. open() touches the arc item and waits until mDatas holds
 * the first page, and phones() reads the phone number of each row. Rows are found as the children
 * of the parent of the first row layout, and tap() clicks the row at a phone's index in that same
 * order.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CircleIndustryMyInfoActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.ui.untils.ArcLayout;
import com.tellalin.toolkit.view.GeneralDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YellowPagesTest {

	/** A member with a profile in 广州市 (广东省). */
	private static Map<String, String> company(String phone) {
		Map<String, String> u = Robo.member(phone);
		u.put("provinceId", "440000");
		u.put("cityId", "440100");
		u.put("areaName", "广东省-广州市");
		return u;
	}

	/** The yellow pages as the home tab's arc-menu item 5 opens them. */
	private static HomeVActivity open() {
		MainActivity main = Robo.launch(MainActivity.class, new Intent());
		// Arc menu items react to touches, not clicks, so a down event and an up event are sent to
		// item 5 at its corner.
		View item = ((ArcLayout) main.findViewById(R.id.item_layout)).getChildAt(5);
		long t = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		HomeVActivity a = Robo.launch(HomeVActivity.class, Robo.waitForStart(HomeVActivity.class));
		// Waits for the first page to arrive in mDatas.
		Robo.waitUntil(() -> !a.mDatas.isEmpty());
		return a;
	}

	private static List<String> phones(HomeVActivity a) {
		List<String> out = new ArrayList<>();
		ViewGroup rows = (ViewGroup) a.mXRecyclerView.findViewById(R.id.exhibition_list_item_layout).getParent();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Strips the 手机： label to leave the bare number.
			out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_phone)).getText().toString().replace("手机：", ""));
		}
		return out;
	}

	private static void pick(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are either plain TextViews or layouts whose label has id textView1.
			TextView label = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.textView1);
			if (label.getText().toString().equals(text)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void homeArcMenuOpensCompanyList() {
		Robo.signIn(company("13700000701").get("mobile"));
		Map<String, String> newest = company("13700000702");
		HomeVActivity a = open();
		List<String> shown = phones(a);
		// The company created later is listed before the signed-in one.
		assertTrue(shown.indexOf("13700000702") < shown.indexOf("13700000701"));
		View row = a.mXRecyclerView.findViewById(R.id.exhibition_list_item_layout);
		assertEquals(newest.get("realname"), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The address line shows the profile's areaName.
		assertEquals("广东省-广州市", ((TextView) row.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void closedYellowPagesAreComingSoon() {
		Map<String, String> config = Robo.server().table("payConfig").get(0);
		// joinComList 1 closes the pages. The finally block sets it back to 0 so later tests find
		// them open even if the wait fails.
		config.put("joinComList", "1");
		try {
			MainActivity main = Robo.launch(MainActivity.class, new Intent());
			View item = ((ArcLayout) main.findViewById(R.id.item_layout)).getChildAt(5);
			long t = SystemClock.uptimeMillis();
			// An up event alone is enough to trigger the item here.
			item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
			Robo.waitUntil(() -> "敬请期待！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			config.put("joinComList", "0");
		}
	}

	@Test
	public void areaFilterShowsTheCityOnly() {
		Robo.signIn(company("13700000711").get("mobile"));
		// This member sits in city 440300, so it shows while unfiltered and drops out once 广州市 is
		// picked.
		Robo.member("13700000712").put("cityId", "440300");
		HomeVActivity a = open();
		assertTrue(phones(a).contains("13700000712"));
		a.findViewById(R.id.tv_addres).performClick();
		// The area popup lays out the province list as child 0 and the city list as child 1.
		LinearLayout lists = (LinearLayout) a.AreaPopupWindow.getContentView();
		pick((ListView) lists.getChildAt(0), "广东省");
		pick((ListView) lists.getChildAt(1), "广州市");
		Robo.waitUntil(() -> !phones(a).contains("13700000712"));
		assertTrue(phones(a).contains("13700000711"));
		assertEquals("广州市", ((TextView) a.findViewById(R.id.tv_addres)).getText().toString());
	}

	@Test
	public void identityFilterShowsThatIdentityOnly() {
		Robo.signIn(company("13700000721").get("mobile"));
		Map<String, String> other = company("13700000722");
		HomeVActivity a = open();
		a.findViewById(R.id.tv_identity).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_identity);
		// Row 0 is the catch-all 所有身份, and row 1 is the first real identity.
		assertEquals("所有身份", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textView1)).getText());
		View first = list.getAdapter().getView(1, null, list);
		// The identity id sits in the row's list_tv_tag view.
		String id = ((TextView) first.findViewById(R.id.list_tv_tag)).getText().toString();
		String name = ((TextView) first.findViewById(R.id.textView1)).getText().toString();
		Robo.server().one("user", "mobile", "13700000721").put("identityId", id);
		// Only the signed-in member gets that identity. The other member gets a different id, so
		// the filter excludes it.
		other.put("identityId", id + "x");
		list.performItemClick(first, 1, 1);
		Robo.waitUntil(() -> !phones(a).contains("13700000722"));
		assertTrue(phones(a).contains("13700000721"));
		assertEquals(name, ((TextView) a.findViewById(R.id.tv_identity)).getText().toString());
	}

	@Test
	public void listLoadsTheNextPageOfThirty() {
		Robo.signIn(company("13700000730").get("mobile"));
		// Adds 31 companies, 13700000731 to 13700000761, after the signed-in 13700000730, so the
		// list holds more than one page of 30.
		for (int i = 31; i <= 61; i++) {
			company("137000007" + i);
		}
		HomeVActivity a = open();
		assertEquals(30, a.mDatas.size());
		// The XRecyclerView's second child is a ScrollView. Scrolling it to the bottom of its
		// content loads the next page.
		ScrollView scroll = (ScrollView) a.mXRecyclerView.getChildAt(1);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		Robo.waitUntil(() -> a.mDatas.size() > 30);
		// The first company created shows once the next page is added.
		assertTrue(phones(a).contains("13700000730"));
	}

	@Test
	public void openCompanyShowsProfileUntilFreeViewsAreUsedUp() {
		Robo.signIn(company("13700000741").get("mobile"));
		List<Map<String, String>> targets = new ArrayList<>();
		for (int i = 2; i <= 5; i++) {
			targets.add(company("1370000074" + i));
		}
		HomeVActivity a = open();
		// The first three companies each open their profile with dav 5. Only the first profile is
		// launched, to check its phone and company name.
		for (int i = 0; i < 3; i++) {
			Map<String, String> target = targets.get(i);
			tap(a, target.get("mobile"));
			Intent profile = Robo.waitForStart(CircleIndustryMyInfoActivity.class);
			assertEquals(target.get("id"), profile.getStringExtra("memberId"));
			assertEquals("5", profile.getStringExtra("dav"));
			if (i == 0) {
				CircleIndustryMyInfoActivity shown = Robo.launch(CircleIndustryMyInfoActivity.class, profile);
				Robo.waitUntil(() -> target.get("mobile").equals(((TextView) shown.findViewById(R.id.tv_phone)).getText().toString()));
				assertEquals(target.get("company_Name"), ((TextView) shown.findViewById(R.id.tv_commpany)).getText().toString());
			}
		}
		// The fourth company shows a GeneralDialog instead, and its 购买条数 entry opens
		// HomeVOpenActivity.
		tap(a, targets.get(3).get("mobile"));
		Robo.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GeneralDialog && ShadowDialog.getLatestDialog().isShowing());
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "购买条数").performClick();
		Robo.waitForStart(HomeVOpenActivity.class);

		// A company already viewed still opens its profile.
		tap(a, targets.get(0).get("mobile"));
		Robo.waitForStart(CircleIndustryMyInfoActivity.class);
	}

	/**
	 * Searches depth-first like Ui.find but without its visibility check, so hidden views can
	 * match.
	 */
	private static View text(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void tap(HomeVActivity a, String phone) {
		int i = phones(a).indexOf(phone);
		ViewGroup rows = (ViewGroup) a.mXRecyclerView.findViewById(R.id.exhibition_list_item_layout).getParent();
		rows.getChildAt(i).performClick();
	}
}

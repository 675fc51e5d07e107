/*
 * Drives the offer-publishing flow through Robolectric. An admin member opens the release screen
 * from the offers tab, picks a type from a child list screen, and picks one paper factory from a
 * filtered factory screen. The member then submits, and the test checks the row the server stored.
 * Each child screen is created from the intent its parent fired, finished, and its result handed
 * back by returnResult before the release screen is asserted. Two further tests cover the factory
 * screen's empty search and the release screen's refusals for a missing profile, title or details.
 */
package com.example.zxwfz.offerhome;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.other.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishOfferTest {

	/** Hands the finished screen's result back to the screen that asked for it. */
	static void returnResult(Activity from, Activity to, Intent request) {
		ShadowActivity s = shadowOf(from);
		// Fails early if the child never called finish. The result code and intent it set are then
		// delivered to the parent's result handler as the system would deliver them, so the parent
		// updates before the next assertion.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(request, s.getResultCode(), s.getResultIntent());
	}

	/**
	 * The area popup's content is a LinearLayout whose children are the list columns. The tests
	 * read index 0 as the province list and index 1 as the city list.
	 */
	static ListView areaList(PaperFactoryInfoActivity a, int index) {
		return (ListView) ((LinearLayout) a.AreaPopupWindow.getContentView()).getChildAt(index);
	}

	@Test
	public void adminPublishesOfferToChosenPaperFactories() {
		Map<String, String> u = Robo.member("13600000021");
		u.put("isAdminMember", "1");
		Robo.signIn("13600000021");
		MainActivity main = OffersTest.offersTab();
		main.findViewById(R.id.tv_relase).performClick();
		// The click only records a start. The release screen is then created from that captured
		// intent.
		HomeOfferReleaseActivity release = Robo.launch(HomeOfferReleaseActivity.class, Robo.waitForStart(HomeOfferReleaseActivity.class));

		release.findViewById(R.id.tv_type).performClick();
		Intent pick = Robo.waitForStart(OfferClassActivity.class);
		OfferClassActivity classes = Robo.launch(OfferClassActivity.class, pick);
		ListView types = classes.findViewById(R.id.lv_class);
		// The class list loads asynchronously, so the test waits for its four entries. It then
		// chooses position 1, which the next assertion expects to show as 动态.
		Robo.waitUntil(() -> types.getCount() == 4);
		types.performItemClick(types.getChildAt(1), 1, 1);
		returnResult(classes, release, pick);
		assertEquals("动态", ((TextView) release.findViewById(R.id.tv_type)).getText().toString());

		// With this type chosen, the factory section is expected to be visible, and it gives
		// access to the factory picker.
		assertEquals(View.VISIBLE, release.findViewById(R.id.offer_release_layout_paper_info).getVisibility());
		release.findViewById(R.id.tv_paper_info).performClick();
		Intent pickFactories = Robo.waitForStart(PaperFactoryInfoActivity.class);
		PaperFactoryInfoActivity factories = Robo.launch(PaperFactoryInfoActivity.class, pickFactories);
		ListView list = factories.findViewById(R.id.paper_info_listview);
		// Five factories load unfiltered. The area filter and then the keyword filter narrow the
		// list to two and then to one.
		Robo.waitUntil(() -> list.getCount() == 5);
		factories.findViewById(R.id.paper_info_area_search).performClick();
		ListView provinces = areaList(factories, 0);
		// Positions are found by text rather than hard-coded, so the test does not depend on the
		// order of the area data. The value stays -1 if the entry is absent.
		int guangdong = -1;
		for (int i = 0; i < provinces.getCount(); i++) {
			if ("广东省".equals(provinces.getItemAtPosition(i))) {
				guangdong = i;
			}
		}
		// Choosing a province fills the city column, so the city list is read only after this
		// click.
		provinces.performItemClick(null, guangdong, guangdong);
		ListView cities = areaList(factories, 1);
		int dongguan = -1;
		for (int i = 0; i < cities.getCount(); i++) {
			if ("东莞市".equals(cities.getItemAtPosition(i))) {
				dongguan = i;
			}
		}
		cities.performItemClick(null, dongguan, dongguan);
		// Picking the city reruns the query. Two factories are expected, and the area button then
		// shows the city name.
		Robo.waitUntil(() -> list.getCount() == 2);
		assertEquals("东莞市", ((TextView) factories.findViewById(R.id.paper_info_area_search)).getText().toString());
		((EditText) factories.findViewById(R.id.paper_info_et_keyword)).setText("永兴");
		factories.findViewById(R.id.paper_info_keyword_search).performClick();
		// The keyword search works together with the area filter and leaves one factory. That
		// factory is checked and confirmed with the title-bar button.
		Robo.waitUntil(() -> list.getCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		factories.findViewById(R.id.title_right_textview).performClick();
		returnResult(factories, release, pickFactories);
		// The release screen shows the chosen factory name followed by a newline, hence the
		// trailing newline for a single pick.
		assertEquals("东莞永兴纸品厂\n", ((TextView) release.findViewById(R.id.tv_paper_info)).getText().toString());

		// nanoTime makes the title unique, so the lookup by title below finds only this offer.
		String title = "今日黄板纸行情" + System.nanoTime();
		((EditText) release.findViewById(R.id.et_title)).setText(title);
		((EditText) release.findViewById(R.id.et_particulars)).setText("东莞黄板纸 2100元/吨");
		release.findViewById(R.id.tv_confirm).performClick();
		// Publishing is asynchronous. The screen finishes after the server replies, and only then
		// is the success toast checked.
		Robo.waitUntil(release::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> offer = Robo.server().one("price", "title", title);
		assertEquals(u.get("id"), offer.get("memberId"));
		assertEquals(OffersTest.DONGTAI, offer.get("typeId"));
		assertEquals("动态", offer.get("typeName"));
		assertEquals("东莞黄板纸 2100元/吨", offer.get("content"));
		// The stored company list ends with a comma after the single selected entry.
		assertEquals("C002,", offer.get("companyList"));
	}

	@Test
	public void factorySearchWithoutMatchEmptiesTheList() {
		Robo.signIn("13600000022");
		// Launched directly without a caller, so only the list behaviour is checked and no result
		// is handed back.
		PaperFactoryInfoActivity factories = Robo.launch(PaperFactoryInfoActivity.class, new Intent());
		ListView list = factories.findViewById(R.id.paper_info_listview);
		Robo.waitUntil(() -> list.getCount() == 5);
		((EditText) factories.findViewById(R.id.paper_info_et_keyword)).setText("没有这家纸厂");
		factories.findViewById(R.id.paper_info_keyword_search).performClick();
		Robo.waitUntil(() -> "没有找到纸厂".equals(ShadowToast.getTextOfLatestToast()));
		// Runs the main looper a little longer so the list lays out its now-empty adapter before
		// the child count is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void publishNeedsAProfileTitleAndDetails() {
		// An empty real name makes the release click show a toast and start nothing.
		Robo.member("13600000023").put("realname", "");
		Robo.signIn("13600000023");
		MainActivity main = OffersTest.offersTab();
		main.findViewById(R.id.tv_relase).performClick();
		Robo.waitUntil(() -> "请先完善个人资料再发布报价".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());

		HomeOfferReleaseActivity release = Robo.launch(HomeOfferReleaseActivity.class, new Intent());
		release.findViewById(R.id.tv_confirm).performClick();
		// The title is checked before the details, and both checks answer at once with a toast.
		// The final lookup shows that no row reached the server.
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.et_title)).setText("只有标题");
		release.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请填写详情", ShadowToast.getTextOfLatestToast());
		assertNull(Robo.server().one("price", "title", "只有标题"));
	}
}

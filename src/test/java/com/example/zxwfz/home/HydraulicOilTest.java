/*
 * Robolectric tests for the 液压油 tab of MainActivity: the product list and notices, ordering
 * barrels, calling service, and the product picture banner. oilTab launches MainActivity, selects
 * tab_oil and waits for the 46号 product, so every test starts with the list loaded. The helpers
 * walk the view tree: names reads every product title, orderButton finds the first product's order
 * button, and input finds the first EditText in a dialog.
 */
package com.example.zxwfz.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.ui.untils.VerticalMarqueeView;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hydraulic-oil tab (液压油) of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HydraulicOilTest {

	private MainActivity oilTab() {
		Robo.server();
		MainActivity a = Robo.launch(MainActivity.class, new Intent());
		a.findViewById(R.id.tab_oil).performClick();
		// The 46号 title appears only after the product answer, so this wait marks the tab as
		// loaded.
		Robo.waitUntil(() -> names(a).contains("品名：46号抗磨液压油（200L）"));
		return a;
	}

	private static List<String> names(MainActivity a) {
		return Ui.texts(a.getWindow().getDecorView(), R.id.hydraulic_oil_item_title);
	}

	/** The order button of the first product. */
	private static View orderButton(MainActivity a) {
		View title = a.findViewById(R.id.hydraulic_oil_list).findViewById(R.id.hydraulic_oil_item_title);
		// The title's grandparent is taken as the product row, so the order button found belongs
		// to the same first product.
		return ((View) title.getParent().getParent()).findViewById(R.id.hydraulic_oil_item_order);
	}

	private static void orderBarrels(Dialog dialog, String barrels) {
		input(dialog.getWindow().getDecorView()).setText(barrels);
		Ui.tap(dialog, "立即下单");
	}

	private static EditText input(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		// Depth-first over children in order, returning the first EditText met, or null if there
		// is none.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = input(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void productsAndNotices() {
		MainActivity a = oilTab();
		assertTrue(names(a).contains("品名：68号抗磨液压油（200L）"));
		assertTrue(Ui.texts(a.getWindow().getDecorView(), R.id.hydraulic_oil_item_price).contains("单价：1680元/桶"));
		VerticalMarqueeView notices = a.findViewById(R.id.hydraulic_oil_vertical);
		// The marquee gets one child per hydraulicNotice row.
		Robo.waitUntil(() -> notices.getChildCount() == Robo.server().table("hydraulicNotice").size());
	}

	@Test
	public void orderBarrelsOnceLoggedIn() {
		MainActivity a = oilTab();
		orderButton(a).performClick();
		// Ordering while logged out asks for a login, and cancelling leaves the tab as it was.
		Ui.tap(Ui.dialogWith("您还没有登录，是否立即登录?"), "取消");

		Map<String, String> u = Robo.signIn("13400000701");
		orderButton(a).performClick();
		// Zero barrels is refused with a toast. The quantity dialog is then opened again and 5 is
		// entered.
		orderBarrels(Ui.dialogWith("请输入数量（单位：桶）"), "0");
		assertEquals("请重新输入订单量", ShadowToast.getTextOfLatestToast());
		orderBarrels(Ui.dialogWith("请输入数量（单位：桶）"), "5");
		// Five barrels at 1680 yuan each gives the 8400 yuan in the message. The stored order
		// holds orderNum 5 and the member's phone as mobile.
		Ui.dialogWith("下单成功！46号抗磨液压油（200L） 5桶，共8400元，客服将尽快与您联系");
		Map<String, String> order = Robo.server().one("hydraulicOrder", "memberId", u.get("id"));
		assertEquals("5", order.get("orderNum"));
		assertEquals("13400000701", order.get("mobile"));
	}

	@Test
	public void callService() {
		MainActivity a = oilTab();
		a.findViewById(R.id.title_right_textview).performClick();
		Ui.tap(Ui.dialogWith("您是否立即拨打客服电话?"), "确定");
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + a.getString(R.string.kefuPhone), dial.getDataString());
	}

	@Test
	public void viewProductPictures() {
		MainActivity a = oilTab();
		Banner banner = a.findViewById(R.id.hydraulic_oil_list).findViewById(R.id.hydraulic_oil_item_banner);
		ViewGroup pager = (ViewGroup) banner.getChildAt(0);
		// Banner pages are added after the images are set, so the test waits before clicking the
		// first one.
		Robo.waitUntil(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent pics = Robo.waitForStart(CirclePicActivity.class);
		assertEquals("http://api.example/oil1.png,http://api.example/oil2.png", pics.getStringExtra("bigImgList"));
		// ID is the clicked page index, 0, and bigImgList carries both product pictures.
		assertEquals(0, pics.getIntExtra("ID", -1));
	}
}

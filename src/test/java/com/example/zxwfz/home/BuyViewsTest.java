/*
 * Tests the purchase screen, HomeVOpenActivity. A tier is chosen and payment started; when the
 * payment result or its toast reports failure, the backend order ends in state "2" with dealType
 * "1". open signs a fresh member in and waits until the tier rows are filled. order returns the
 * last order the backend lists for a phone.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BuyViewsTest {

	/** The purchase screen as the yellow pages' "购买条数" opens it, with its tiers loaded. */
	private static HomeVOpenActivity open(String phone) {
		Robo.signIn(Robo.member(phone).get("mobile"));
		HomeVOpenActivity a = Robo.launch(HomeVOpenActivity.class, new Intent());
		// The tiers arrive from the backend, so the screen is only returned once numView has
		// children.
		Robo.waitUntil(() -> ((LinearLayout) a.findViewById(R.id.numView)).getChildCount() > 0);
		return a;
	}

	private static String text(HomeVOpenActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Map<String, String> order(String phone) {
		Robo.waitUntil(() -> !Robo.server().find("order", "mobile", phone).isEmpty());
		List<Map<String, String>> orders = Robo.server().find("order", "mobile", phone);
		// The last of the member's orders, in the order the backend lists them, is the one
		// checked.
		return orders.get(orders.size() - 1);
	}

	@Test
	public void weChatComesBackUnpaidAndTheOrderFails() {
		HomeVOpenActivity a = open("13700000751");
		// Before any choice the current amount reads 8.
		assertEquals("8", text(a, R.id.tv_current_money));
		((LinearLayout) ((LinearLayout) a.findViewById(R.id.numView)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals("", text(a, R.id.tv_current_money));
		assertEquals("30条，每条1元", text(a, R.id.tv_prompt));
		a.findViewById(R.id.bt_payment).performClick();
		Intent back = Robo.waitForStart(WXPayEntryActivity.class);
		Map<String, String> order = order("13700000751");
		assertEquals("company", order.get("orderClass"));
		assertEquals("30", order.get("buyNum"));
		// Thirty items at 1 each give an amount of 30.
		assertEquals("30", order.get("amount"));
		Robo.launch(WXPayEntryActivity.class, back);
		assertEquals("微信支付结果：失败", ShadowToast.getTextOfLatestToast());
		// The failed payment result reaches the order later, so the test waits for state "2".
		Robo.waitUntil(() -> "2".equals(order.get("state")));
		assertEquals("1", order.get("dealType"));
	}

	@Test
	public void alipayComesBackUnpaidAndTheOrderFails() {
		HomeVOpenActivity a = open("13700000752");
		// tv_zfb_pay switches the payment method, and the order records payType "2" and the
		// default amount of 8.
		a.findViewById(R.id.tv_zfb_pay).performClick();
		a.findViewById(R.id.bt_payment).performClick();
		Robo.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> order = order("13700000752");
		assertEquals("2", order.get("payType"));
		assertEquals("8", order.get("amount"));
		Robo.waitUntil(() -> "2".equals(order.get("state")));
		assertEquals("1", order.get("dealType"));
	}
}

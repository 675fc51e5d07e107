/*
 * open signs a member in, starts RechargeActivity and waits until the original price shows. The
 * tests check how grade and length choices change the prices, and how WeChat and Alipay payments
 * that fail and then succeed are stored as server order rows. option finds a button in the grid by
 * flat index, and lastOrder waits until the member has exactly count orders and returns the
 * newest. The last test checks that going back from a screen opened by the activity page leads to
 * MainActivity.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

	/** The membership screen as a starter opens it, with grades, lengths and the price loaded. */
	private static RechargeActivity open(String phone, String jumpmark, String source) {
		Robo.signIn(Robo.member(phone).get("mobile"));
		RechargeActivity a = Robo.launch(RechargeActivity.class, new Intent().putExtra("jumpmark", jumpmark).putExtra("source", source));
		Robo.waitUntil(() -> text(a, R.id.tv_original_money).length() > 0);
		return a;
	}

	private static String text(RechargeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The option button at index i of the rows in a container. */
	private static TextView option(RechargeActivity a, int container, int i) {
		LinearLayout rows = (LinearLayout) a.findViewById(container);
		// Every row is taken to hold as many buttons as the first, so index i is row i / perRow,
		// column i % perRow. With three per row, index 4 is row 1, column 1.
		int perRow = ((LinearLayout) rows.getChildAt(0)).getChildCount();
		return (TextView) ((LinearLayout) rows.getChildAt(i / perRow)).getChildAt(i % perRow);
	}

	private static Map<String, String> lastOrder(String phone, int count) {
		// The order at count - 1 is treated as the newest, so this relies on find keeping
		// insertion order.
		Robo.waitUntil(() -> Robo.server().find("order", "mobile", phone).size() == count);
		List<Map<String, String>> orders = Robo.server().find("order", "mobile", phone);
		return orders.get(count - 1);
	}

	@Test
	public void gradesLengthsAndPriceFollowTheChoice() {
		// 报价会员 comes without a description this time
		Map<String, String> grade = Robo.server().one("memberGrade", "memberType", "1");
		// put returns the previous remark, and finally writes it back even if open fails, so the
		// grade row stays as other tests expect.
		String remark = grade.put("htmlRemark", "");
		RechargeActivity a;
		try {
			a = open("13700000761", "2", "动态列表");
		} finally {
			grade.put("htmlRemark", remark);
		}
		assertEquals("动态会员", option(a, R.id.typeView, 0).getText().toString());
		assertTrue(option(a, R.id.typeView, 0).isSelected());
		assertEquals("一个月", option(a, R.id.contentView, 0).getText().toString());
		assertEquals("50", text(a, R.id.tv_original_money));
		assertEquals(Color.RED, ((TextView) a.findViewById(R.id.tv_original_money)).getCurrentTextColor());

		// Selecting the second grade should move the prices to original 100 and current 80.
		// Picking the third length then raises the original price to 1000.
		option(a, R.id.typeView, 1).performClick();
		Robo.waitUntil(() -> "100".equals(text(a, R.id.tv_original_money)));
		assertEquals("80", text(a, R.id.tv_current_money));
		assertEquals("一年", option(a, R.id.contentView, 2).getText().toString());
		option(a, R.id.contentView, 2).performClick();
		Robo.waitUntil(() -> "1000".equals(text(a, R.id.tv_original_money)));
	}

	@Test
	public void weChatComesBackUnpaidThenPaidShowsTheMembership() {
		RechargeActivity a = open("13700000762", "0", "个人中心");
		a.findViewById(R.id.bt_payment).performClick();
		Intent back = Robo.waitForStart(WXPayEntryActivity.class);
		Map<String, String> order = lastOrder("13700000762", 1);
		assertEquals("报价会员一个月", order.get("subject"));
		assertEquals("80", order.get("amount"));
		Robo.launch(WXPayEntryActivity.class, back);
		assertEquals("微信支付结果：失败", ShadowToast.getTextOfLatestToast());
		// The order map is re-read inside the wait, so it sees the state written after the failed
		// return; here state "2" is the unpaid outcome.
		Robo.waitUntil(() -> "2".equals(order.get("state")));
		assertEquals("0", order.get("dealType"));

		// With nextPayErrCode set to 0, the second payment is expected to succeed and leave the
		// second order in state "0".
		WXAPIFactory.nextPayErrCode = 0;
		a.findViewById(R.id.bt_payment).performClick();
		WXPayEntryActivity paid = Robo.launch(WXPayEntryActivity.class, Robo.waitForStart(WXPayEntryActivity.class));
		assertEquals("微信支付结果：成功", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) paid.findViewById(R.id.tv_hint)).getText().toString().contains("您已成功购买会员，为期一个月账号:13700000762"));
		assertEquals("0", lastOrder("13700000762", 2).get("state"));
	}

	@Test
	public void alipayComesBackUnpaidThenPaidShowsTheMembership() {
		RechargeActivity a = open("13700000763", "0", "个人中心");
		a.findViewById(R.id.tv_zfb_pay).performClick();
		a.findViewById(R.id.bt_payment).performClick();
		Robo.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> order = lastOrder("13700000763", 1);
		assertEquals("2", order.get("payType"));
		Robo.waitUntil(() -> "2".equals(order.get("state")));

		// With nextResultStatus set to 9000, the second Alipay payment is expected to succeed and
		// open the success screen for this account.
		PayTask.nextResultStatus = "9000";
		a.findViewById(R.id.bt_payment).performClick();
		WXPayEntryActivity paid = Robo.launch(WXPayEntryActivity.class, Robo.waitForStart(WXPayEntryActivity.class));
		assertTrue(((TextView) paid.findViewById(R.id.tv_hint)).getText().toString().contains("为期一个月账号:13700000763"));
	}

	@Test
	public void backFromTheActivityPageGoesToMain() {
		RechargeActivity a = open("13700000764", "4", "活动页面");
		a.findViewById(R.id.title_left_imageview).performClick();
		Robo.waitForStart(MainActivity.class);
		assertTrue(a.isFinishing());
	}
}

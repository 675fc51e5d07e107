/*
 * Tests paying for an offer by WeChat Pay and by Alipay. Each test has one member publish an offer
 * while another signs in as the buyer. The first payment comes back unpaid, and the test checks
 * the order row the server kept for the buyer's mobile. The test then presets a success result in
 * the payment SDK stub through a static field and pays again, expecting ReceiveMessagesActivity to
 * open for the offer.
 */
package com.example.zxwfz.wxapi;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.offerhome.OffersTest;
import com.example.zxwfz.offerhome.ReceiveMessagesActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectPayTest {

	/** An offer (动态, 1 元 a piece) published by another member, and the signed-in buyer; returns the offer's id. */
	private static String offer(String seller, String buyer) {
		Robo.member(seller);
		String id = OffersTest.publish(seller, "广州黄板纸行情" + seller, "C73951AD7D4A4273BAFA477ADEA9D834");
		// The buyer signs in only after publishing, so the offer stays the seller's and the pay
		// screen runs as the buyer, whose mobile the orders are looked up by.
		Robo.signIn(Robo.member(buyer).get("mobile"));
		return id;
	}

	private static SelectPayActivity open(String msgId) {
		return Robo.launch(SelectPayActivity.class, new Intent().putExtra("msgId", msgId));
	}

	private static Map<String, String> lastOrder(String phone, int count) {
		// Waits until the buyer has exactly count orders, then takes the one at index count - 1;
		// for count 1 that is orders.get(0).
		Robo.waitUntil(() -> Robo.server().find("order", "mobile", phone).size() == count);
		List<Map<String, String>> orders = Robo.server().find("order", "mobile", phone);
		return orders.get(count - 1);
	}

	@Test
	public void weChatComesBackUnpaidThenPaidOpensTheOffer() {
		String msgId = offer("13700000783", "13700000781");
		open(msgId).findViewById(R.id.btn_take_wxpay).performClick();
		// The intent is captured first and launched only after the order is checked, to stand for
		// WeChat returning to the app.
		Intent back = Robo.waitForStart(WXPayEntryActivity.class);
		Map<String, String> order = lastOrder("13700000781", 1);
		assertEquals(msgId, order.get("msgId"));
		assertEquals("1", order.get("amount"));
		Robo.launch(WXPayEntryActivity.class, back);
		Robo.waitUntil(() -> "2".equals(order.get("state")));
		assertEquals("2", order.get("dealType"));

		// 0 is WeChat's success errCode, so the next payment, made from a fresh pay screen for the
		// same offer, comes back paid.
		WXAPIFactory.nextPayErrCode = 0;
		open(msgId).findViewById(R.id.btn_take_wxpay).performClick();
		WXPayEntryActivity paid = Robo.launch(WXPayEntryActivity.class, Robo.waitForStart(WXPayEntryActivity.class));
		assertEquals("微信支付结果：成功", ShadowToast.getTextOfLatestToast());
		Button confirm = (Button) paid.findViewById(R.id.bt_confirm);
		assertEquals("前往查看", confirm.getText().toString());
		confirm.performClick();
		Intent details = Robo.waitForStart(ReceiveMessagesActivity.class);
		assertEquals(msgId, details.getStringExtra("PriceID"));
		assertEquals("1", details.getStringExtra("tag"));
	}

	@Test
	public void alipayComesBackUnpaidThenPaidOpensTheOffer() {
		String msgId = offer("13700000784", "13700000782");
		open(msgId).findViewById(R.id.btn_take_zf).performClick();
		// With no status preset, the Alipay attempt ends in the "支付失败" toast; the order is checked
		// only after that.
		Robo.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> order = lastOrder("13700000782", 1);
		Robo.waitUntil(() -> "2".equals(order.get("state")));
		assertEquals("2", order.get("dealType"));

		// 9000 is Alipay's success resultStatus; after it the app opens the offer details straight
		// away, with no confirm button as on the WeChat path.
		PayTask.nextResultStatus = "9000";
		open(msgId).findViewById(R.id.btn_take_zf).performClick();
		Intent details = Robo.waitForStart(ReceiveMessagesActivity.class);
		assertEquals(msgId, details.getStringExtra("PriceID"));
	}
}

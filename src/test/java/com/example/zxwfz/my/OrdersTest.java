/*
 * Places an order of quantity 2 for the first hydraulic-oil product with saveHydraulicOrder, then
 * opens the order list. The first row's name, quantity and unit price are checked against that
 * product row. Tapping the first image in the row's banner should open CirclePicActivity at index
 * 0 with the product's bigImgList.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CirclePicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static com.example.zxwfz.my.AuthenticationTest.text;
import static org.junit.Assert.assertEquals;

/** My orders (MyOrderListActivity, menu row 8): the hydraulic-oil orders this member placed. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Depth-first search returning the first ImageView at or under v, or null; the test taps
	 * whichever banner image comes first.
	 */
	private static ImageView firstImage(View v) {
		if (v instanceof ImageView) {
			return (ImageView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ImageView found = firstImage(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void placedOrdersAreListedAndTheirPicturesOpen() {
		Map<String, String> u = Robo.signIn("13900000981");
		Map<String, String> oil = Robo.server().table("hydraulic").get(0);
		Robo.post("saveHydraulicOrder", "memberId", u.get("id"), "mobile", u.get("mobile"), "hydraulicInfoId", oil.get("hydraulicInfoId"),
				"orderNum", "2", "orderPrice", oil.get("orderPrice"));
		MyOrderListActivity a = Robo.launch(MyOrderListActivity.class, new Intent());
		// The first row's name view is awaited before any row text is read.
		Robo.waitUntil(() -> a.findViewById(R.id.my_order_item_name) != null);
		assertEquals("品名：" + oil.get("hydraulicName"), text(a, R.id.my_order_item_name));
		assertEquals("数量：2桶", text(a, R.id.my_order_item_num));
		assertEquals("单价：" + oil.get("orderPrice") + "元/桶", text(a, R.id.my_order_item_price));
		firstImage(a.findViewById(R.id.my_order_item_banner)).performClick();
		Intent pic = Robo.waitForStart(CirclePicActivity.class);
		assertEquals(0, pic.getIntExtra("ID", -1));
		assertEquals(oil.get("bigImgList"), pic.getStringExtra("bigImgList"));
	}
}

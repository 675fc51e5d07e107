/*
 * Gives a signed-in member one running grade that started ten days ago and ends in twenty, then
 * opens the membership list. Row 0 should show that grade with twenty days left and a renew
 * button, and row 1, a grade the member never held, should offer opening. Tapping open starts
 * RechargeActivity with jumpmark "0" and this list's source label. The inserted row is removed in
 * finally so that later tests sharing the server do not see an extra membership.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

import standin.Server;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyMoreInfoTest {

	@Test
	public void historyShowsEachGradeAndOpensRecharge() {
		Map<String, String> me = Robo.signIn(Robo.member("13700000771").get("mobile"));
		Map<String, String> gift = Robo.server().insert("membership", Server.row("memberId", me.get("id"), "memberType", "1",
				"gradeName", "报价会员", "startTime", LocalDate.now().minusDays(10).toString(),
				"endTime", LocalDate.now().plusDays(20).toString()));
		try {
			MyMoreInfoActivity a = Robo.launch(MyMoreInfoActivity.class, new Intent());
			ListView list = (ListView) a.findViewById(R.id.lv_morelist);
			Robo.waitUntil(() -> list.getAdapter() != null);

			View running = list.getAdapter().getView(0, null, list);
			assertEquals("报价会员", ((TextView) running.findViewById(R.id.tv_gradeName)).getText().toString());
			// endTime is today plus 20 days, so the remaining-days text is expected to show 20.
			assertEquals("剩余20天", ((TextView) running.findViewById(R.id.tv_surplustime)).getText().toString());
			assertEquals(View.VISIBLE, running.findViewById(R.id.tv_renew).getVisibility());
			assertEquals(View.GONE, running.findViewById(R.id.tv_open).getVisibility());

			View never = list.getAdapter().getView(1, null, list);
			assertEquals("动态会员", ((TextView) never.findViewById(R.id.tv_gradeName)).getText().toString());
			never.findViewById(R.id.tv_open).performClick();
			Intent recharge = Robo.waitForStart(RechargeActivity.class);
			assertEquals("0", recharge.getStringExtra("jumpmark"));
			assertEquals("已开通会员列表", recharge.getStringExtra("source"));
		} finally {
			Robo.server().table("membership").remove(gift);
		}
	}
}

package com.example.zxwfz.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.ui.untils.NewsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My invites (MyInviteActivity, menu row 6): the three tabs and the total. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/** Starts the activity of the tab with that tag as the TabHost does (Robolectric's TabHost keeps only the specs). */
	private static Activity tab(MyInviteActivity a, String tag, String label) throws Exception {
		// Shadow.extract reaches the Robolectric shadow of the spec, which holds the indicator
		// view and the content intent.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(a.getTabHost()).getSpecByTag(tag));
		assertEquals(label, ((TextView) spec.getIndicatorAsView().findViewById(R.id.tab_button_text)).getText().toString());
		Intent content = spec.getContentAsIntent();
		// The tab's content is an intent whose component names the activity to launch.
		return Robo.launch(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content);
	}

	/** The phone numbers the tab lists once its answer has come back (the list has a header and a footer row). */
	private static List<String> listed(Activity tab, int rows) {
		ListView lv = tab.findViewById(R.id.lv_list);
		// Two is subtracted for the header and footer, so 9 members give an adapter count of 11.
		Robo.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - 2 == rows);
		List<String> phones = new ArrayList<>();
		// Members start at position 1, after the header.
		for (int i = 1; i <= rows; i++) {
			phones.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_popper_phone)).getText().toString());
		}
		return phones;
	}

	@Test
	public void tabsListTheMembersRegisteredWithMyPhone() throws Exception {
		Robo.signIn("13900000931");
		// Ten members, 13900000932 to 13900000941, register with my phone as recommender.
		for (int n = 32; n <= 41; n++) {
			Robo.post("reg", "tel", "139000009" + n, "password", "abc123", "recommendPhone", "13900000931");
		}
		// This member names another phone and must not appear in any tab.
		Robo.post("reg", "tel", "13900000942", "password", "abc123", "recommendPhone", "13900000930");
		// approveIcon 2 puts 13900000933 under the reviewed tab.
		Robo.server().one("user", "mobile", "13900000933").put("approveIcon", "2");
		// A membership from today for 30 days puts 13900000934 under the cooperation tab.
		Robo.server().insert("membership", Server.row("memberId", Robo.server().one("user", "mobile", "13900000934").get("id"),
				"memberType", "2", "gradeName", "黄金会员", "startTime", LocalDate.now().toString(), "endTime", LocalDate.now().plusDays(30).toString()));
		MyInviteActivity a = Robo.launch(MyInviteActivity.class, new Intent());
		TextView total = a.findViewById(R.id.tv_allperson);

		Activity all = tab(a, "tab1", "全部");
		// The first page brings 9 of the 10, while the total already counts all 10.
		assertEquals(9, listed(all, 9).size());
		assertEquals("10", total.getText().toString());
		// the user scrolls to the end of the list: the next page is loaded
		NewsListView lv = all.findViewById(R.id.lv_list);
		// Selecting the second-to-last row until the footer shows stands in for scrolling to the
		// end. The idle scroll state then loads the next page.
		lv.setSelection(lv.getCount() - 2);
		Robo.waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The tenth member arrives on the second page.
		assertEquals("13900000941", listed(all, 10).get(9));

		assertEquals("[13900000933]", listed(tab(a, "tab2", "已审核"), 1).toString());
		assertEquals("[13900000934]", listed(tab(a, "tab3", "已合作"), 1).toString());
		assertEquals("10", total.getText().toString());
	}
}

/*
 * Robolectric test of the paged evaluation list, HomeReputationEvaluationList, reached from
 * MainActivity's arc menu. It seeds twelve approved evaluations and checks newest-first order and
 * page size. It then pages to the end by scrolling, and pulls down to refresh after adding one
 * more. approved and title are also used by CreditDetailTest.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.other.MainActivity;
import com.example.zxwfz.ui.model.HomeList;
import com.example.zxwfz.ui.untils.LoadDiaLog;
import com.example.zxwfz.ui.untils.NewsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import standin.Server;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CreditListTest {

	/** An evaluation of the member that the stand-in's audit has approved, published now. */
	public static Map<String, String> approved(Map<String, String> author, String title) {
		// The row gets status "1", empty picture lists and a releaseTime of now to the minute.
		// Content is the title plus a fixed suffix, which CreditDetailTest asserts on.
		return Robo.server().insert("credit", Server.row("memberId", author.get("id"), "title", title, "content", title + "的评价内容",
				"imgList", "", "bigImgList", "", "status", "1", "auditRemark", "", "releaseTime",
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
	}

	static String title(ListView lv, int position) {
		// Casts the item to HomeList, so the position must hold a data row and not any extra row
		// around the data.
		return ((HomeList) lv.getItemAtPosition(position)).title;
	}

	/** Scrolls to the end of the list, which asks for the next page, and waits for the answer. */
	static void loadMore(NewsListView lv) {
		// Scrolls 500 px at a time until the last position is visible.
		while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
			lv.scrollListBy(500);
		}
		// Reporting the idle state at the end of the list starts the next-page request. The
		// loading dialog closing marks that the answer has been handled.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Robo.waitUntil(() -> !LoadDiaLog.shapeLoadingDialog.isShowing());
	}

	@Test
	public void browsePagesFromTheHomeArcMenu() {
		Map<String, String> author = Robo.member("13500000101");
		for (int i = 1; i <= 12; i++) {
			approved(author, "评价" + i);
		}
		MainActivity main = Robo.launch(MainActivity.class, new Intent());
		ViewGroup items = (ViewGroup) main.findViewById(R.id.item_layout);
		View evaluation = items.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A down event, then an up 50 ms later on the first arc item, acts as a tap that opens the
		// evaluation list.
		evaluation.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		evaluation.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		HomeReputationEvaluationList a = Robo.launch(HomeReputationEvaluationList.class, Robo.waitForStart(HomeReputationEvaluationList.class));
		NewsListView lv = (NewsListView) a.findViewById(R.id.lv_repu_eva_list);
		// A count of 12, with 评价12 at position 1 and 评价3 at position 10, means a first page of ten
		// rows, newest first, plus two extra positions.
		Robo.waitUntil(() -> lv.getAdapter() != null && lv.getCount() == 12);
		assertEquals("评价12", title(lv, 1));
		assertEquals("评价3", title(lv, 10));

		loadMore(lv);
		// The second page adds the remaining two, 评价2 and 评价1, after the first ten.
		assertEquals("评价2", title(lv, 11));
		assertEquals("评价1", title(lv, 12));
		int shown;
		// Keeps loading until a load adds nothing, then asserts that a request past the end leaves
		// the count unchanged.
		do {
			shown = lv.getCount();
			loadMore(lv);
		} while (lv.getCount() > shown);
		assertEquals(shown, lv.getCount());

		// Added after the list is fully loaded, so only a refresh can show it.
		approved(author, "评价13");
		while (lv.getFirstVisiblePosition() > 0) {
			lv.scrollListBy(-500);
		}
		long d = SystemClock.uptimeMillis();
		// After scrolling back to the top, a 390 px downward drag triggers pull-to-refresh.
		lv.dispatchTouchEvent(MotionEvent.obtain(d, d, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(d, d + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(d, d + 20, MotionEvent.ACTION_UP, 10, 400, 0));
		Robo.waitUntil(() -> "评价13".equals(title(lv, 1)));
		// The refreshed list begins again with page one, so 评价13 is first and 评价4 ends the ten
		// rows at position 10.
		assertEquals("评价4", title(lv, 10));
	}
}

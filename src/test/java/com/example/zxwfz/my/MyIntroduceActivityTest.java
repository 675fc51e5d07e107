/*
 * Launches the introduction pager with tag "1" and checks that it holds exactly five pages, each
 * showing its expected title somewhere in the pager's views once it becomes current. It then taps
 * the final start button and expects MainActivity to start and the pager screen to finish.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.other.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyIntroduceActivityTest {

	/**
	 * Depth-first search for the first TextView whose text equals text exactly, returning null
	 * when none matches; a null result makes the assertNotNull above fail with the missing title
	 * as its message.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void tourPagesThroughAndStartsMain() {
		MyIntroduceActivity a = Robo.launch(MyIntroduceActivity.class, new Intent().putExtra("tag", "1"));
		ViewPager pager = a.findViewById(R.id.whatsnew_viewpager);
		String[] titles = {"每日报价", "设备买卖", "废纸黄页", "信用评价", "行业圈子"};
		assertEquals(titles.length, pager.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			pager.setCurrentItem(i);
			Robo.waitUntil(() -> true);
			assertNotNull(titles[i], find(pager, titles[i]));
		}
		find(pager, "立即体验").performClick();
		Robo.waitForStart(MainActivity.class);
		assertTrue(a.isFinishing());
	}
}

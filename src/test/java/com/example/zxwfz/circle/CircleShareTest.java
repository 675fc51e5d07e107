/*
 * Shares a feed post through each option of the sheet that a row's share button opens. The options
 * are the wechat entry screen, the qq option, the SMS screen with a share link, and a repost into
 * the circle. sheet reads the latest popup, so each option is tapped right after the share click
 * that opened that sheet.
 */
package com.example.zxwfz.circle;

import android.content.Intent;
import android.view.View;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.share.MyShareActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.zxwfz.circle.CircleFeedTest.openTab;
import static com.example.zxwfz.circle.CircleFeedTest.post;
import static com.example.zxwfz.circle.CircleFeedTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CircleShareTest {

	static View sheet() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void postSharedToWeChatQqAndRepostedFromTheFeed() {
		Map<String, String> writer = Robo.member("18800000701");
		Robo.signIn("18800000702");
		String id = post(writer, "转让切纸机一台");
		// The static field is set to null before the feed opens, so it starts empty in this test.
		MyShareActivity.myShareActivity = null;
		View list = openTab();

		row(list, "转让切纸机一台").findViewById(R.id.ll_share).performClick();
		sheet().findViewById(R.id.wechat).performClick();
		WXEntryActivity wx = Robo.launch(WXEntryActivity.class, Robo.waitForStart(WXEntryActivity.class));
		// The wechat entry screen finishes itself and shows the success toast as soon as it is
		// launched.
		assertTrue(wx.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		row(list, "转让切纸机一台").findViewById(R.id.ll_share).performClick();
		// the QQ stand-in takes the share (the feed hands it no listener)
		sheet().findViewById(R.id.qq).performClick();
		// After the qq tap nothing is asserted; the waitUntil call's condition already holds, so
		// it adds no check.
		Robo.waitUntil(() -> true);

		row(list, "转让切纸机一台").findViewById(R.id.ll_share).performClick();
		sheet().findViewById(R.id.message).performClick();
		Intent sms = Robo.waitForStart(com.example.zxwfz.my.MySmsActivity.class);
		// The SMS screen gets the link FZurl + "CircleShareApp.ashx?id=" + the post id, with
		// sendType "1".
		assertEquals(InterfaceUrl.FZurl + "CircleShareApp.ashx?id=" + id, sms.getStringExtra("Url"));
		assertEquals("1", sms.getStringExtra("sendType"));

		row(list, "转让切纸机一台").findViewById(R.id.ll_share).performClick();
		sheet().findViewById(R.id.tv_circle).performClick();
		// The circle option opens the repost screen with the shared post's id.
		assertEquals(id, Robo.waitForStart(CircleIndustrySendShareActivity.class).getStringExtra("infoId"));
	}
}

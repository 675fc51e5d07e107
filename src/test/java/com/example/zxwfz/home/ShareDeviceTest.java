/*
 * Shares one member's device, viewed by another signed-in member, to each target on the share
 * screen. The detail screen passes the device title to the share screen. Both WeChat targets
 * report success through WXEntryActivity, both QQ targets toast directly, and the SMS target
 * forwards the share Url.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.my.MySmsActivity;
import com.example.zxwfz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Sharing a device from its detail screen (title bar share icon). */
@RunWith(RobolectricTestRunner.class)
public class ShareDeviceTest {

	@Test
	public void shareToWeChatQqAndSms() {
		Map<String, String> d = Ui.device(Ui.certified("13400000601").get("id"), "打包机601");
		Robo.signIn("13400000602");
		HomeDeviceListInfoActivity detail = Robo.launch(HomeDeviceListInfoActivity.class, new Intent().putExtra("id", d.get("id")));
		Robo.waitUntil(() -> "打包机601".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
		detail.findViewById(R.id.title_right_imageview).performClick();
		Intent share = Robo.waitForStart(HomeDeviceShareActivity.class);
		assertEquals("打包机601", share.getStringExtra("shareTitle"));
		HomeDeviceShareActivity a = Robo.launch(HomeDeviceShareActivity.class, share);

		for (int target : new int[]{R.id.tv_wechat, R.id.tv_wxcircle}) {
			a.findViewById(target).performClick();
			// Launching WXEntryActivity with the intent the share started is what brings the 分享成功
			// toast.
			Robo.launch(WXEntryActivity.class, Robo.waitForStart(WXEntryActivity.class));
			assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
			// Cleared so that the next target's toast is checked afresh.
			ShadowToast.reset();
		}
		for (int target : new int[]{R.id.tv_qq, R.id.tv_qzone}) {
			a.findViewById(target).performClick();
			// The QQ toast is waited for rather than read at once.
			Robo.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		a.findViewById(R.id.tv_message).performClick();
		assertEquals(share.getStringExtra("Url"), Robo.waitForStart(MySmsActivity.class).getStringExtra("Url"));
	}
}

/*
 * Checks that a WeChat share started from outside the share screen still ends in the "分享成功" toast
 * once the WeChat callback activity opens. The static markers kept by the offer list, the device
 * screen and the share screen are cleared first so that none of them is the share's origin.
 */
package com.example.zxwfz.wxapi;

import com.example.zxwfz.Robo;
import com.example.zxwfz.home.HomeDeviceListInfoActivity;
import com.example.zxwfz.offerhome.HomeNewOfferFrament;
import com.example.zxwfz.share.MyShareActivity;
import com.example.zxwfz.share.ShareUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

	@Test
	public void shareFromOutsideTheShareScreenComesBackDelivered() {
		Robo.signIn(Robo.member("13700000791").get("mobile"));
		HomeNewOfferFrament.newoffer = "";
		HomeDeviceListInfoActivity.deviceflag = "";
		MyShareActivity.myShareActivity = null;
		ShareUntil.wechatShare(0, RuntimeEnvironment.getApplication(), "1", "");
		Robo.launch(WXEntryActivity.class, Robo.waitForStart(WXEntryActivity.class));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}

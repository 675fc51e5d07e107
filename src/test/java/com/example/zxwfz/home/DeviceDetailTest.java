/*
 * Robolectric tests for HomeDeviceListInfoActivity, the device detail screen, opened with the
 * device row id as "id". Sellers and devices are made with Ui helpers. detail() waits until the
 * contact field shows 点击查看, which marks the detail as loaded with the phone still hidden. The
 * tests cover revealing the seller's phone, the share offer once the free views are used up, and
 * the picture pager opening the picture viewer.
 */
package com.example.zxwfz.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.circle.CirclePicActivity;
import com.example.zxwfz.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A device's detail screen, opened from the device list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {

	private HomeDeviceListInfoActivity detail(Map<String, String> device) {
		HomeDeviceListInfoActivity a = Robo.launch(HomeDeviceListInfoActivity.class, new Intent().putExtra("id", device.get("id")));
		// The contact field shows 点击查看 only after the detail answer, so the title and address are
		// readable once this passes.
		Robo.waitUntil(() -> "点击查看".equals(contact(a)));
		return a;
	}

	private static String contact(HomeDeviceListInfoActivity a) {
		return ((TextView) a.findViewById(R.id.tv_contact_information)).getText().toString();
	}

	@Test
	public void viewDeviceAndSellersPhone() {
		Map<String, String> d = Ui.device(Ui.certified("13400000301").get("id"), "打包机301", "contactPhone", "13400000301");
		Robo.signIn("13400000302");
		HomeDeviceListInfoActivity a = detail(d);
		assertEquals("打包机301", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		// The region is shown as province-city-district joined by hyphens after a 地区： prefix.
		assertEquals("地区：广东省-广州市-天河区", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
		// Tapping the hidden contact replaces its text with the seller's contactPhone.
		Ui.tapAfterPause(a.findViewById(R.id.tv_contact_information));
		Robo.waitUntil(() -> "13400000301".equals(contact(a)));
	}

	@Test
	public void shareToSeeThePhoneOnceTheFreeViewsAreUsed() {
		String seller = Ui.certified("13400000303").get("id");
		String viewer = Robo.signIn("13400000304").get("id");
		for (int i = 0; i < 3; i++) {
			// Three power checks on other devices use up this viewer's free views, so the phone of
			// the fourth device is offered only through sharing.
			Robo.post("checkEquipmentPower", "memberId", viewer, "equipmentInfoId", Ui.device(seller, "打包机303-" + i).get("id"));
		}
		Map<String, String> d = Ui.device(seller, "打包机303", "contactPhone", "13400000303");
		HomeDeviceListInfoActivity a = detail(d);
		Ui.tapAfterPause(a.findViewById(R.id.tv_contact_information));
		// The offer dialog is recognised by its positive button label. Its negative button offers
		// online purchase instead.
		Robo.waitUntil(() -> "分享查看".equals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("在线购买", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// WeChat hands the delivered share back to the app's entry activity, which logs it
		Robo.launch(WXEntryActivity.class, Robo.waitForStart(WXEntryActivity.class));
		// A new dialog replacing the offer reports the share. One equipmentShare row for the
		// viewer then lets the next tap reveal the phone.
		Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("分享成功"));
		assertEquals(1, Robo.server().find("equipmentShare", "memberId", viewer).size());
		Ui.tapAfterPause(a.findViewById(R.id.tv_contact_information));
		Robo.waitUntil(() -> "13400000303".equals(contact(a)));
	}

	@Test
	public void viewThePictures() {
		Map<String, String> d = Ui.device(Ui.certified("13400000305").get("id"), "打包机305");
		// The picture bytes are single bytes, since only the URLs are checked.
		String pictures = Robo.server().keepUpload("a.png", new byte[]{1}) + "," + Robo.server().keepUpload("b.png", new byte[]{2});
		d.put("bigImgList", pictures);
		Robo.signIn("13400000306");
		HomeDeviceListInfoActivity a = detail(d);
		ViewPager pager = a.findViewById(R.id.vp);
		assertEquals(2, pager.getAdapter().getCount());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page currently shown is the child at left 0. Clicking it passes the whole list,
			// and the viewer then shows 1/2.
			if (pager.getChildAt(i).getLeft() == 0) {
				pager.getChildAt(i).performClick(); // the first picture
			}
		}
		Intent pics = Robo.waitForStart(CirclePicActivity.class);
		assertEquals(pictures, pics.getStringExtra("bigImgList"));
		CirclePicActivity p = Robo.launch(CirclePicActivity.class, pics);
		assertEquals("1/2", ((TextView) p.findViewById(R.id.tv_num)).getText().toString());
	}
}

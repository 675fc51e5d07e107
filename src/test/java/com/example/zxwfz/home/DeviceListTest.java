/*
 * Robolectric tests for HomeDeviceListNewActivity. browseAndFilter seeds one new supply device and
 * one used seek device (equipmentType 1, degree 7/8成新), then taps each header filter and checks
 * which titles remain. openingADeviceNeedsLogin clears the local database so no member is signed
 * in, checks the login prompt, then signs in and opens the detail with the device id.
 */
package com.example.zxwfz.home;

import android.content.Intent;
import android.view.View;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyLuckDrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The device list (home tab, arc item 设备). */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

	private HomeDeviceListNewActivity list() {
		return Robo.launch(HomeDeviceListNewActivity.class, new Intent());
	}

	private static List<String> titles(HomeDeviceListNewActivity a) {
		// Collects the title texts of the device rows through Ui.texts.
		return Ui.texts(a.findViewById(R.id.device_list), R.id.device_list_item_title);
	}

	@Test
	public void browseAndFilter() {
		String seller = Ui.certified("13400000201").get("id");
		Ui.device(seller, "全新打包机201");
		Ui.device(seller, "求购二手打包机201", "equipmentType", "1", "degree", "7/8成新");
		HomeDeviceListNewActivity a = list();
		Robo.waitUntil(() -> titles(a).contains("全新打包机201"));
		assertTrue(titles(a).contains("求购二手打包机201"));
		a.findViewById(R.id.device_list_item_header_adverte).performClick();
		// The header ad opens MyLuckDrawActivity, with the first equipmentAd row's adUrl as
		// shopUrl.
		assertEquals(Robo.server().table("equipmentAd").get(0).get("adUrl"),
				Robo.waitForStart(MyLuckDrawActivity.class).getStringExtra("shopUrl"));

		a.findViewById(R.id.device_list_item_header_supply).performClick();
		// Supply waits for the seek device to disappear, since the new device was already listed
		// before this filter.
		Robo.waitUntil(() -> !titles(a).contains("求购二手打包机201"));
		assertTrue(titles(a).contains("全新打包机201"));
		// The used filter shows the 7/8成新 device and hides the new one.
		a.findViewById(R.id.device_list_item_header_used).performClick();
		Robo.waitUntil(() -> titles(a).contains("求购二手打包机201"));
		assertFalse(titles(a).contains("全新打包机201"));
		// each filter's list differs from the one before, so a waited-for list is that filter's own answer
		a.findViewById(R.id.device_list_item_header_new).performClick();
		Robo.waitUntil(() -> titles(a).contains("全新打包机201") && !titles(a).contains("求购二手打包机201"));
		a.findViewById(R.id.device_list_item_header_seek).performClick();
		Robo.waitUntil(() -> !titles(a).contains("全新打包机201") && titles(a).contains("求购二手打包机201"));
		a.findViewById(R.id.device_list_item_header_all).performClick();
		Robo.waitUntil(() -> titles(a).contains("全新打包机201") && titles(a).contains("求购二手打包机201"));
	}

	@Test
	public void openingADeviceNeedsLogin() {
		Map<String, String> d = Ui.device(Ui.certified("13400000202").get("id"), "打包机202");
		// Deleting all DbHelper data leaves no signed-in member for the click below.
		new DbHelper(RuntimeEnvironment.getApplication()).deleteAll();
		HomeDeviceListNewActivity a = list();
		Robo.waitUntil(() -> titles(a).contains("打包机202"));
		((View) Ui.find(a.findViewById(R.id.device_list), "打包机202").getParent()).performClick();
		Ui.dialogWith("您还没有登录，是否立即登录?");

		Robo.signIn("13400000203");
		((View) Ui.find(a.findViewById(R.id.device_list), "打包机202").getParent()).performClick();
		// Once signed in, the same row starts the detail with the device's id.
		assertEquals(d.get("id"), Robo.waitForStart(HomeDeviceListInfoActivity.class).getStringExtra("id"));
	}
}

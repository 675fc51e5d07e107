/*
 * Drives the member's own device list through its pending, approved and rejected tabs, checking
 * which titles each tab shows, the rejection-reason dialog, and the cancel-then-confirm delete
 * flow. Devices are created on the server before the screen is launched, so its first load already
 * sees them. titles() reads only the visible item titles, in screen order.
 */
package com.example.zxwfz.home;

import android.content.Intent;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.my.MyDeviceListNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 我发布的设备 (personal centre): the member's devices by review status. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesTest {

	private static List<String> titles(MyDeviceListNewActivity a) {
		return Ui.texts(a.findViewById(R.id.my_device_list), R.id.my_device_item_title);
	}

	@Test
	public void devicesByReviewStatusWithTheRejectionReason() {
		Map<String, String> u = Robo.signIn("13400000501");
		String id = u.get("id");
		Ui.device(id, "打包机501待审");
		// Marking the member certified only after the first post leaves that device pending, while
		// the next two are stored as reviewed.
		u.put("approveIcon", "1");
		Ui.device(id, "打包机501通过");
		// Contact details in the content send this device to the rejected tab, and its reason
		// dialog is checked below.
		Ui.device(id, "打包机501驳回", "content", "有意者加微信详谈");

		MyDeviceListNewActivity a = Robo.launch(MyDeviceListNewActivity.class, new Intent());
		Robo.waitUntil(() -> titles(a).equals(List.of("打包机501待审")));
		a.findViewById(R.id.my_device_audited).performClick();
		Robo.waitUntil(() -> titles(a).equals(List.of("打包机501通过")));
		assertNull(Ui.find(a.findViewById(R.id.my_device_list), "查看原因"));
		a.findViewById(R.id.my_device_rejected).performClick();
		Robo.waitUntil(() -> titles(a).equals(List.of("打包机501驳回")));
		Ui.find(a.findViewById(R.id.my_device_list), "查看原因").performClick();
		Ui.dialogWith("标题和详细信息中不能含有联系方式，请修改后重新提交");
	}

	@Test
	public void deleteAfterConfirming() {
		Map<String, String> u = Ui.certified("13400000502");
		Map<String, String> d = Ui.device(u.get("id"), "打包机502");
		MyDeviceListNewActivity a = Robo.launch(MyDeviceListNewActivity.class, new Intent());
		a.findViewById(R.id.my_device_audited).performClick();
		Robo.waitUntil(() -> titles(a).contains("打包机502"));
		Ui.find(a.findViewById(R.id.my_device_list), "删除").performClick();
		Ui.tap(Ui.dialogWith("确认删除该条设备信息吗？"), "取消");
		// Cancelling leaves the stored row equal to the one first read.
		assertEquals(d, Robo.server().one("equipment", "id", d.get("id")));

		Ui.find(a.findViewById(R.id.my_device_list), "删除").performClick();
		Ui.tap(Ui.dialogWith("确认删除该条设备信息吗？"), "确定");
		Robo.waitUntil(() -> titles(a).isEmpty());
		assertNull(Robo.server().one("equipment", "id", d.get("id")));
	}
}

/*
 * Publishes a device from the home device list and edits one from the member's own list, then
 * checks the row the server stores. The publish test feeds two picture files back as the picker's
 * result and fills the form with type, choose and area. It then confirms and finally hands the
 * list its OK result so the list reloads. The edit test seeds a device with two uploaded pictures,
 * opens it through 修改 and saves a new price. Both tests look in the static list
 * CheckPhotoTool.photos for the pictures the form holds.
 */
package com.example.zxwfz.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.my.MyDeviceListNewActivity;
import com.tellalin.imagelibrary.CheckPhotoTool;
import com.tellalin.imagelibrary.pickerimage.PickImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a device (from the device list) and changing one's own (from 我发布的设备). */
@RunWith(RobolectricTestRunner.class)
public class PublishDeviceTest {

	/**
	 * Read once when the class loads, from a path relative to the working directory. read wraps
	 * the checked exception so that it can serve a field initialiser.
	 */
	private static final byte[] PNG = read("stubs/standin/img/oil1.png");

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks one entry of the list dialog that the row opens. */
	private static void choose(Activity a, int row, String entry) {
		Ui.tapAfterPause(a.findViewById(row));
		// The row opens a dialog whose ListView has id lv_evaluatelist. The latest dialog is
		// taken, so it must be the one just opened.
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_evaluatelist);
		click(list, entry);
	}

	private static void click(ListView list, String entry) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Entries are either plain strings or are read from the row view the adapter builds,
			// which must then be a TextView.
			String text = item instanceof String ? (String) item : ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
			if (text.equals(entry)) {
				// Clicks a freshly built row view, with both position and id set to i.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no " + entry);
	}

	private static void area(Activity a, int view, String name) {
		a.findViewById(view).performClick();
		// Province, city and county rows each open an AlertDialog that lists names.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getListView(), name);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void publishWithPicturesAndSeeItListed() throws Exception {
		Map<String, String> u = Ui.certified("13400000401");
		HomeDeviceListNewActivity list = Robo.launch(HomeDeviceListNewActivity.class, new Intent());
		list.findViewById(R.id.title_right_textview).performClick();
		Intent start = Robo.waitForStart(HomeReleaseDeviceActivity.class);
		// The started intent is launched as it is and kept, so the OK result later fed to the list
		// matches the request the list made.
		HomeReleaseDeviceActivity a = Robo.launch(HomeReleaseDeviceActivity.class, start);

		// Storage permissions are granted before the photo tap so that the picker is started.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		a.findViewById(R.id.detail_release_photo).performClick();
		Intent pick = Robo.waitForStart(PickImageActivity.class);
		ArrayList<String> paths = new ArrayList<>();
		for (String name : Arrays.asList("p1.png", "p2.png")) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			Files.write(f.toPath(), PNG);
			paths.add(f.getPath());
		}
		// Two copies of the sample PNG in the cache directory come back as the picker result,
		// flagged from_local, with their paths under photo_paths.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("from_local", true).putStringArrayListExtra("photo_paths", paths));
		assertEquals(2, CheckPhotoTool.photos.size());

		type(a, R.id.et_title, "二手打包机401");
		type(a, R.id.et_price, "28000");
		type(a, R.id.et_manufacturer, "江苏华宏");
		type(a, R.id.et_introduction, "160吨卧式打包机，使用两年");
		choose(a, R.id.rl_life, "9成新");
		choose(a, R.id.rl_device_state, "维修后使用");
		// Picked in order: province, then city, then county.
		area(a, R.id.tv_province, "广东省");
		area(a, R.id.tv_city, "广州市");
		area(a, R.id.tv_county, "天河区");
		a.findViewById(R.id.tv_confirm).performClick();

		Robo.waitUntil(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Map<String, String> d = Robo.server().one("equipment", "memberId", u.get("id"));
		assertEquals("二手打包机401", d.get("title"));
		assertEquals("广东省-广州市-天河区", d.get("areaName"));
		// The county id matches the one Ui.device uses for 天河区. equipmentStatus 1 is what 维修后使用 is
		// stored as, and status 1 comes from the certified member.
		assertEquals("44010004", d.get("countyId"));
		assertEquals("9成新", d.get("degree"));
		assertEquals("1", d.get("equipmentStatus"));
		// No contact phone was typed, so the member's own mobile is stored.
		assertEquals(u.get("mobile"), d.get("contactPhone"));
		assertEquals(2, d.get("bigImgList").split(",").length);
		assertEquals("1", d.get("status"));

		// Feeding the list its OK result makes it reload and show the new title.
		shadowOf(list).receiveResult(start, Activity.RESULT_OK, null);
		Robo.waitUntil(() -> Ui.texts(list.findViewById(R.id.device_list), R.id.device_list_item_title).contains("二手打包机401"));
	}

	@Test
	public void changeOwnDeviceKeepsItsPictures() {
		Map<String, String> u = Ui.certified("13400000402");
		Map<String, String> d = Ui.device(u.get("id"), "打包机402");
		// Two pictures are uploaded and their names joined with a comma, the same form bigImgList
		// uses. d is the stored row, so the later reads see what the save wrote.
		String old = Robo.server().keepUpload("a.png", PNG) + "," + Robo.server().keepUpload("b.png", PNG);
		d.put("bigImgList", old);
		MyDeviceListNewActivity mine = Robo.launch(MyDeviceListNewActivity.class, new Intent());
		mine.findViewById(R.id.my_device_audited).performClick();
		Robo.waitUntil(() -> Ui.find(mine.findViewById(R.id.my_device_list), "打包机402") != null);
		Ui.find(mine.findViewById(R.id.my_device_list), "修改").performClick();
		Intent edit = Robo.waitForStart(HomeReleaseDeviceActivity.class);
		// 修改 passes the device id as applyInfoId.
		assertEquals(d.get("id"), edit.getStringExtra("applyInfoId"));

		HomeReleaseDeviceActivity a = Robo.launch(HomeReleaseDeviceActivity.class, edit);
		// The form loads the existing pictures into CheckPhotoTool.photos before saving.
		Robo.waitUntil(() -> CheckPhotoTool.photos.size() == 2);
		assertEquals("打包机402", ((EditText) a.findViewById(R.id.et_title)).getText().toString());
		assertEquals("天河区", ((TextView) a.findViewById(R.id.tv_county)).getText().toString());
		type(a, R.id.et_price, "30000");
		a.findViewById(R.id.tv_confirm).performClick();

		Robo.waitUntil(() -> a.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("30000", d.get("price"));
		String[] pictures = d.get("bigImgList").split(",");
		assertEquals(2, pictures.length);
		// Kept pictures are uploaded again under new names, so the first old name is gone and the
		// new ones sit under the upload path.
		assertFalse(Arrays.asList(pictures).contains(old.split(",")[0]));
		assertTrue(pictures[0].startsWith("http://api.example/upload/"));
	}
}

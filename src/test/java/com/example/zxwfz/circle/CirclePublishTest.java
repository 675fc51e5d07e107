/*
 * Covers publishing to the circle from the feed's release button through
 * CircleReleaseNormalActivity. Text, the ll_want_buy kind, one picked photo and a simulated
 * location are sent, then the saved record and the reloaded feed row are checked. pickPhoto writes
 * a real PNG into the shared pictures folder, drives the app's image picker and hands the picker's
 * result back to the screen. publishRefusals checks three cases in which release is turned away:
 * no local login, an empty real name, and a member unknown to the backend.
 */
package com.example.zxwfz.circle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.LoginActivity;
import com.tellalin.imagelibrary.pickerimage.PickImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static com.example.zxwfz.circle.CircleFeedTest.openTab;
import static com.example.zxwfz.circle.CircleFeedTest.row;
import static com.example.zxwfz.circle.CircleFeedTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CirclePublishTest {

	/** Picks the newest photo in the device's pictures with the app's picker and hands the result back. */
	static void pickPhoto(Activity screen) throws Exception {
		// The folder is created if missing, and the nanoTime suffix gives each call its own file
		// so earlier pictures are not overwritten.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "paper" + System.nanoTime() + ".png"))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		screen.findViewById(R.id.circle_release_photo_album).performClick();
		// The click only records the picker intent, so the picker is built and set up by hand from
		// it.
		Intent start = shadowOf(screen).getNextStartedActivityForResult().intent;
		PickImageActivity picker = Robolectric.buildActivity(PickImageActivity.class, start).setup().get();
		GridView grid = findGrid(picker.getWindow().getDecorView());
		// The first grid cell is clicked with a view made by the adapter, since the grid's
		// children are not laid out.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The done label reads one selected out of the max_count extra; with max_count 9 it is
		// "完成(1/9)", and with no extra it ends in "/0)".
		text(picker.getWindow().getDecorView(), "完成(1/" + start.getIntExtra("max_count", 0) + ")").performClick();
		// The picker's result code and intent are delivered to the release screen as the answer to
		// its request.
		shadowOf(screen).receiveResult(start, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * This is a depth-first search that returns the first GridView found, or null when there is
	 * none.
	 */
	static GridView findGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	@Test
	public void publishedPostReachesTheFeed() throws Exception {
		Map<String, String> me = Robo.signIn("18800000201");
		Application app = RuntimeEnvironment.getApplication();
		// All the permissions the release screen and its location and picture features ask for are
		// granted up front.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		// A GPS fix at 23.13, 113.26 is fed to the location manager, and the screen turns it into
		// the address text checked below.
		here.setLatitude(23.13);
		here.setLongitude(113.26);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);

		View list = openTab();
		Activity main = (Activity) list.getContext();
		main.findViewById(R.id.ll_release).performClick();
		CircleReleaseNormalActivity a = Robo.launch(CircleReleaseNormalActivity.class, Robo.waitForStart(CircleReleaseNormalActivity.class));
		((EditText) a.findViewById(R.id.et_content)).setText("求购废旧纸箱，长期有效");
		// ll_want_buy picks the kind that is saved as friendClass "2".
		a.findViewById(R.id.ll_want_buy).performClick();
		pickPhoto(a);
		// The one picked photo gives one thumbnail in the grid.
		assertEquals(1, ((GridView) a.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		a.findViewById(R.id.mTogBtn_location).performClick();
		Robo.waitUntil(() -> "广东省广州市".equals(((TextView) a.findViewById(R.id.tv_location)).getText().toString()));
		a.findViewById(R.id.title_right_textview).performClick();
		Robo.waitUntil(a::isFinishing);
		assertEquals("发送成功!", ShadowToast.getTextOfLatestToast());

		Map<String, String> saved = Robo.server().one("circle", "friendContent", "求购废旧纸箱，长期有效");
		assertEquals(me.get("id"), saved.get("memberID"));
		assertEquals("2", saved.get("friendClass"));
		assertEquals("广东省广州市", saved.get("address"));
		// imgList is comma-separated, so one photo gives exactly one entry.
		assertEquals(1, saved.get("imgList").split(",").length);
		// the "refresh" broadcast reloads the feed, which now shows the post
		View row = row(list, "求购废旧纸箱，长期有效");
		assertEquals("广东省广州市", ((TextView) row.findViewById(R.id.tv_location)).getText().toString());
		assertTrue(row.findViewById(R.id.ll_gridView).isShown());
	}

	@Test
	public void publishRefusals() {
		// nobody logged in on this device: the app asks to log in
		new DbHelper(RuntimeEnvironment.getApplication()).deleteAll();
		View list = openTab();
		Activity main = (Activity) list.getContext();
		main.findViewById(R.id.ll_release).performClick();
		text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "登录").performClick();
		Robo.waitForStart(LoginActivity.class);

		// a member whose profile has no real name may not publish
		Map<String, String> bare = Robo.signIn("18800000202");
		// With realname emptied for this member, release is refused with the no-permission toast.
		bare.put("realname", "");
		main.findViewById(R.id.ll_release).performClick();
		Robo.waitUntil(() -> "无权限,请联系客服！".equals(ShadowToast.getTextOfLatestToast()));

		// a login the backend no longer knows is sent to log in again
		Robo.server().table("user").remove(bare);
		main.findViewById(R.id.ll_release).performClick();
		Robo.waitForStart(LoginActivity.class);
		assertEquals("会员没有登录,请登录", ShadowToast.getTextOfLatestToast());
	}
}

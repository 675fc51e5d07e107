/*
 * Tests the profile-completion screen: filling in name, company, identity, main businesses,
 * province and city, setting an avatar from the gallery or the camera, and saving to the server
 * and the local database. setUp grants camera and storage permissions and reads an app image
 * resource to use as the photo bytes. The helpers open the screen once its identity list has an
 * adapter, pick list-dialog items by their text, and tap avatar-menu entries found by searching
 * the dialog's view tree. The first test saves a new member's profile and expects the introduction
 * screen. The second loads a stored profile, replaces the avatar by camera and saves again.
 */
package com.example.zxwfz.other;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.my.MyIntroduceActivity;
import com.example.zxwfz.ui.adapter.PerfectInfoAdapter;
import com.example.zxwfz.ui.model.UserInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PerfectInfoActivityTest {
	/** A photo as the camera or the gallery hands it over. */
	private byte[] photo;

	@Before
	public void setUp() throws Exception {
		// Granted up front so permission checks pass and the menu taps lead straight to the pick
		// or capture intents the tests inspect.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Read relative to the working directory. The same bytes serve as the gallery stream and
		// as the camera file.
		photo = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/userpic.png"));
	}

	private static PerfectInfoActivity open() {
		PerfectInfoActivity a = Robo.launch(PerfectInfoActivity.class, new Intent());
		// The identity list gets its adapter only once loading is done, and the tests need it
		// before clicking items.
		Robo.waitUntil(() -> ((ListView) a.findViewById(R.id.lv_identity)).getAdapter() != null);
		return a;
	}

	/** Picks the item with the given text in the list dialog that the click opened. */
	private static void choose(View opener, String item) {
		opener.performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The item's index is looked up by its text, and indexOf gives -1 when the text is absent.
		shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(item));
	}

	/** Taps the bottom menu entry with the given text (拍照 / 从相册选择) after tapping the avatar. */
	private static ShadowActivity.IntentForResult photoFrom(Activity a, String entry) {
		a.findViewById(R.id.iv_faceImage).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu entry is located by text in the dialog's decor view. The activity this starts
		// for a result is returned so its intent can be checked.
		find(menu.getWindow().getDecorView(), entry).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/**
	 * Depth-first search that returns the first TextView, or subclass such as a Button, whose text
	 * equals the given string. Returns null when nothing matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Because the instanceof test is in the loop condition, a view that is not a group ends
		// the loop before any cast.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void firstProfileIsSavedAndOpensTour() {
		String phone = "13300000021";
		// A member created only through reg has no real name yet, so this counts as a first
		// profile.
		Robo.post("reg", "tel", phone, "password", "abc123", "recommendPhone", "");
		Robo.signIn(phone);
		PerfectInfoActivity a = open();
		ListView identities = a.findViewById(R.id.lv_identity);
		// Five identities are offered. Position 1 is expected to show 纸厂 on screen and to give
		// identityId 2 on the server.
		assertEquals(5, identities.getAdapter().getCount());
		((EditText) a.findViewById(R.id.et_name)).setText("李四");
		((EditText) a.findViewById(R.id.et_company)).setText("广州纸业");
		shadowOf(identities).performItemClick(1);
		assertEquals("纸厂", ((TextView) a.findViewById(R.id.tv)).getText().toString());

		a.findViewById(R.id.tv_zhuying).performClick();
		AlertDialog businesses = ShadowAlertDialog.getLatestAlertDialog();
		// Items 0 and 2 are checked before confirming. The server row must then hold the names
		// 黄板纸,书刊纸 and the ids 1,3.
		shadowOf(businesses).clickOnItem(0);
		shadowOf(businesses).clickOnItem(2);
		businesses.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.waitUntil(() -> "黄板纸,书刊纸".equals(((TextView) a.findViewById(R.id.tv_zhuying)).getText().toString()));
		// The province is chosen before the city, and the city dialog is expected to offer 广州市
		// afterwards.
		choose(a.findViewById(R.id.tv_province), "广东省");
		choose(a.findViewById(R.id.tv_city), "广州市");

		ShadowActivity.IntentForResult pick = photoFrom(a, "从相册选择");
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri image = Uri.parse("content://media/external/images/media/7");
		// The gallery result carries only a content URI, so the resolver is primed to return the
		// photo bytes for it before the result is delivered.
		shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(photo));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

		a.findViewById(R.id.title_right_textview).performClick();
		// Saving this first profile opens the introduction screen with tag 1.
		assertEquals("1", Robo.waitForStart(MyIntroduceActivity.class).getStringExtra("tag"));
		Map<String, String> u = Robo.server().one("user", "mobile", phone);
		assertEquals("李四", u.get("realname"));
		assertEquals("2", u.get("identityId"));
		assertEquals("440100", u.get("cityId"));
		assertEquals("黄板纸,书刊纸", u.get("paperMainBusiness"));
		assertEquals("1,3", u.get("mainBusinessId"));
		// The avatar was uploaded, so headPIC points under the upload path. The local user row
		// mirrors the same value.
		assertTrue(u.get("headPIC").startsWith("http://api.example/upload/"));
		UserInfoModel local = new DbHelper(a).getUserInfo();
		assertEquals("李四", local.realname);
		assertEquals("纸厂", local.identityName);
		// The local area name joins province and city with a hyphen.
		assertEquals("广东省-广州市", local.areaName);
		assertEquals(u.get("headPIC"), local.headPic);
	}

	@Test
	public void storedProfileIsLoadedAndSavedAgain() throws Exception {
		String phone = "13300000022";
		Map<String, String> u = Robo.member(phone);
		// The map is read again after saving and is expected to hold the new values, so these
		// edits act on the stored member.
		u.putAll(Map.of("provinceId", "440000", "cityId", "440100", "identityId", "3", "identityName", "贸易商",
				"company_Name", "老公司", "paperMainBusiness", "美废", "mainBusinessId", "5"));
		Robo.signIn(phone);
		// With isFirstRun stored as false, saving is expected to lead to the main screen rather
		// than the introduction.
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstRun", false).commit();
		PerfectInfoActivity a = open();
		// The fields are filled from the stored profile. The name 会员0022 comes from the member
		// helper, not from this test.
		assertEquals("会员0022", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
		assertEquals("广东省", ((TextView) a.findViewById(R.id.tv_province)).getText().toString());
		assertEquals("广州市", ((TextView) a.findViewById(R.id.tv_city)).getText().toString());
		assertEquals("美废", ((TextView) a.findViewById(R.id.tv_zhuying)).getText().toString());
		assertEquals("贸易商", ((TextView) a.findViewById(R.id.tv)).getText().toString());
		// The adapter's static selection map is expected to mark position 2 for identityId 3.
		assertTrue(PerfectInfoAdapter.getIsSelected().get(2));

		ShadowActivity.IntentForResult capture = photoFrom(a, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The camera writes to the URI it was given, so the test writes the bytes to that file and
		// returns a result without a data intent.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), photo);
		shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);

		((EditText) a.findViewById(R.id.et_company)).setText("新公司");
		a.findViewById(R.id.title_right_textview).performClick();
		Robo.waitForStart(MainActivity.class);
		// Saving writes to the member row: the changed company, the unchanged identity and
		// business, and the joined area.
		assertEquals("新公司", u.get("company_Name"));
		assertEquals("贸易商", u.get("identityName"));
		assertEquals("美废", u.get("paperMainBusiness"));
		assertEquals("广东省-广州市", u.get("areaName"));
		assertTrue(u.get("headPIC").startsWith("http://api.example/upload/"));
	}
}

/*
 * Edits a member's profile in MyPersonInfoChangeActivity, then checks the saved values on the
 * server row and in the local DbHelper user. Saving without a photo is refused with a toast. The
 * test then picks a photo, types a name and company, and chooses an identity, two main businesses,
 * a province and a city from dialogs through choose.
 */
package com.example.zxwfz.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.zxwfz.my.AuthenticationTest.text;
import static com.example.zxwfz.my.AuthenticationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile (MyPersonInfoChangeActivity, menu row 3). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Chooses the item with that name in the single-choice dialog on screen. */
	static void choose(String name) {
		// Works on the most recent AlertDialog, compares each item's trimmed string form to name
		// and clicks the first match. If no item matches, the test fails with an AssertionError.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = d.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (name.equals(String.valueOf(items.getItem(i)).trim())) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	@Test
	public void editedProfileIsSavedAndTheLocalUserFollows() throws Exception {
		// Camera and storage permissions are granted before the screen opens, for the photo pick
		// below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// u is the member's server row. The puts set the starting identity and businesses, and the
		// same map is read after saving to see what the screen wrote.
		Map<String, String> u = Robo.member("13900000921");
		u.put("identityId", "1");
		u.put("identityName", "打包站");
		u.put("paperMainBusiness", "黄板纸,书刊纸");
		u.put("mainBusinessId", "1,3");
		Robo.signIn("13900000921");
		MyPersonInfoChangeActivity a = Robo.launch(MyPersonInfoChangeActivity.class, new Intent());
		Robo.waitUntil(() -> text(a, R.id.et_name).equals("会员0921"));
		assertEquals("13900000921", text(a, R.id.tv_phone));
		assertEquals("打包站", text(a, R.id.et_identity));

		a.findViewById(R.id.title_right_textview).performClick();
		assertEquals("请填写头像", ShadowToast.getTextOfLatestToast());
		AuthenticationTest.pickPhoto(a, R.id.user_pic);
		type(a, R.id.et_name, "周九");
		type(a, R.id.et_company, "天河纸业");
		a.findViewById(R.id.et_identity).performClick();
		Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		choose("贸易商");
		// The identity dialog is closed with its negative button and the business dialog with its
		// positive one; the wait after each shows that the choice took effect.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Robo.waitUntil(() -> text(a, R.id.et_identity).equals("贸易商"));
		a.findViewById(R.id.tv_zhuying).performClick();
		choose("白纸边");
		choose("报纸");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Robo.waitUntil(() -> text(a, R.id.tv_zhuying).equals("白纸边,报纸"));
		a.findViewById(R.id.tv_province).performClick();
		choose("广东省");
		a.findViewById(R.id.tv_city).performClick();
		choose("广州市");
		a.findViewById(R.id.title_right_textview).performClick();
		Robo.waitUntil(a::isFinishing);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

		assertEquals("周九", u.get("realname"));
		assertEquals("天河纸业", u.get("company_Name"));
		// The province and city choices are expected to save ids 440000 and 440100, and the
		// business choices to replace ids 1,3 with 2,4.
		assertEquals("440000", u.get("provinceId"));
		assertEquals("440100", u.get("cityId"));
		assertEquals("3", u.get("identityId"));
		assertEquals("贸易商", u.get("identityName"));
		assertEquals("2,4", u.get("mainBusinessId"));
		assertEquals("白纸边,报纸", u.get("paperMainBusiness"));
		assertTrue(u.get("headPIC").startsWith("http://api.example/upload/"));
		UserInfoModel local = new DbHelper(a).getUserInfo();
		assertEquals("周九", local.realname);
		assertEquals("天河纸业", local.company_Name);
		assertEquals(u.get("headPIC"), local.headPic);
		assertEquals("贸易商", local.identityName);
	}
}

/*
 * Drives the verification screens through Robolectric against the in-process server behind the
 * Robo helpers. Each test signs in a fresh phone number and fills a form by typing into views and
 * handing back picked images. It then confirms the submit dialog, reads the stored approve row,
 * and reopens the screens to check how the pending or rejected state is shown. The static helpers
 * pickPhoto, type, text, submit and chooser are reused by other tests in the package; FeedbackTest
 * imports type. Camera and storage permissions are granted before every test, so screens that
 * check them find them granted.
 */
package com.example.zxwfz.my;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.other.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Authentication: the state fetch from the menu, the chooser, and the personal, merchant and company applications. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

	/**
	 * Runs before each test. The grant is made on the application's shadow, so it covers every
	 * activity launched afterwards in that test.
	 */
	@Before
	public void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Taps the image, chooses the album in the bottom menu and hands a picture back as the gallery does. */
	static void pickPhoto(Activity a, int imageId) throws Exception {
		// The nanoTime suffix gives each picked picture its own cache file, so the three pictures
		// of one form are separate files.
		File png = new File(a.getCacheDir(), "pick_" + System.nanoTime() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a real 40x30 PNG so that the returned Uri points at decodable image data. The
			// quality argument of 100 has no effect for PNG.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The image click opens a bottom menu as a dialog, and the album entry is then tapped by
		// its label.
		a.findViewById(imageId).performClick();
		MyTabTest.clickText(ShadowDialog.getLatestDialog(), "从相册选择");
		// Choosing the album must start an activity for result with ACTION_PICK. That same intent
		// is then answered with RESULT_OK and a file Uri, which is how the screen receives the
		// picture.
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	/**
	 * setText replaces the whole field at once, so any text watchers see the final value in one
	 * change rather than key by key.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Confirms the submit dialog ("确定" is its negative button) and waits until the screen closes. */
	static void submit(Activity a) {
		// The confirm button opens a dialog instead of sending at once. Its message is compared
		// word for word, so a changed prompt fails here.
		a.findViewById(R.id.tv_confirm).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您提交认证信息之后不可修改，是否提交？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Polls until the activity finishes, that is until the asynchronous submit has completed.
		// The toast is read only after that point.
		Robo.waitUntil(a::isFinishing);
		assertEquals("已提交实名认证！", ShadowToast.getTextOfLatestToast());
	}

	/** The state fetch of menu row 7 and the chooser it opens. */
	static MyAuthenticationActivity chooser() {
		// Opens the main screen on its My tab and taps row 7, which must start
		// MyAuthenticationActivity. Robo.launch then creates the activity from the very intent
		// that was started, so its extras pass through.
		MainActivity main = MyTabTest.myTab();
		MyTabTest.tapRow(main, 7);
		return Robo.launch(MyAuthenticationActivity.class, Robo.waitForStart(MyAuthenticationActivity.class));
	}

	/**
	 * Covers the full personal path. A valid 18-character ID ending in X and three pictures are
	 * stored with type 1 and state 2. Reopening shows the pending label, disables the other two
	 * kinds and makes the form read-only.
	 */
	@Test
	public void personalApplicationIsStoredPending() throws Exception {
		Map<String, String> u = Robo.signIn("13900000911");
		MyAuthenticationActivity c = chooser();
		assertTrue(c.findViewById(R.id.rl_shop_aut).isEnabled());
		c.findViewById(R.id.rl_person_aut).performClick();
		MyPersonAuthenticationActivity a = Robo.launch(MyPersonAuthenticationActivity.class,
				Robo.waitForStart(MyPersonAuthenticationActivity.class));
		// A new member has no approve row, so the form reports no data instead of prefilling.
		assertEquals("没有数据！", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_name, "王小明");
		// Tapping the man option is stored as sex 1, as the assertions below show.
		a.findViewById(R.id.man).performClick();
		type(a, R.id.et_ID_number, "11010519491231002X");
		pickPhoto(a, R.id.iv_realface);
		pickPhoto(a, R.id.iv_zheng);
		pickPhoto(a, R.id.iv_fan);
		submit(a);

		// server().one finds the member's approve row by memberId. Type 1 marks the personal kind,
		// and state 2 is the value the chooser later shows as under review.
		Map<String, String> stored = Robo.server().one("approve", "memberId", u.get("id"));
		assertEquals("1", stored.get("type"));
		assertEquals("2", stored.get("state"));
		assertEquals("王小明", stored.get("name"));
		assertEquals("1", stored.get("sex"));
		// The picture is stored as a URL under the server's upload path, not as the local file Uri
		// that the picker returned.
		assertTrue(stored.get("IDReverse").startsWith("http://api.example/upload/"));

		// A fresh chooser fetches the state again. While a personal application is pending, the
		// merchant and company rows are disabled.
		c = chooser();
		assertEquals("个人认证审核中", text(c, R.id.tv_gr_state));
		assertFalse(c.findViewById(R.id.rl_shop_aut).isEnabled());
		assertFalse(c.findViewById(R.id.rl_company_aut).isEnabled());
		c.findViewById(R.id.rl_person_aut).performClick();
		MyPersonAuthenticationActivity again = Robo.launch(MyPersonAuthenticationActivity.class,
				Robo.waitForStart(MyPersonAuthenticationActivity.class));
		// The reopened form loads the stored row asynchronously, so the test waits for the state
		// label before reading the prefilled, disabled name.
		Robo.waitUntil(() -> text(again, R.id.tv_state).equals("等待审核"));
		assertEquals("王小明", text(again, R.id.et_name));
		assertFalse(again.findViewById(R.id.et_name).isEnabled());
	}

	/**
	 * Runs the same flow for the merchant form with a single licence picture, stored as type 2.
	 * While pending, the reopened screen hides the confirm button.
	 */
	@Test
	public void merchantApplicationIsStoredPending() throws Exception {
		Map<String, String> u = Robo.signIn("13900000912");
		chooser().findViewById(R.id.rl_shop_aut).performClick();
		MyShopAuthenticationActivity a = Robo.launch(MyShopAuthenticationActivity.class, Robo.waitForStart(MyShopAuthenticationActivity.class));
		type(a, R.id.et__shanghu_name, "东莞纸品商行");
		type(a, R.id.et_name, "李四");
		type(a, R.id.et_license, "441900000123456");
		type(a, R.id.et_company, "东莞市市场监督管理局");
		type(a, R.id.et_apply_name, "李四");
		pickPhoto(a, R.id.iv_zheng);
		submit(a);
		Map<String, String> stored = Robo.server().one("approve", "memberId", u.get("id"));
		assertEquals("2", stored.get("type"));
		assertEquals("2", stored.get("state"));
		assertEquals("东莞纸品商行", stored.get("approveMerchantName"));
		assertTrue(stored.get("approveLicenseFront").startsWith("http://api.example/upload/"));
		// Launched with an empty intent, the screen still loads the signed-in member's record by
		// itself, without extras from the chooser.
		MyShopAuthenticationActivity again = Robo.launch(MyShopAuthenticationActivity.class, new Intent());
		Robo.waitUntil(() -> text(again, R.id.tv_state).equals("等待审核"));
		assertEquals(View.GONE, again.findViewById(R.id.tv_confirm).getVisibility());
	}

	/**
	 * Runs the company form, stored as type 3. The legal representative and organization code land
	 * under their approve column names, and the chooser's company label then shows the pending
	 * text.
	 */
	@Test
	public void companyApplicationIsStoredPending() throws Exception {
		Map<String, String> u = Robo.signIn("13900000913");
		chooser().findViewById(R.id.rl_company_aut).performClick();
		MyCompanyAuthenticationActivity a = Robo.launch(MyCompanyAuthenticationActivity.class,
				Robo.waitForStart(MyCompanyAuthenticationActivity.class));
		type(a, R.id.et__qiye_name, "广州再生纸业有限公司");
		type(a, R.id.et_firm_license, "440100000654321");
		type(a, R.id.et_faren, "赵六");
		type(a, R.id.et_dengjijiguan, "广州市市场监督管理局");
		type(a, R.id.et_zjjgdm, "MA5Q1234X");
		type(a, R.id.et_firm_name, "钱七");
		pickPhoto(a, R.id.iv_qy_zheng);
		submit(a);
		Map<String, String> stored = Robo.server().one("approve", "memberId", u.get("id"));
		assertEquals("3", stored.get("type"));
		assertEquals("2", stored.get("state"));
		assertEquals("赵六", stored.get("approveLegalRepresentative"));
		assertEquals("MA5Q1234X", stored.get("approveOrganizationCode"));
		assertEquals("企业认证审核中", text(chooser(), R.id.tv_qy_state));
	}

	/**
	 * A rejected merchant row (state 3) leaves the other two kinds enabled. It reopens the form
	 * editable and prefilled, and a title action shows the audit opinion in a dialog.
	 */
	@Test
	public void rejectedApplicationShowsTheReasonAndUnlocksTheChoice() {
		Map<String, String> u = Robo.signIn("13900000914");
		// Inserting the row directly skips the upload and submit steps. Only the columns the
		// screens read are given, and the licence picture is left empty.
		Robo.server().insert("approve", Server.row("memberId", u.get("id"), "type", "2", "state", "3", "auditOpinion", "营业执照照片不清晰",
				"approveMerchantName", "佛山纸行", "approveManageName", "孙八", "approveRegisterNum", "440600000111222",
				"approveAssuingAuthority", "佛山市市场监督管理局", "approveApplyName", "孙八", "approveLicenseFront", ""));
		MyAuthenticationActivity c = chooser();
		assertEquals("商户认证未通过", text(c, R.id.tv_sh_state));
		assertTrue(c.findViewById(R.id.rl_person_aut).isEnabled());
		assertTrue(c.findViewById(R.id.rl_company_aut).isEnabled());
		MyShopAuthenticationActivity a = Robo.launch(MyShopAuthenticationActivity.class, new Intent());
		Robo.waitUntil(() -> text(a, R.id.tv_state).equals("未通过"));
		assertTrue(a.findViewById(R.id.et_name).isEnabled());
		assertEquals("佛山纸行", text(a, R.id.et__shanghu_name));
		TextView reason = a.findViewById(R.id.title_right_textview);
		assertEquals("查看原因", reason.getText().toString());
		reason.performClick();
		assertEquals("营业执照照片不清晰", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Each tap of confirm runs the local checks and stops at the first failure. The refused ID
	 * differs from the accepted one only in its last character, so the check covers the final
	 * check character and not just the length.
	 */
	@Test
	public void personalApplicationRefusals() throws Exception {
		Robo.signIn("13900000915");
		MyPersonAuthenticationActivity a = Robo.launch(MyPersonAuthenticationActivity.class, new Intent());
		type(a, R.id.et_name, "王");
		a.findViewById(R.id.wowan).performClick();
		type(a, R.id.et_ID_number, "110105194912310021");
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_ID_number, "11010519491231002X");
		pickPhoto(a, R.id.iv_realface);
		// With the face photo present but no front ID picture, the next refusal names the missing
		// front side.
		a.findViewById(R.id.tv_confirm).performClick();
		assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
		pickPhoto(a, R.id.iv_zheng);
		pickPhoto(a, R.id.iv_fan);
		a.findViewById(R.id.tv_confirm).performClick();
		// The one-character name passes every check that runs before the dialog and is refused
		// only after submitting. The message arrives asynchronously, so the test waits for that
		// toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Robo.waitUntil(() -> "姓名长度为2-5个字！".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the button returns to its initial label and is enabled again, and the
		// screen stays open so the user can correct the form and resubmit.
		assertEquals("申请认证", text(a, R.id.tv_confirm));
		assertTrue(a.findViewById(R.id.tv_confirm).isEnabled());
		assertFalse(a.isFinishing());
	}
}

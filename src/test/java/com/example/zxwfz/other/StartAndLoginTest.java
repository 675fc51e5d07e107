/*
 * Tests app start and login. The welcome screen leads to the ad screen and then main, and an
 * optional update dialog can be silenced. A login stores the user locally and signs into JMessage,
 * while a member without a real name is sent to profile completion. Invalid input is refused with
 * toasts. At start, a stored user is logged in again, or logged out when the server password has
 * changed. member registers through reg and adds a real name unless bare. login opens the login
 * screen with the logout extra, and fill types phone, password and captcha and then taps login.
 */
package com.example.zxwfz.other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.untils.Code;
import com.loopj.android.http.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

	/** A member registered at the stand-in; with a profile unless bare. */
	static String member(String phone, boolean bare) {
		Robo.post("reg", "tel", phone, "password", "abc123", "recommendPhone", "");
		if (!bare) {
			// A non-empty real name is what sends a login to main rather than to profile
			// completion, as the two login tests show.
			Robo.server().one("user", "mobile", phone).put("realname", "张三");
		}
		return phone;
	}

	private LoginActivity login() {
		return Robo.launch(LoginActivity.class, new Intent().putExtra("logout", true));
	}

	private void fill(LoginActivity a, String phone, String password, String code) {
		((EditText) a.findViewById(R.id.et_username)).setText(phone);
		((EditText) a.findViewById(R.id.et_userpass)).setText(password);
		((EditText) a.findViewById(R.id.et_code)).setText(code);
		a.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void startWithoutUserGoesToMain() {
		Robo.server();
		Robo.launch(WelcomeActivity.class, new Intent());
		Robo.launch(ActivitActivity.class, Robo.waitForStart(ActivitActivity.class)).findViewById(R.id.tv_jump).performClick();
		Robo.waitForStart(MainActivity.class);
	}

	@Test
	public void optionalUpdateCanBeSilenced() {
		// Version 9.9 with flag 1 is expected to raise an update dialog with three buttons. The
		// row is removed in finally so other starts see no update.
		Map<String, String> v = Robo.server().insert("version", Server.row("version", "9.9", "flag", "1",
				"apkUrl", "http://api.example/download/paper_9.9.zip", "notes", "修复问题=提升速度"));
		try {
			Robo.launch(WelcomeActivity.class, new Intent());
			Robo.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("以后更新", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
			assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			Button never = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			assertEquals("不再提醒", never.getText().toString());
			never.performClick();
			Robo.waitForStart(ActivitActivity.class);
			// Silencing the dialog records the version locally under the asserted id.
			assertEquals("3", new DbHelper(RuntimeEnvironment.getApplication()).getVersion("9.9").id);

			ShadowAlertDialog.reset();
			// A second start with the same version shows no dialog, because the local record now
			// exists.
			Robo.launch(WelcomeActivity.class, new Intent());
			Robo.waitForStart(ActivitActivity.class);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			Robo.server().table("version").remove(v);
		}
	}

	@Test
	public void loginStoresUserAndOpensMain() {
		String phone = member("13800000001", false);
		// JMessage is logged out first, so the later getMyInfo check proves this login signed in,
		// under fz_ followed by the phone.
		JMessageClient.logout();
		LoginActivity a = login();
		fill(a, phone, "abc123", Code.code);
		Robo.waitForStart(MainActivity.class);
		DbHelper db = new DbHelper(a);
		assertEquals(phone, db.getUserInfo().userPhone);
		assertEquals("abc123", new String(Base64.decode(db.getUserInfo().userPassword, Base64.DEFAULT)));
		assertNotNull(JMessageClient.getMyInfo());
		assertEquals("fz_" + phone, JMessageClient.getMyInfo().getUserName());
	}

	@Test
	public void loginWithoutProfileOpensPerfectInfo() {
		String phone = member("13800000002", true);
		fill(login(), phone, "abc123", Code.code);
		Robo.waitForStart(PerfectInfoActivity.class);
	}

	@Test
	public void loginRefusals() {
		String phone = member("13800000003", false);
		LoginActivity a = login();
		// An empty phone, an empty password and a wrong captcha are refused at once. A wrong
		// password and an unknown phone need the server's reply, hence waitUntil.
		fill(a, "", "abc123", Code.code);
		assertEquals("请输入您的手机号码!", ShadowToast.getTextOfLatestToast());
		fill(a, phone, "", Code.code);
		assertEquals("请输入您的密码!", ShadowToast.getTextOfLatestToast());
		fill(a, phone, "abc123", Code.code + "x");
		assertEquals("验证码错误!", ShadowToast.getTextOfLatestToast());
		fill(a, phone, "wrong1", Code.code);
		Robo.waitUntil(() -> "密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		fill(a, "13899999999", "abc123", Code.code);
		Robo.waitUntil(() -> "不存在该用户！".equals(ShadowToast.getTextOfLatestToast()));
		((CheckBox) a.findViewById(R.id.checkbox)).performClick();
		fill(a, phone, "abc123", Code.code);
		assertEquals("您尚未同意《用户同意条款》!", ShadowToast.getTextOfLatestToast());
		assertFalse(new DbHelper(a).selectById() > 0);
	}

	@Test
	public void storedUserLogsInAgainAtStart() {
		String phone = member("13800000004", false);
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		JMessageClient.logout();
		// The password is stored in Base64, the same form a login saves.
		db.insert("1", phone, new String(Base64.encode("abc123".getBytes(), Base64.DEFAULT)), "", "", "", "", "", "", "", "", "", "", "", "", "");
		Robo.launch(WelcomeActivity.class, new Intent());
		Robo.waitForStart(ActivitActivity.class);
		assertNotNull(JMessageClient.getMyInfo());

		// Changing the server password makes the automatic login fail. Start then opens login with
		// logout true, and the local user is removed.
		Robo.server().one("user", "mobile", phone).put("password", "changed1");
		Robo.launch(WelcomeActivity.class, new Intent());
		Intent i = Robo.waitForStart(LoginActivity.class);
		assertTrue(i.getBooleanExtra("logout", false));
		assertFalse(db.selectById() > 0);
	}
}

/*
 * Exercises the forgotten-password reset and the password change against the server held by Robo.
 * The helpers type into fields, log in with the captcha value from Code.code, and open the forgot
 * screen from a logged-out login screen. forget waits until the send button shows a countdown
 * ending in 秒, which means the code request went out. The tests then read the code the server
 * stored for that phone.
 */
package com.example.zxwfz.other;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.ui.untils.Code;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Forgotten password (SMS code, findPassword) and changing the password (modiPassword). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void login(LoginActivity a, String phone, String password) {
		type(a, R.id.et_username, phone);
		type(a, R.id.et_userpass, password);
		// Code.code is the captcha value the login form accepts, so only the phone and password
		// decide the outcome.
		type(a, R.id.et_code, Code.code);
		a.findViewById(R.id.btn_login).performClick();
	}

	private static ForgetPasswordActivity forget(String phone) {
		// Follows the forgot link from a logged-out login screen. The started intent is then used
		// to create the reset screen.
		Robo.launch(LoginActivity.class, new Intent().putExtra("logout", true)).findViewById(R.id.tv_forgetpass).performClick();
		final ForgetPasswordActivity a = Robo.launch(ForgetPasswordActivity.class, Robo.waitForStart(ForgetPasswordActivity.class));
		type(a, R.id.et_userphone, phone);
		a.findViewById(R.id.bt_sendcode).performClick();
		Robo.waitUntil(() -> ((Button) a.findViewById(R.id.bt_sendcode)).getText().toString().endsWith("秒"));
		return a;
	}

	@Test
	public void forgottenPasswordIsReset() {
		String phone = "13300000011";
		Robo.member(phone);
		ForgetPasswordActivity a = forget(phone);
		// Types the code from the server's msgcode row for this phone, which is the code the app
		// requested.
		type(a, R.id.et_code, Robo.server().one("msgcode", "mobile", phone).get("code"));
		type(a, R.id.et_newpassword, "newpass1");
		a.findViewById(R.id.bt_confirm).performClick();
		Robo.waitForStart(LoginActivity.class);

		LoginActivity login = Robo.launch(LoginActivity.class, new Intent().putExtra("logout", true));
		// The member's previous password abc123 is refused after the reset. The new password then
		// reaches the main screen.
		login(login, phone, "abc123");
		Robo.waitUntil(() -> "密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		login(login, phone, "newpass1");
		Robo.waitForStart(MainActivity.class);
	}

	@Test
	public void forgottenPasswordOfUnknownPhone() {
		// No member exists for this phone, yet a code can still be requested. The reset then fails
		// at the server with the unknown-user toast.
		ForgetPasswordActivity a = forget("13300000012");
		type(a, R.id.et_code, Robo.server().one("msgcode", "mobile", "13300000012").get("code"));
		type(a, R.id.et_newpassword, "newpass1");
		a.findViewById(R.id.bt_confirm).performClick();
		Robo.waitUntil(() -> "该用户不存在!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void changedPasswordLogsUserOut() {
		String phone = "13300000013";
		Robo.signIn(phone);
		ChangePasswordActivity a = Robo.launch(ChangePasswordActivity.class, new Intent());
		type(a, R.id.et_oldpassword, "wrong1");
		type(a, R.id.et_newpassword, "newpass2");
		type(a, R.id.et_repassword, "newpass2");
		a.findViewById(R.id.btn_confirm).performClick();
		Robo.waitUntil(() -> "旧密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong old password leaves the stored password at abc123.
		assertEquals("abc123", Robo.server().one("user", "mobile", phone).get("password"));

		type(a, R.id.et_oldpassword, "abc123");
		a.findViewById(R.id.btn_confirm).performClick();
		// A successful change starts the login screen and clears the locally stored user, so
		// selectById is no longer positive.
		Intent next = Robo.waitForStart(LoginActivity.class);
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
		assertFalse(db.selectById() > 0);

		// Logging in with the new password through the captured intent stores the user locally
		// again, which is checked by phone number.
		login(Robo.launch(LoginActivity.class, next), phone, "newpass2");
		Robo.waitUntil(() -> db.selectById() > 0);
		assertTrue(db.getUserInfo().userPhone.equals(phone));
	}
}

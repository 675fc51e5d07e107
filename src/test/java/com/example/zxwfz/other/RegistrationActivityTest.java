/*
 * Tests registration opened from the login screen: requesting an SMS code and registering with it
 * and a recommender. It also covers the refusals for an existing phone, an empty phone, a wrong
 * code, a changed number and a phone taken after the code was sent. requestCode waits for the send
 * button's countdown and then reads the code stored on the server for that phone, which the tests
 * type back in.
 */
package com.example.zxwfz.other;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.db.DbHelper;
import com.loopj.android.http.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

	/** Opens registration from the login screen, as the user does. */
	private RegistrationActivity open() {
		Robo.launch(LoginActivity.class, new Intent().putExtra("logout", true)).findViewById(R.id.btn_reg).performClick();
		return Robo.launch(RegistrationActivity.class, Robo.waitForStart(RegistrationActivity.class));
	}

	private static void type(RegistrationActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for the SMS code and returns the one the stand-in sent to the phone. */
	private static String requestCode(final RegistrationActivity a, String phone) {
		type(a, R.id.et_username, phone);
		a.findViewById(R.id.bt_sendcode).performClick();
		// The countdown text ending in 秒 shows the code request succeeded, so the server row
		// exists before it is read.
		Robo.waitUntil(() -> ((Button) a.findViewById(R.id.bt_sendcode)).getText().toString().endsWith("秒"));
		return Robo.server().one("msgcode", "mobile", phone).get("code");
	}

	@Test
	public void registerStoresUserAndOpensPerfectInfo() {
		String phone = "13300000001";
		RegistrationActivity a = open();
		String code = requestCode(a, phone);
		type(a, R.id.et_userpass, "pass123");
		type(a, R.id.et_code, code);
		type(a, R.id.et_recommended_person, "13300000009");
		a.findViewById(R.id.btn_reg).performClick();
		Robo.waitForStart(PerfectInfoActivity.class);
		// The recommender's phone is kept on the server's user row.
		assertEquals("13300000009", Robo.server().one("user", "mobile", phone).get("recommendPhone"));
		DbHelper db = new DbHelper(a);
		assertEquals(Robo.server().one("user", "mobile", phone).get("id"), db.getUserInfo().userId);
		// The local database holds the server's user id and the password in Base64. Decoding it
		// gives back the typed password.
		assertEquals("pass123", new String(Base64.decode(db.getUserInfo().userPassword, Base64.DEFAULT)));
	}

	@Test
	public void registrationRefusals() {
		Robo.member("13300000002");
		RegistrationActivity a = open();
		type(a, R.id.et_username, "13300000002");
		a.findViewById(R.id.bt_sendcode).performClick();
		// A code request for a phone that already has a member is refused.
		Robo.waitUntil(() -> "用户已存在！".equals(ShadowToast.getTextOfLatestToast()));

		type(a, R.id.et_username, "");
		a.findViewById(R.id.btn_reg).performClick();
		assertEquals("请填写您的手机号!", ShadowToast.getTextOfLatestToast());

		String code = requestCode(a, "13300000003");
		type(a, R.id.et_userpass, "pass123");
		type(a, R.id.et_code, code + "1");
		a.findViewById(R.id.btn_reg).performClick();
		// A code with an extra digit is refused at once, before any server call, since the toast
		// is asserted without waiting.
		assertEquals("验证码有误，请重新输入!", ShadowToast.getTextOfLatestToast());

		// the right code, but the number was changed after it was sent
		ShadowToast.reset();
		type(a, R.id.et_code, code);
		type(a, R.id.et_username, "13300000004");
		a.findViewById(R.id.btn_reg).performClick();
		// The code is tied to the number it was sent to, so the same code with another number is
		// refused.
		assertEquals("验证码有误，请重新输入!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_username, "13300000003");

		// the phone got registered elsewhere after the code was sent: the stand-in refuses it
		Robo.member("13300000003");
		type(a, R.id.et_code, code);
		a.findViewById(R.id.btn_reg).performClick();
		// The server refuses the phone that now has a member, and nothing is stored locally.
		Robo.waitUntil(() -> "已存在该手机号的会员!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new DbHelper(a).selectById() > 0);
	}
}

/*
 * Checks that a filled title and content are saved in the server's feedback table under the
 * signed-in member. Empty fields are refused by toast before anything is sent, and the
 * service-number row starts a dial intent.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.net.Uri;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.zxwfz.my.AuthenticationTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Feedback (MyProblemFeedback, menu row 12). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackIsStored() {
		Map<String, String> u = Robo.signIn("13900000951");
		MyProblemFeedback a = Robo.launch(MyProblemFeedback.class, new Intent().putExtra("Title", "意见反馈"));
		type(a, R.id.et_title, "报价页面");
		type(a, R.id.et_content, "希望增加按地区筛选");
		a.findViewById(R.id.bt_confirm).performClick();
		Robo.waitUntil(a::isFinishing);
		assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
		// The row is found by its content, and memberId ties it to the member returned by signIn.
		Map<String, String> stored = Robo.server().one("feedback", "fbContent", "希望增加按地区筛选");
		assertEquals(u.get("id"), stored.get("memberId"));
		assertEquals("报价页面", stored.get("fbTitle"));
	}

	/**
	 * No member is signed in here. The field checks fire locally, title first and then content.
	 */
	@Test
	public void emptyFieldsAreRefusedAndTheServiceNumberCanBeDialled() {
		MyProblemFeedback a = Robo.launch(MyProblemFeedback.class, new Intent().putExtra("Title", "意见反馈"));
		a.findViewById(R.id.bt_confirm).performClick();
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_title, "报价页面");
		a.findViewById(R.id.bt_confirm).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.ll_kefuphone).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills in the dialer, so it needs no call permission. The number comes
		// from the kefuPhone string resource.
		assertEquals(Uri.parse("tel:" + a.getString(R.string.kefuPhone)), dial.getData());
	}
}

/*
 * Taps the user-agreement link on the login screen, which is opened with the logout extra set.
 * Checks that the MyAboutActivity it starts shows the agreement title and loads the protocol page
 * in its web view.
 */
package com.example.zxwfz.my;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.other.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAboutActivityTest {

	@Test
	public void agreementLinkOpensThePage() {
		Robo.launch(LoginActivity.class, new Intent().putExtra("logout", true)).findViewById(R.id.user_agreement_clause).performClick();
		// The started intent is launched unchanged, so whatever extras the login screen set decide
		// the title and the URL checked below.
		MyAboutActivity a = Robo.launch(MyAboutActivity.class, Robo.waitForStart(MyAboutActivity.class));
		assertEquals("用户同意条款", ((TextView) a.findViewById(R.id.title_middle_textview)).getText().toString());
		assertEquals("http://app.example/page/serverProtocol.aspx", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}

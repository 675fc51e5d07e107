/*
 * Tests the contact invite screen against a fake contacts provider registered in Robolectric's
 * content resolver. Each contact must be listed with its number reduced to digits. Tapping invite
 * must send an SMS request that the server records with the inviter's phone, send type 2 and a
 * share link ending in that phone.
 */
package com.example.zxwfz.my;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.Robo;
import com.example.zxwfz.ui.untils.InterfaceUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Inviting the phone's contacts (InviteContactsActivity, menu row 10). */
@RunWith(RobolectricTestRunner.class)
public class InviteContactsTest {

	/** The phone's contacts as the contacts provider answers them. */
	private static void contacts(final String... nameNumber) {
		// registerProviderInternal makes this anonymous provider answer the contacts authority, so
		// the activity's contact query reaches it instead of a real contacts store.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
				// The cursor takes the columns the activity asked for, and each row fills them in
				// argument order. MatrixCursor.addRow rejects rows of another length, so the
				// projection must name exactly two columns, name first.
				MatrixCursor c = new MatrixCursor(projection);
				// Values are consumed in name-number pairs, and the i + 1 bound drops an odd
				// trailing value; for example, three values give one row.
				for (int i = 0; i + 1 < nameNumber.length; i += 2) {
					c.addRow(new Object[]{nameNumber[i], nameNumber[i + 1]});
				}
				return c;
			}

			@Override
			public String getType(Uri uri) {
				// Only query returns data. The remaining provider members answer with null or
				// zero.
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	@Test
	public void contactIsInvitedBySms() {
		Robo.signIn("13900000971");
		// READ_CONTACTS is granted before the activity is launched, so the permission is already
		// in place when the screen starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		contacts("吴十", "139 0000-0972");
		InviteContactsActivity a = Robo.launch(InviteContactsActivity.class, new Intent());
		ListView lv = a.findViewById(R.id.lv_contacts);
		assertEquals(1, lv.getAdapter().getCount());
		// getView builds the row as the list would, so its text views and invite button can be
		// read and clicked without a layout pass.
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("吴十", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// The provider returns the number with a space and a dash, and the row shows bare digits,
		// so the screen strips those characters.
		assertEquals("13900000972", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
		row.findViewById(R.id.tv_invite).performClick();
		Robo.waitUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sms = Robo.server().one("sms", "invitePhone", "13900000972");
		assertEquals("13900000971", sms.get("selfPhone"));
		assertEquals("2", sms.get("sendType"));
		// The link is FZurl followed by the Interface_appShare string and then the inviter's own
		// phone.
		assertEquals(InterfaceUrl.FZurl + a.getString(R.string.Interface_appShare) + "13900000971", sms.get("url"));
	}
}

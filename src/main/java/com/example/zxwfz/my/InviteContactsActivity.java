/*
 * Lists the phone's contacts and asks the server to send an invitation SMS when a row's invite
 * button is tapped. onCreate attaches the adapter first and then asks for READ_CONTACTS. Only
 * after that is granted does loadContacts fill contacts and notify the adapter. Each row's button
 * calls invite with that row's number. invite posts the number, the user's own phone and a share
 * link, then turns the returned status into a toast.
 */
package com.example.zxwfz.my;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.R;
import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.BaseActivity;
import com.example.zxwfz.ui.untils.InterfaceUrl;
import com.example.zxwfz.ui.untils.TitleBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tellalin.toolkit.util.ToastUtil;
import com.tellalin.toolkit.util.permissions.OnPermission;
import com.tellalin.toolkit.util.permissions.Permissions;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请通讯录好友：列出手机通讯录，点“邀请”给该号码发邀请短信
 */
public class InviteContactsActivity extends BaseActivity {

	/** 通讯录：{姓名, 手机号} */
	private List<String[]> contacts = new ArrayList<>();
	/**
	 * Reads contacts directly, so each refresh shows whatever the list holds at that moment.
	 */
	private ContactsAdapter adapter = new ContactsAdapter();
	private DbHelper db = new DbHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_contacts);
		new TitleBuilder(this)
				.setLeftImageRes(R.mipmap.back)
				.setLeftTextOrImageListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				})
				.setMiddleTitleText("邀请通讯录好友");
		((ListView) findViewById(R.id.lv_contacts)).setAdapter(adapter);
		// Only one permission is requested, so loadContacts runs whenever hasPermission is called,
		// without checking all.
		Permissions.with(this).permission(Manifest.permission.READ_CONTACTS).request(new OnPermission() {
			@Override
			public void hasPermission(List<String> granted, boolean all) {
				loadContacts();
			}

			@Override
			public void noPermission(List<String> denied, boolean quick) {
				// When quick is true the user is sent to the app's permission settings. Otherwise
				// only a toast is shown, and the list stays empty.
				if (quick) {
					Permissions.gotoPermissionSettings(InviteContactsActivity.this);
				} else {
					ToastUtil.showShort(InviteContactsActivity.this, "获取权限失败");
				}
			}
		});
	}

	private void loadContacts() {
		// The phone data holds one row per number, sorted here by display name. A person with two
		// numbers therefore gets two rows, and duplicates are not removed.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
		// A null cursor leaves the list empty and shows no message.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// 通讯录里的号码常带空格或横线，如 138 0000 0000
			contacts.add(new String[]{cursor.getString(0), cursor.getString(1).replaceAll("[\\s-]", "")});
		}
		// The cursor is closed once every row has been copied into plain strings.
		cursor.close();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 发送邀请短信
	 */
	private void invite(String mobile) {
		String url = InterfaceUrl.FZurl + getResources().getString(R.string.Interface_shareNode);
		RequestParams params = new RequestParams();
		try {
			params.put("invitePhone", mobile);
			// The inviter's phone comes from the stored user record and is used twice: as
			// selfPhone and as the suffix of the share link.
			params.put("selfPhone", db.getUserInfo().userPhone);
			// The link is the server address, then the app share path, then the user's phone
			// appended directly with no separator.
			params.put("url", InterfaceUrl.FZurl + getResources().getString(R.string.Interface_appShare)
					+ db.getUserInfo().userPhone);
			params.put("sendType", "2");
			new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.showShort(InviteContactsActivity.this, "当前网络不佳，请稍后重试!");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] data) {
					try {
						String status = new JSONObject(new String(data)).getString("status");
						// Statuses other than 1 and -1 to -4 show no toast at all.
						if (status.equals("1")) {
							ToastUtil.showShort(InviteContactsActivity.this, "发送成功!");
						} else if (status.equals("-1")) {
							ToastUtil.showShort(InviteContactsActivity.this, "该会员不存在!");
						} else if (status.equals("-2")) {
							ToastUtil.showShort(InviteContactsActivity.this, "错误!");
						} else if (status.equals("-3")) {
							ToastUtil.showShort(InviteContactsActivity.this, "分享人手机号为空或格式不正确!");
						} else if (status.equals("-4")) {
							ToastUtil.showShort(InviteContactsActivity.this, "输入的手机号为空或格式不正确!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.showShort(InviteContactsActivity.this, "发送失败，请稍后重试!");
					}
				}
			});
		} catch (Exception e) {
			// Any exception thrown while building the parameters or starting the request ends
			// here.
			ToastUtil.showShort(InviteContactsActivity.this, "服务器繁忙，请稍后重试!");
		}
	}

	private class ContactsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled; one is inflated only when no convertView is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(InviteContactsActivity.this)
						.inflate(R.layout.invite_contacts_item, parent, false);
			}
			// Declared final so the click listener below captures this row's contact.
			final String[] contact = contacts.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(contact[0]);
			((TextView) convertView.findViewById(R.id.tv_phone)).setText(contact[1]);
			// The listener is replaced on every bind, so a recycled row always invites the number
			// it now shows.
			convertView.findViewById(R.id.tv_invite).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invite(contact[1]);
				}
			});
			return convertView;
		}
	}
}

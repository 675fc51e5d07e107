/*
 * Opens a one-to-one or group IM conversation chosen by the launching intent, lists its text
 * messages and sends typed text. onCreate resolves the conversation and then registers this
 * activity for message events. showMessages rebuilds the whole list from the conversation and
 * clears its unread count. It reruns after each send and after each incoming message that belongs
 * to this conversation, until onDestroy unregisters the receiver.
 */
package com.example.zxwfz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.ArrayList;

/**
 * 聊天界面：单聊由 targetId(+targetAppKey) 指定，群聊由 groupId 指定，标题取 conv_title。
 * 显示会话的文字消息，发送输入的文字，打开和收到新消息时把会话标为已读。
 */
public class ChatActivity extends Activity implements OnClickListener {
	private TextView tv_chat_title;
	private ListView lv_chat_messages;
	private EditText et_chat_input;
	private Button btn_chat_send;
	/**
	 * Rows are preformatted "sender：text" strings, and the list is rebuilt from scratch on every
	 * refresh.
	 */
	private ArrayAdapter<String> adapter;
	private Conversation conversation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		tv_chat_title = (TextView) findViewById(R.id.tv_chat_title);
		lv_chat_messages = (ListView) findViewById(R.id.lv_chat_messages);
		et_chat_input = (EditText) findViewById(R.id.et_chat_input);
		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);

		Intent intent = getIntent();
		// A groupId of 0 or no groupId selects a single chat keyed by targetId and targetAppKey.
		long groupId = intent.getLongExtra("groupId", 0);
		if (groupId != 0) {
			// An existing conversation is reused so its stored messages show up; a new one is
			// created only when none exists.
			conversation = JMessageClient.getGroupConversation(groupId);
			if (conversation == null) {
				conversation = Conversation.createGroupConversation(groupId);
			}
		} else {
			String targetId = intent.getStringExtra("targetId");
			String targetAppKey = intent.getStringExtra("targetAppKey");
			conversation = JMessageClient.getSingleConversation(targetId, targetAppKey);
			if (conversation == null) {
				conversation = Conversation.createSingleConversation(targetId, targetAppKey);
			}
		}
		// Returning here skips the adapter setup and the event registration, since every later
		// step needs a conversation.
		if (conversation == null) {//极光未登录
			Toast.makeText(this, "消息系统链接失败，请稍后再试或者联系客服。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		String title = intent.getStringExtra("conv_title");
		// The caller's conv_title wins; the conversation's own title is only a fallback.
		tv_chat_title.setText(title != null ? title : conversation.getTitle());

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_chat_messages.setAdapter(adapter);
		btn_chat_send.setOnClickListener(this);
		// From here on, incoming message events reach onEventMainThread until onDestroy
		// unregisters this activity.
		JMessageClient.registerEventReceiver(this);
		showMessages();
	}

	/** 刷新消息列表，并把会话标为已读 */
	private void showMessages() {
		adapter.clear();
		// Messages whose content is not TextContent are skipped, so they produce no row.
		for (Message msg : conversation.getAllMessage()) {
			if (msg.getContent() instanceof TextContent) {
				// Own messages are labelled "我" and others by the sender's user name, giving rows
				// such as "我：你好".
				String from = msg.getDirect() == MessageDirect.send ? "我" : msg.getFromUser().getUserName();
				adapter.add(from + "：" + ((TextContent) msg.getContent()).getText());
			}
		}
		// Showing the list counts as reading it, so each refresh zeroes the unread count.
		conversation.resetUnreadCount();
		// Scrolls to the newest message, which is the last row.
		lv_chat_messages.setSelection(adapter.getCount() - 1);
	}

	@Override
	public void onClick(View v) {
		String text = et_chat_input.getText().toString();
		// Whitespace-only input is rejected, but accepted text is sent untrimmed.
		if (text.trim().length() == 0) {
			Toast.makeText(this, "请输入消息内容", Toast.LENGTH_SHORT).show();
			return;
		}
		JMessageClient.sendMessage(conversation.createSendTextMessage(text));
		et_chat_input.setText("");
		// Refreshes right after sending so the list is rebuilt from the conversation at once.
		showMessages();
	}

	/** 收到新消息：是本会话的就刷新 */
	public void onEventMainThread(MessageEvent event) {
		Message msg = event.getMessage();
		// Both the target type and the target id must match, so a group and a user that share an
		// id are not confused; other events are ignored.
		if (msg.getTargetType() == conversation.getType() && msg.getTargetID().equals(conversation.getTargetId())) {
			showMessages();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JMessageClient.unRegisterEventReceiver(this);
	}
}

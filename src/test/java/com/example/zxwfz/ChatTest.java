/*
 * Exercises the app's IM flows under Robolectric. Each test seeds a logged-in member through
 * Robo.signIn, optionally logs that member into JMessageClient, launches screens and clicks views.
 * It then asserts on toasts, dialogs, the intents the app starts and the IM client's state.
 * ImServer injects incoming messages, notification clicks and remote logins. Robo.waitUntil drives
 * the main looper between checks and fails after 15 seconds.
 */
package com.example.zxwfz;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zxwfz.db.DbHelper;
import com.example.zxwfz.other.LoginActivity;
import com.example.zxwfz.other.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cn.jpush.im.android.ImServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM: the personal centre's chat row and badge, ChatActivity, notification clicks, the "logged in elsewhere" dialog. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** The member as the device's user, logged in to IM as the app's login leaves it. */
	private static Map<String, String> signInWithIm(String phone) {
		Map<String, String> u = Robo.signIn(phone);
		// The result callback is left empty; success is detected by polling getMyInfo, which stays
		// null until the login completes.
		JMessageClient.login(u.get("JGUserName"), u.get("JGPassword"), new BasicCallback() {
			@Override
			public void gotResult(int status, String desc) {
			}
		});
		Robo.waitUntil(() -> JMessageClient.getMyInfo() != null);
		return u;
	}

	private static ListView personalCentre(MainActivity main) {
		main.findViewById(R.id.tab_my).performClick();
		// The personal centre list only appears after the tab switch is processed, so the test
		// polls for it.
		Robo.waitUntil(() -> main.findViewById(R.id.lv_person) != null);
		return (ListView) main.findViewById(R.id.lv_person);
	}

	/** The badge of the chat row as the list draws it now. */
	private static int badge(ListView lv) {
		// Row 1 is the chat row that the tests click to open chat. getView with no recycled view
		// builds a fresh row from the adapter's current state.
		return lv.getAdapter().getView(1, null, lv).findViewById(R.id.my_news_hint).getVisibility();
	}

	private static List<String> shown(ChatActivity chat) {
		ListView lv = (ListView) chat.findViewById(R.id.lv_chat_messages);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Adapter items are read as strings of sender, full-width colon and text, e.g. "我：你好"
			// for the user's own messages.
			rows.add((String) lv.getAdapter().getItem(i));
		}
		return rows;
	}

	private static void send(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	// The app's login logging in to IM is checked by StartAndLoginTest.loginStoresUserAndOpensMain.
	@Test
	public void logoutInPersonalCentreLogsOutOfIm() {
		signInWithIm("15000000101");
		MainActivity main = Robo.launch(MainActivity.class, new Intent());
		personalCentre(main);
		main.findViewById(R.id.btn_exit).performClick();
		ArrayList<View> yes = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case, so
		// the next line keeps only exact "确定" labels.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(yes, "确定", View.FIND_VIEWS_WITH_TEXT);
		yes.removeIf(v -> !"确定".equals(((TextView) v).getText().toString()));
		yes.get(0).performClick();
		Robo.waitForStart(LoginActivity.class);
		// Logging out from the personal centre must end the IM session too.
		assertNull(JMessageClient.getMyInfo());
	}

	@Test
	public void chatRowLogsInFirstThenOpensAssistantChat() {
		Map<String, String> u = Robo.signIn("15000000102");
		// IM is logged out here so that the first click on the chat row takes the not-logged-in
		// path.
		JMessageClient.logout();
		MainActivity main = Robo.launch(MainActivity.class, new Intent());
		ListView lv = personalCentre(main);
		lv.performItemClick(null, 1, 1);
		assertEquals("消息系统链接失败，请稍后再试或者联系客服。", ShadowToast.getTextOfLatestToast());
		Robo.waitUntil(() -> JMessageClient.getMyInfo() != null);
		assertEquals(u.get("JGUserName"), JMessageClient.getMyInfo().getUserName());
		// The first click only shows the toast and logs in again; no chat opens until the second
		// click.
		assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

		lv.performItemClick(null, 1, 1);
		Intent i = Robo.waitForStart(ChatActivity.class);
		assertEquals("fz_admin_jg", i.getStringExtra("targetId"));
		ChatActivity chat = Robo.launch(ChatActivity.class, i);
		assertEquals("废纸圈助手", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
	}

	@Test
	public void chatSendsTextsInOrderButNotEmptyOnes() {
		signInWithIm("15000000103");
		ChatActivity chat = Robo.launch(ChatActivity.class,
				new Intent().putExtra("targetId", "fz_admin_jg").putExtra("conv_title", "废纸圈助手"));
		send(chat, "你好");
		// A message of only spaces is refused with a toast and is never sent, which the count of
		// two below confirms.
		send(chat, "  ");
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		send(chat, "黄板纸今天什么价？");
		assertEquals(List.of("我：你好", "我：黄板纸今天什么价？"), shown(chat));
		// The input is cleared after each accepted send.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
		List<Message> sent = JMessageClient.getSingleConversation("fz_admin_jg", null).getAllMessage();
		assertEquals(2, sent.size());
		for (Message m : sent) {
			assertEquals(MessageStatus.send_success, m.getStatus());
		}
	}

	@Test
	public void incomingMessageRaisesBadgeUntilChatIsOpened() {
		signInWithIm("15000000104");
		// An ActivityController is kept so the main screen can be paused, stopped and resumed
		// around the chat.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		ListView lv = personalCentre(main.get());
		assertEquals(View.GONE, badge(lv));

		ImServer.receiveText("fz_admin_jg", "欢迎使用废纸圈");
		assertEquals(1, JMessageClient.getAllUnReadMsgCount());
		// The badge is read again without resuming, so the list's data must follow the incoming
		// message by itself.
		assertEquals(View.VISIBLE, badge(lv));

		lv.performItemClick(null, 1, 1);
		Intent i = Robo.waitForStart(ChatActivity.class);
		main.pause().stop();
		ChatActivity chat = Robo.launch(ChatActivity.class, i);
		assertEquals(List.of("fz_admin_jg：欢迎使用废纸圈"), shown(chat));
		// Opening the chat marks its messages read.
		assertEquals(0, JMessageClient.getAllUnReadMsgCount());
		main.restart().resume();
		// Coming back to the main screen must hide the badge again, now that the unread count is
		// zero.
		assertEquals(View.GONE, badge(lv));
	}

	@Test
	public void notificationClickOpensSingleOrGroupChat() {
		signInWithIm("15000000105");
		Message single = ImServer.receiveText("fz_15000000106", "有一车废纸要吗");
		ImServer.clickNotification(single);
		Intent i = Robo.waitForStart(ChatActivity.class);
		ChatActivity chat = Robo.launch(ChatActivity.class, i);
		assertEquals("fz_15000000106", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
		assertEquals(List.of("fz_15000000106：有一车废纸要吗"), shown(chat));

		// The arguments are group id, group name, sender and text; the notification intent must
		// carry that id as groupId.
		Message group = ImServer.receiveGroupText(15000000105L, "东莞纸厂群", "fz_15000000107", "明天开会");
		ImServer.clickNotification(group);
		i = Robo.waitForStart(ChatActivity.class);
		assertEquals(15000000105L, i.getLongExtra("groupId", 0));
		chat = Robo.launch(ChatActivity.class, i);
		assertEquals("东莞纸厂群", ((TextView) chat.findViewById(R.id.tv_chat_title)).getText().toString());
		assertEquals(List.of("fz_15000000107：明天开会"), shown(chat));
		assertEquals(0, JMessageClient.getAllUnReadMsgCount());
	}

	@Test
	public void loggedInElsewhereDialogCancelsOrLogsInAgain() {
		signInWithIm("15000000108");
		Robo.launch(MainActivity.class, new Intent());
		DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

		ImServer.loginElsewhere();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您的账号在其他设备上登录", ((TextView) dialog.findViewById(R.id.jmui_title)).getText().toString());
		assertNull(JMessageClient.getMyInfo());
		dialog.findViewById(R.id.jmui_commit_btn).performClick();
		// Choosing to log in again restores the IM session and keeps the local user row.
		Robo.waitUntil(() -> JMessageClient.getMyInfo() != null);
		assertTrue(db.selectById() > 0);

		ImServer.loginElsewhere();
		ShadowDialog.getLatestDialog().findViewById(R.id.jmui_cancel_btn).performClick();
		Intent i = Robo.waitForStart(LoginActivity.class);
		assertTrue(i.getBooleanExtra("logout", false));
		// Cancelling logs out fully: LoginActivity gets logout=true, the local user row is deleted
		// and IM stays logged out.
		assertFalse(db.selectById() > 0);
		assertNull(JMessageClient.getMyInfo());
	}

	/** The first commit's cn.jpush files are in the build; loaded without initialising (their initialisers throw). */
	@Test
	public void jpushClassesAreBuilt() throws Exception {
		Path src = Paths.get("src/main/java");
		List<String> names;
		// The paths are relative to the working directory, so the test must run from the module
		// root.
		try (Stream<Path> files = Files.walk(src.resolve("cn/jpush"))) {
			names = files.filter(f -> f.toString().endsWith(".java"))
					.map(f -> src.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.java$", ""))
					.collect(Collectors.toList());
		}
		// The count must match exactly, so adding or removing a cn.jpush source file changes it.
		assertEquals(24, names.size());
		for (String name : names) {
			assertNotNull(Class.forName(name, false, getClass().getClassLoader()));
		}
	}
}

// Stands in for JMessage SDK's JMessageClient: serves the app's IM calls through the in-memory ImServer.
package cn.jpush.im.android.api;

import cn.jpush.im.android.ImServer;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final String SDK_VERSION = "1.0.0";

    /**
     * Always gives the fixed "1.0.0" in this stub, whereas the SDK reports the version of the
     * library it ships in.
     */
    public static String getSdkVersionString() {
        return SDK_VERSION;
    }

    /** Logs in to IM; the callback gets 0 on success, an error code for an empty user name or password. */
    public static void login(String userName, String password, BasicCallback callback) {
        ImServer.login(userName, password, callback);
    }

    public static void logout() {
        ImServer.logout();
    }

    /** The logged-in IM user, or null when nobody is logged in. */
    public static UserInfo getMyInfo() {
        return ImServer.getMyInfo();
    }

    /** Unread messages over all conversations of the logged-in user (0 when nobody is logged in). */
    public static int getAllUnReadMsgCount() {
        return ImServer.getAllUnReadMsgCount();
    }

    /** The receiver's onEvent(X) / onEventMainThread(X) methods get each event of type X from now on. */
    public static void registerEventReceiver(Object receiver) {
        EventBus.getDefault().register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        EventBus.getDefault().unregister(receiver);
    }

    /** The conversation with that user, or null when there is none yet. */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return ImServer.findConversation(ConversationType.single, userName, appKey);
    }

    /** The conversation in that group, or null when there is none yet. */
    public static Conversation getGroupConversation(long groupId) {
        return ImServer.findConversation(ConversationType.group, String.valueOf(groupId), null);
    }

    /** Sends a message made by Conversation.createSendTextMessage; its status becomes send_success or send_fail. */
    public static void sendMessage(Message message) {
        ImServer.send(message, null);
    }
}

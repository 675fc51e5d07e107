// Stands in for the JMessage IM server and the JCore connection to it; users, groups, conversations in memory.
package cn.jpush.im.android;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server would push (incoming messages, a login elsewhere) and the tap on a message notification are
 * raised by the methods marked "test-facing".
 */
public class ImServer {
    /** The app key of this app's IM users (the app never sets one). */
    public static final String APP_KEY = "zxwfz";
    public static final int ERROR_USERNAME_EMPTY = 871303;
    public static final int ERROR_PASSWORD_EMPTY = 871304;
    public static final int ERROR_PASSWORD_WRONG = 801004;
    public static final int ERROR_NOT_LOGGED_IN = 871300;

    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static final Map<Long, String> groupNames = new HashMap<Long, String>();
    /** Each user's conversations, by user name. */
    private static final Map<String, List<Conversation>> inboxes = new HashMap<String, List<Conversation>>();
    private static UserInfo me;

    /** Logs in; a user name seen for the first time is registered with the password given. */
    public static void login(String userName, String password, BasicCallback callback) {
        int code = 0;
        String desc = "Success";
        synchronized (ImServer.class) {
            if (userName == null || userName.trim().length() == 0) {
                code = ERROR_USERNAME_EMPTY;
                desc = "user name is empty";
            } else if (password == null || password.length() == 0) {
                code = ERROR_PASSWORD_EMPTY;
                desc = "password is empty";
            } else if (passwords.containsKey(userName) && !passwords.get(userName).equals(password)) {
                code = ERROR_PASSWORD_WRONG;
                desc = "wrong password";
            } else {
                // A name not seen before is registered here. JMessage refuses to log in a user
                // that does not exist.
                passwords.put(userName, password);
                me = user(userName);
                ImCore.setUid(me.getUserID());
                ImCore.setUsername(userName);
                ImCore.setAppKey(APP_KEY);
            }
        }
        reply(callback, code, desc);
    }

    public static synchronized void logout() {
        me = null;
        ImCore.setUid(0);
    }

    public static synchronized UserInfo getMyInfo() {
        return me;
    }

    public static synchronized int getAllUnReadMsgCount() {
        int count = 0;
        if (me != null) {
            for (Conversation conv : inbox(me.getUserName())) {
                count += conv.getUnReadMsgCnt();
            }
        }
        return count;
    }

    /** The user with that id, or null. */
    public static synchronized UserInfo getUser(long uid) {
        for (UserInfo user : users.values()) {
            if (user.getUserID() == uid) {
                return user;
            }
        }
        return null;
    }

    /** The user with that name, or null. */
    public static synchronized UserInfo getUser(String userName) {
        return users.get(userName);
    }

    /** The name of the group, or null for a group the server does not know. */
    public static synchronized String getGroupName(long groupId) {
        return groupNames.get(groupId);
    }

    /** The logged-in user's conversation with that target, or null when there is none or nobody is logged in. */
    public static synchronized Conversation findConversation(ConversationType type, String targetId, String appKey) {
        return me == null ? null : find(me.getUserName(), type, targetId);
    }

    /** As findConversation, creating the conversation when it does not exist yet. */
    public static synchronized Conversation openConversation(ConversationType type, String targetId, String appKey) {
        return me == null ? null : conversation(me.getUserName(), type, targetId);
    }

    /** Delivers a message that the logged-in user created: to the peer's inbox for a single chat. */
    public static void send(Message msg, BasicCallback callback) {
        int code = 0;
        String desc = "Success";
        synchronized (ImServer.class) {
            if (me == null || msg.getFromUser() != me) {
                msg.setStatus(MessageStatus.send_fail);
                code = ERROR_NOT_LOGGED_IN;
                desc = "not logged in";
            } else {
                msg.setStatus(MessageStatus.send_success);
                // Group messages reach no other member's inbox here, unlike JMessage, which
                // delivers them to every member.
                if (msg.getTargetType() == ConversationType.single) {
                    conversation(msg.getTargetID(), ConversationType.single, me.getUserName()).addMessage(
                            new Message(ConversationType.single, me.getUserName(), APP_KEY, me, APP_KEY,
                                    MessageDirect.receive, MessageStatus.receive_success, msg.getContent()));
                }
            }
        }
        if (callback != null) {
            reply(callback, code, desc);
        }
    }

    /** Test-facing: the server pushes a text from another user to the logged-in user; posts a MessageEvent. */
    public static Message receiveText(String fromUserName, String text) {
        Message msg;
        synchronized (ImServer.class) {
            msg = deliver(ConversationType.single, fromUserName, fromUserName, text);
        }
        EventBus.getDefault().post(new MessageEvent(0, "", msg));
        return msg;
    }

    /** Test-facing: the server pushes a text that a user wrote in a group; posts a MessageEvent. */
    public static Message receiveGroupText(long groupId, String groupName, String fromUserName, String text) {
        Message msg;
        synchronized (ImServer.class) {
            groupNames.put(groupId, groupName);
            msg = deliver(ConversationType.group, String.valueOf(groupId), fromUserName, text);
        }
        EventBus.getDefault().post(new MessageEvent(0, "", msg));
        return msg;
    }

    /** Test-facing: the user taps the notification of that message. */
    public static void clickNotification(Message msg) {
        EventBus.getDefault().post(new NotificationClickEvent(msg));
    }

    /** Test-facing: the logged-in account logs in on another device; this one is logged out and told so. */
    public static void loginElsewhere() {
        UserInfo info;
        synchronized (ImServer.class) {
            info = me;
            me = null;
            ImCore.setUid(0);
        }
        EventBus.getDefault().post(new LoginStateChangeEvent(info, LoginStateChangeEvent.Reason.user_logout));
    }

    /** Test-facing: forgets every user, group, conversation and the login. */
    public static synchronized void reset() {
        passwords.clear();
        users.clear();
        groupNames.clear();
        inboxes.clear();
        me = null;
        ImCore.setUid(0);
    }

    private static Message deliver(ConversationType type, String targetId, String fromUserName, String text) {
        if (me == null) {
            throw new IllegalStateException("no IM user is logged in");
        }
        Message msg = new Message(type, targetId, APP_KEY, user(fromUserName), APP_KEY,
                MessageDirect.receive, MessageStatus.receive_success, new TextContent(text));
        conversation(me.getUserName(), type, targetId).addMessage(msg);
        return msg;
    }

    private static UserInfo user(String userName) {
        UserInfo info = users.get(userName);
        if (info == null) {
            info = new UserInfo(users.size() + 1, userName);
            users.put(userName, info);
        }
        return info;
    }

    private static List<Conversation> inbox(String owner) {
        List<Conversation> list = inboxes.get(owner);
        if (list == null) {
            list = new ArrayList<Conversation>();
            inboxes.put(owner, list);
        }
        return list;
    }

    private static Conversation find(String owner, ConversationType type, String targetId) {
        for (Conversation conv : inbox(owner)) {
            if (conv.getType() == type && conv.getTargetId().equals(targetId)) {
                return conv;
            }
        }
        return null;
    }

    private static Conversation conversation(String owner, ConversationType type, String targetId) {
        Conversation conv = find(owner, type, targetId);
        if (conv == null) {
            String title = targetId;
            if (type == ConversationType.group && groupNames.get(Long.parseLong(targetId)) != null) {
                title = groupNames.get(Long.parseLong(targetId));
            }
            conv = new Conversation(type, targetId, APP_KEY, title);
            inbox(owner).add(conv);
        }
        return conv;
    }

    /** Results reach a UI-thread callback through the main looper, as the SDK delivers them. */
    private static void reply(final BasicCallback callback, final int code, final String desc) {
        if (callback.isRunInUIThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, desc);
                }
            });
        } else {
            callback.gotResult(code, desc);
        }
    }
}

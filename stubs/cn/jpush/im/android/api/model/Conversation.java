// Stands in for JMessage SDK's Conversation: one chat of the logged-in user, its messages kept in memory.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.ImServer;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private ConversationType convType;
    private String convTargetId;
    private String convTargetAppKey;
    private String convTitle;
    protected final List<Message> messages = new ArrayList<Message>();
    protected int unReadMsgCnt;

    protected Conversation() {
    }

    public Conversation(ConversationType type, String targetId, String targetAppKey, String title) {
        this.convType = type;
        this.convTargetId = targetId;
        this.convTargetAppKey = targetAppKey;
        this.convTitle = title;
    }

    /** The logged-in user's chat with a user; created when it does not exist yet. Null when nobody is logged in. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ImServer.openConversation(ConversationType.single, userName, appKey);
    }

    /** The logged-in user's chat in a group; created when it does not exist yet. Null when nobody is logged in. */
    public static Conversation createGroupConversation(long groupId) {
        return ImServer.openConversation(ConversationType.group, String.valueOf(groupId), null);
    }

    public ConversationType getType() {
        return convType;
    }

    public String getTargetId() {
        return convTargetId;
    }

    public String getTargetAppKey() {
        return convTargetAppKey;
    }

    public String getTitle() {
        return convTitle;
    }

    /** The messages, oldest first. */
    public synchronized List<Message> getAllMessage() {
        return new ArrayList<Message>(messages);
    }

    public synchronized int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    /**
     * Always true in this stub; the SDK returns false when the reset cannot be stored.
     */
    public synchronized boolean resetUnreadCount() {
        unReadMsgCnt = 0;
        return true;
    }

    /** Adds a text message from the logged-in user to this conversation; JMessageClient.sendMessage sends it. */
    public Message createSendTextMessage(String text) {
        UserInfo me = ImServer.getMyInfo();
        Message msg = new Message(convType, convTargetId, convTargetAppKey, me, ImServer.APP_KEY,
                MessageDirect.send, MessageStatus.created, new TextContent(text));
        addMessage(msg);
        return msg;
    }

    /** Appends a message; a received one counts as unread until resetUnreadCount. */
    public synchronized void addMessage(Message msg) {
        messages.add(msg);
        if (msg.getDirect() == MessageDirect.receive) {
            unReadMsgCnt++;
        }
    }
}

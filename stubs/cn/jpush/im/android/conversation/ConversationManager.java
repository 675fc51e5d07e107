// Stands in for the JMessage SDK's conversation manager: the conversations of the logged-in user, in memory.
package cn.jpush.im.android.conversation;

import android.content.ContentValues;

import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.chatroom.ConversationImpl;
import cn.jpush.im.android.chatroom.GroupDetail;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {
    private static final ConversationManager instance = new ConversationManager();
    private final List<ConversationImpl> conversations = new ArrayList<ConversationImpl>();

    public static ConversationManager getInstance() {
        return instance;
    }

    public synchronized ConversationImpl getOrCreateConversation(ConversationType type, String targetId, String appKey) {
        ConversationImpl conv = find(type, targetId, appKey);
        return conv != null ? conv : createConversation(type, targetId, appKey, null, 0);
    }

    public synchronized ConversationImpl createConversation(ConversationType type, String targetId, String appKey,
                                                            String title, long lastMsgDate) {
        ConversationImpl conv = new ConversationImpl();
        conv.setType(type);
        conv.setTargetId(targetId);
        conv.setTargetAppKey(appKey);
        conv.setTitle(title);
        conv.setLastMsgDate(lastMsgDate);
        conversations.add(conv);
        return conv;
    }

    public Conversation getOrCreateGroupConversation(long groupId) {
        return getOrCreateConversation(ConversationType.group, String.valueOf(groupId), "");
    }

    public synchronized void deleteConversation(ConversationType type, String targetId, String appKey) {
        conversations.remove(find(type, targetId, appKey));
    }

    /** Every group's messages raise notifications again. */
    public synchronized void resetGroupMsgFlag() {
        for (ConversationImpl conv : conversations) {
            if (conv.getTargetInfo() instanceof GroupDetail) {
                ((GroupDetail) conv.getTargetInfo()).setNoDisturb(0);
            }
        }
    }

    /** No group is blocked any more. */
    public synchronized void resetGroupOtherFlag() {
        for (ConversationImpl conv : conversations) {
            if (conv.getTargetInfo() instanceof GroupDetail) {
                ((GroupDetail) conv.getTargetInfo()).setGroupBlocked(0);
            }
        }
    }

    public synchronized void setConversationAvatar(ConversationType type, String targetId, String appKey, String path) {
        ConversationImpl conv = find(type, targetId, appKey);
        if (conv != null) {
            conv.setAvatarPath(path);
        }
    }

    public synchronized void setConversationName(ConversationType type, String targetId, String appKey, String name) {
        ConversationImpl conv = find(type, targetId, appKey);
        if (conv != null) {
            conv.setConversationName(name);
        }
    }

    /** The group changed: its conversation reads the group again when next asked. */
    public synchronized void updateGroupInfo(long groupId, ContentValues values) {
        ConversationImpl conv = find(ConversationType.group, String.valueOf(groupId), null);
        if (conv != null) {
            conv.setTargetInfo(null);
        }
    }

    public synchronized void updateLastMessage(ConversationType type, String targetId, String appKey, Message message) {
        ConversationImpl conv = find(type, targetId, appKey);
        if (conv != null) {
            conv.setLastMsgDate(message.getCreateTime());
            conv.setLatestType(message.getContentType());
            if (message.getContent() instanceof TextContent) {
                conv.setLatestText(((TextContent) message.getContent()).getText());
            }
        }
    }

    /** The user changed: the conversation with them reads the user again when next asked. */
    public synchronized void updateUserInfo(String userName, String appKey, ContentValues values) {
        ConversationImpl conv = find(ConversationType.single, userName, appKey);
        if (conv != null) {
            conv.setTargetInfo(null);
        }
    }

    /** The app key does not count for groups; an empty one means this app's. */
    private ConversationImpl find(ConversationType type, String targetId, String appKey) {
        for (ConversationImpl conv : conversations) {
            if (conv.getType() == type && conv.getTargetId().equals(targetId)
                    && (type != ConversationType.single || appKey == null || appKey.isEmpty()
                    || appKey.equals(conv.getTargetAppKey()))) {
                return conv;
            }
        }
        return null;
    }
}

/*
 * Adapts a conversation to a chat room, where unread counting, server-id mapping and retraction
 * are not kept: those methods log a debug line and return a fixed 0, false or an immediate task.
 * The message update methods set fields directly on the passed ChatMessage, and the read and
 * receipt updates look only at the latest message. getTargetInfo returns placeholder
 * ChatRoomDetails at once and starts GetChatRoomInfoTask, whose ChatRoomRequestCallback later
 * fills the details and the title or clears them on failure. Most methods first check
 * CallbackUtil.checkInitialized and return false or null when it fails.
 */
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.protocol.proto.ProtoGroupMembers;
import cn.jpush.im.android.conversation.ConversationManager;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class ChatRoomConversation extends ConversationImpl {
    /**
     * Looked up by fixed index in every method. Some entries are shared: index 9 starts both the
     * status and the date error lines, and indices 0 to 3 serve all three updateMessageExtra
     * overloads.
     */
    private static final String[] STRINGS;
    static final String TAG = ChatRoomConversation.class.getSimpleName();

    // XOR-decodes the string table
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        int[] key = {96, 63, 59, 55, 35};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            do {
                // Each character is XORed with the key entry at its index modulo 5, so the key
                // repeats every five characters.
                chars[i] = (char) (chars[i] ^ key[i % 5]);
                i++;
            } while (i < chars.length);
            // Interning lets equal strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    @Override
    protected final String resolveTitle() { return title; }

    @Override
    public final void setOwnerName(String name) {
        // No owner name or key is stored for a chat room; these calls only log.
        Logger.debug(TAG, STRINGS[19]);
    }

    @Override
    public final void setOwnerKey(String key) {
        Logger.debug(TAG, STRINGS[28]);
    }

    @Override
    protected final Message saveMessage(ChatMessage msg) {
        // Only a message at least as new as lastMsgDate becomes the last message, and equal times
        // count: createTime 500 against lastMsgDate 500 still updates.
        if (msg.getCreateTime() >= lastMsgDate) {
            ConversationManager.getInstance().updateLastMessage(type, targetId, targetAppKey, msg);
        }
        return msg;
    }

    @Override
    public final Task<Long> addServerMsgId(long rid, long serverId) {
        // The returned task completes immediately with 0 and records nothing.
        Logger.debug(TAG, STRINGS[23]);
        return Task.forResult(0L);
    }

    @Override
    public final boolean markMessagesRead(Collection<Long> msgIds) {
        if (!CallbackUtil.checkInitialized(STRINGS[7], null)) return false;
        for (Long mid : msgIds) {
            // Only the latest message is compared, so an id that matches an older message is
            // passed over, and the method still returns true.
            ChatMessage m = (ChatMessage) getLatestMessage();
            if (m != null && mid.equals(m.getServerMessageId())) {
                m.setHaveRead(1);
            }
        }
        return true;
    }

    @Override
    public int getUnReadMsgCnt() {
        // Chat rooms keep no unread count; this and the unread methods below only log and return 0
        // or false.
        Logger.debug(TAG, STRINGS[8]);
        return 0;
    }

    @Override
    public Object getTargetInfo() {
        if (!CallbackUtil.checkInitialized(STRINGS[21], null)) return null;
        if (targetInfo == null) {
            // targetId must parse as a long, or Long.parseLong throws NumberFormatException.
            ChatRoomDetails details = new ChatRoomDetails(Long.parseLong(targetId));
            // The name is set only when title differs from targetId, because the title falls back
            // to targetId when the room has no known name.
            if (!targetId.equals(title)) details.setName(title);
            targetInfo = details;
            // The fetch completes later, so the caller gets the placeholder now. A non-null
            // targetInfo stops repeat requests until the callback clears it on failure.
            new GetChatRoomInfoTask(Collections.singleton(Long.parseLong(targetId)), new ChatRoomRequestCallback(this), false).execute();
        }
        return targetInfo;
    }

    @Override
    public synchronized boolean resetUnreadCount() {
        Logger.debug(TAG, STRINGS[5]);
        return false;
    }

    @Override
    protected final boolean addUnreadCount(int unreadMsgCnt) {
        Logger.debug(TAG, STRINGS[12]);
        return false;
    }

    @Override
    public final synchronized int computeUnreadCount() {
        Logger.debug(TAG, STRINGS[4]);
        return 0;
    }

    @Override
    public synchronized boolean setUnReadMessageCnt(int cnt) {
        Logger.debug(TAG, STRINGS[6]);
        return false;
    }

    @Override
    public void retractMessage(Message msg, BasicCallback basicCallback) {
        // Retraction does nothing here: it logs and never calls basicCallback.
        Logger.debug(TAG, STRINGS[22]);
    }

    @Override
    public final boolean updateMessageStatus(final Message msg, final MessageStatus status) {
        if (!CallbackUtil.checkInitialized(STRINGS[10], null)) return false;
        // Both arguments must be non-null; otherwise both are logged and false is returned.
        if (msg != null && status != null) {
            ((ChatMessage) msg).setStatus(status);
            return true;
        } else {
            Logger.error(TAG, STRINGS[9] + msg + STRINGS[11] + status);
            return false;
        }
    }

    @Override
    public final boolean updateMessageDate(final Message msg, final Long date) {
        if (!CallbackUtil.checkInitialized(STRINGS[16], null)) return false;
        // The date must be positive; a date of 0 is logged and rejected.
        if (msg != null && date > 0) {
            ((ChatMessage) msg).setCreateTime(date);
            return true;
        } else {
            Logger.error(TAG, STRINGS[9] + msg + STRINGS[17] + date);
            return false;
        }
    }

    @Override
    public final boolean updateMessageContent(final Message msg, final MessageContent content) {
        if (!CallbackUtil.checkInitialized(STRINGS[13], null)) return false;
        // The content type, its string form and the content are set together so they stay
        // consistent.
        if (msg != null && content != null) {
            ((ChatMessage) msg).setContentType(content.getContentType());
            ((ChatMessage) msg).setTypeString(content.getContentType().toString());
            ((ChatMessage) msg).setContent(content);
            return true;
        } else {
            Logger.error(TAG, STRINGS[14] + msg + STRINGS[15] + content);
            return false;
        }
    }

    @Override
    public final boolean updateMessageTime(final Message msg, final long newTime) {
        // Unlike updateMessageDate, there is no null or range check, so any newTime, including 0,
        // is written.
        if (!CallbackUtil.checkInitialized(STRINGS[18], null)) return false;
        ((ChatMessage) msg).setCreateTime(newTime);
        return true;
    }

    @Override
    public final boolean updateUnreceiptStatus(Message msg, int status, long mtime) {
        if (!CallbackUtil.checkInitialized(STRINGS[24], null)) return false;
        ChatMessage cmsg = (ChatMessage) msg;
        // Only a strictly newer mtime wins: with a stored mtime of 100, mtime 100 returns false
        // and changes nothing, while 101 updates both fields and returns true.
        if (mtime > cmsg.getUnreceiptMtime()) {
            cmsg.setUnreceiptCnt(status);
            cmsg.setUnreceiptMtime(mtime);
            return true;
        }
        return false;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, String value) {
        if (!CallbackUtil.checkInitialized(STRINGS[3], null)) return false;
        // The message, its content, the key and the value must all be non-null.
        if (msg != null && msg.getContent() != null && key != null && value != null) {
            ((ChatMessage) msg).getContent().setStringExtra(key, value);
            return true;
        } else {
            Logger.error(TAG, STRINGS[2] + msg + STRINGS[0] + key + STRINGS[1] + value);
            return false;
        }
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Number value) {
        if (!CallbackUtil.checkInitialized(STRINGS[3], null)) return false;
        if (msg != null && msg.getContent() != null && key != null && value != null) {
            ((ChatMessage) msg).getContent().setNumberExtra(key, value);
            return true;
        } else {
            Logger.error(TAG, STRINGS[2] + msg + STRINGS[0] + key + STRINGS[1] + value);
            return false;
        }
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, Boolean value) {
        if (!CallbackUtil.checkInitialized(STRINGS[3], null)) return false;
        if (msg != null && msg.getContent() != null && key != null && value != null) {
            ((ChatMessage) msg).getContent().setBooleanExtra(key, value);
            return true;
        } else {
            Logger.error(TAG, STRINGS[2] + msg + STRINGS[0] + key + STRINGS[1] + value);
            return false;
        }
    }

    @Override
    public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
        if (!CallbackUtil.checkInitialized(STRINGS[26], null)) return false;
        // The whole map is handed to setExtras in one call.
        if (msg != null && msg.getContent() != null && extras != null) {
            ((ChatMessage) msg).getContent().setExtras(extras);
            return true;
        } else {
            Logger.error(TAG, STRINGS[25] + msg
                    + STRINGS[27] + extras);
            return false;
        }
    }

    @Override
    public final Task<Void> updateReceiptStatus(Collection<ProtoGroupMembers.GroupMember> receipts) {
        // Returns null rather than a task when not initialized.
        if (!CallbackUtil.checkInitialized(STRINGS[20], null)) return null;
        for (ProtoGroupMembers.GroupMember receipt : receipts) {
            // As in markMessagesRead, only the latest message can match, and the task resolves
            // with null whether or not anything changed.
            ChatMessage m = (ChatMessage) getLatestMessage();
            if (m != null && receipt.getMsgId() == m.getServerMessageId()) {
                m.setUnreceiptCnt(receipt.getUnreceiptCount());
                m.setUnreceiptMtime(receipt.getMtime());
            }
        }
        return Task.forResult(null);
    }
}

// Stands in for the JMessage SDK's ConversationImpl (a Conversation with its stored fields).
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.protocol.proto.ProtoGroupMembers;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** The fields the conversations table keeps, and the message updates the SDK makes in memory. */
public class ConversationImpl extends Conversation {
    protected String title;
    protected Object targetInfo;
    protected String targetId;
    protected ConversationType type;
    protected long lastMsgDate;
    protected String targetAppKey;
    private String id;
    private String msgTableName;
    private String subTableName;
    private long timestamp;
    private String extra;
    private String avatarPath;
    private ContentType latestType;
    private String latestText;
    private long lastReadTime;
    private String ownerName;
    private String ownerKey;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public ConversationType getType() {
        return type;
    }

    public void setType(ConversationType type) {
        this.type = type;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    @Override
    public String getTitle() {
        return resolveTitle();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setConversationName(String name) {
        this.title = name;
    }

    /** The table that keeps this conversation's messages. */
    public String getMsgTableName() {
        return msgTableName;
    }

    public void setMsgTableName(String msgTableName) {
        this.msgTableName = msgTableName;
    }

    public String getSubTableName() {
        return subTableName;
    }

    public void setSubTableName(String subTableName) {
        this.subTableName = subTableName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public File getAvatarFile() {
        return avatarPath == null ? null : new File(avatarPath);
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public void setLastMsgDate(long lastMsgDate) {
        this.lastMsgDate = lastMsgDate;
    }

    public void setLatestType(ContentType latestType) {
        this.latestType = latestType;
    }

    public void setLatestText(String latestText) {
        this.latestText = latestText;
    }

    public synchronized void setUnReadMsgCnt(int count) {
        unReadMsgCnt = count;
    }

    /** When the unread count was last reset. */
    public long getLastReadTime() {
        return lastReadTime;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    /** Adds a message that came in or was sent; the notification flag is the notifier's business. */
    public ChatMessage appendMessage(ChatMessage message, boolean needNotify) {
        saveMessage(message);
        addMessage(message);
        return message;
    }

    /**
     * Adds messages fetched from the server's history, leaving out those already here or deleted; the unread
     * count grows by the count the server gives. Returns the messages added.
     */
    public synchronized List<ChatMessage> insertRoamingMessages(long msgTime, List<ChatMessage> fetched,
            Collection<Long> existentServerIDs, Collection<Long> deletedServerIDs, ChatMessage latest, int unreadCount) {
        List<ChatMessage> added = new ArrayList<ChatMessage>();
        for (ChatMessage m : fetched) {
            Long serverId = m.getServerMessageId();
            if (!existentServerIDs.contains(serverId) && !deletedServerIDs.contains(serverId)) {
                saveMessage(m);
                messages.add(m);
                added.add(m);
            }
        }
        unReadMsgCnt += unreadCount;
        if (latest != null && latest.getCreateTime() > lastMsgDate) {
            lastMsgDate = latest.getCreateTime();
        }
        return added;
    }

    public void replaceMessageContent(ChatMessage message, MessageContent content) {
        message.setContent(content);
    }

    public void replaceMessageStatus(ChatMessage message, MessageStatus status) {
        message.setStatus(status);
    }

    protected String resolveTitle() {
        return title != null ? title : targetId;
    }

    public void setOwnerName(String name) {
        this.ownerName = name;
    }

    public void setOwnerKey(String key) {
        this.ownerKey = key;
    }

    /** Keeps the conversation's latest-message fields up to date. */
    protected Message saveMessage(ChatMessage message) {
        if (message.getCreateTime() >= lastMsgDate) {
            lastMsgDate = message.getCreateTime();
            latestType = message.getContentType();
        }
        return message;
    }

    /** Gives the message with local id rid the id the server gave it. */
    public synchronized Task<Long> addServerMsgId(long rid, long serverId) {
        for (Message m : messages) {
            if (((ChatMessage) m).getId() == rid) {
                ((ChatMessage) m).setServerMessageId(serverId);
                return Task.forResult(serverId);
            }
        }
        return Task.forResult(0L);
    }

    public synchronized boolean markMessagesRead(Collection<Long> serverMsgIds) {
        if (!CallbackUtil.checkInitialized("markMessagesRead", null)) {
            return false;
        }
        for (Message m : messages) {
            if (serverMsgIds.contains(((ChatMessage) m).getServerMessageId())) {
                ((ChatMessage) m).setHaveRead(1);
            }
        }
        return true;
    }

    @Override
    public synchronized boolean resetUnreadCount() {
        lastReadTime = System.currentTimeMillis();
        return super.resetUnreadCount();
    }

    protected synchronized boolean addUnreadCount(int count) {
        unReadMsgCnt += count;
        return true;
    }

    /** The received messages not read yet. */
    public synchronized int computeUnreadCount() {
        int count = 0;
        for (Message m : messages) {
            if (m.getDirect() == MessageDirect.receive && !((ChatMessage) m).haveRead()) {
                count++;
            }
        }
        return count;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        unReadMsgCnt = count;
        return true;
    }

    /** Takes the message back out of the conversation. */
    public void retractMessage(Message msg, BasicCallback callback) {
        // This stub only removes the message from the in-memory list and then reports success
        // through the callback with code 0 and an empty description; the JMessage SDK instead
        // sends a retract request to the server and reports the server's response code and
        // description.
        synchronized (this) {
            messages.remove(msg);
        }
        CallbackUtil.doCompleteCallback(callback, 0, "");
    }

    public boolean updateMessageStatus(Message msg, MessageStatus status) {
        ((ChatMessage) msg).setStatus(status);
        return true;
    }

    public boolean updateMessageDate(Message msg, Long date) {
        ((ChatMessage) msg).setCreateTime(date);
        return true;
    }

    public boolean updateMessageContent(Message msg, MessageContent content) {
        ((ChatMessage) msg).setContent(content);
        return true;
    }

    public boolean updateMessageTime(Message msg, long time) {
        ((ChatMessage) msg).setMsgTime(time);
        return true;
    }

    public boolean updateUnreceiptStatus(Message msg, int unreceiptCnt, long mtime) {
        ((ChatMessage) msg).setUnreceiptCnt(unreceiptCnt);
        ((ChatMessage) msg).setUnreceiptMtime(mtime);
        return true;
    }

    public boolean updateMessageExtra(Message msg, String key, String value) {
        msg.getContent().setStringExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message msg, String key, Number value) {
        msg.getContent().setNumberExtra(key, value);
        return true;
    }

    public boolean updateMessageExtra(Message msg, String key, Boolean value) {
        msg.getContent().setBooleanExtra(key, value);
        return true;
    }

    public boolean updateMessageExtras(Message msg, Map<String, String> extras) {
        msg.getContent().setExtras(extras);
        return true;
    }

    /** Sets the unread-receipt counts the server reported on the sent messages they belong to. */
    public synchronized Task<Void> updateReceiptStatus(Collection<ProtoGroupMembers.GroupMember> receipts) {
        for (ProtoGroupMembers.GroupMember receipt : receipts) {
            for (Message m : messages) {
                ChatMessage cm = (ChatMessage) m;
                if (cm.getServerMessageId() != null && cm.getServerMessageId() == receipt.getMsgId()) {
                    cm.setUnreceiptCnt(receipt.getUnreceiptCount());
                    cm.setUnreceiptMtime(receipt.getMtime());
                }
            }
        }
        return Task.forResult(null);
    }
}

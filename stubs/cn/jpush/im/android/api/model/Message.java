// Stands in for JMessage SDK's Message (one message of a conversation).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

/**
 * The JMessage SDK's Message also has getId and getServerMessageId, which this stub leaves to its
 * subclass ChatMessage.
 */
public class Message {
    protected MessageContent content;
    /** The conversation the message belongs to: the peer's user name, or the group id. */
    protected ConversationType targetType;
    protected String targetID;
    protected String targetAppKey;
    protected UserInfo fromUser;
    protected String fromAppKey;
    protected MessageDirect direct;
    protected MessageStatus status;
    protected long createTime;

    protected Message() {
    }

    public Message(ConversationType targetType, String targetID, String targetAppKey, UserInfo fromUser,
                   String fromAppKey, MessageDirect direct, MessageStatus status, MessageContent content) {
        this.targetType = targetType;
        this.targetID = targetID;
        this.targetAppKey = targetAppKey;
        this.fromUser = fromUser;
        this.fromAppKey = fromAppKey;
        this.direct = direct;
        this.status = status;
        this.content = content;
        this.createTime = System.currentTimeMillis();
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content == null ? null : content.getContentType();
    }

    public ConversationType getTargetType() {
        return targetType;
    }

    public String getTargetID() {
        return targetID;
    }

    public String getTargetAppKey() {
        return targetAppKey;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public String getFromAppKey() {
        return fromAppKey;
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }
}

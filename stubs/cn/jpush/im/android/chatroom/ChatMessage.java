// Stands in for the JMessage SDK's ChatMessage (a Message with what is stored per message).
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.conversation.UserInfoCache;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** Gson reads a pushed message's JSON body into these fields, by their names. */
public class ChatMessage extends Message {
    /** The stored raw body of a message whose content type this SDK does not know. */
    public String rawContentType;
    /** The raw JSON body of a message whose content type this SDK does not know. */
    public String rawJson;

    private int version;
    private int id;
    private Long serverMessageId;
    private ContentType contentType;
    private String contentTypeName;
    private JsonElement contentElement;
    private String targetName;
    private transient Object targetInfo;
    private String fromID;
    private String fromName;
    private int fromNameType;
    private int haveRead;
    private Integer flag;
    private int unreceiptCnt;
    private long unreceiptMtime;
    private List<Long> atUsers;
    private boolean atAll;
    private long senderUserInfoMTime;
    private transient MessageSendingOptions sendingOptions;

    @Override
    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public void setTypeString(String name) {
        this.contentTypeName = name;
    }

    public void setContentTypeString(String name) {
        this.contentTypeName = name;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String name) {
        this.contentTypeName = name;
    }

    /** The content as it came in the JSON body. */
    public JsonElement getContentElement() {
        return contentElement;
    }

    public int getVersion() {
        return version;
    }

    /** The local id (row of the message table). */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Long getServerMessageId() {
        return serverMessageId;
    }

    public void setServerMessageId(Long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setMsgTime(long msgTime) {
        this.createTime = msgTime;
    }

    @Override
    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    @Override
    public MessageStatus getStatus() {
        return status;
    }

    public void setHaveRead(int haveRead) {
        this.haveRead = haveRead;
    }

    public boolean haveRead() {
        return haveRead != 0;
    }

    public void setReadFlag(int haveRead) {
        this.haveRead = haveRead;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /** How many receivers have not read this sent message. */
    public int getUnreceiptCnt() {
        return unreceiptCnt;
    }

    public void setUnreceiptCnt(int count) {
        this.unreceiptCnt = count;
    }

    public long getUnreceiptMtime() {
        return unreceiptMtime;
    }

    public void setUnreceiptMtime(long mtime) {
        this.unreceiptMtime = mtime;
    }

    /** Values a message read back from the database starts with. */
    public void setDefaults() {
        flag = 0;
        haveRead = 0;
        atUsers = new ArrayList<Long>();
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromId(String fromID) {
        this.fromID = fromID;
    }

    public void setFromAppKey(String fromAppKey) {
        this.fromAppKey = fromAppKey;
    }

    @Override
    public MessageDirect getDirect() {
        return direct;
    }

    public void setDirect(MessageDirect direct) {
        this.direct = direct;
    }

    public List<Long> getAtUsers() {
        return atUsers;
    }

    public void setAtUsers(List<Long> atUsers) {
        this.atUsers = atUsers;
    }

    /** The conversation's user or group the message belongs to. */
    public void setTarget(Object target) {
        this.targetInfo = target;
    }

    public void setConversationType(ConversationType type) {
        this.targetType = type;
    }

    public void setTargetType(ConversationType type) {
        this.targetType = type;
    }

    @Override
    public String getTargetAppKey() {
        return targetAppKey;
    }

    public void setTargetAppKey(String targetAppKey) {
        this.targetAppKey = targetAppKey;
    }

    public void setTargetID(String targetID) {
        this.targetID = targetID;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public Object getTargetInfo() {
        return targetInfo;
    }

    public void setTargetInfo(Object targetInfo) {
        this.targetInfo = targetInfo;
    }

    public void setSendingOptions(MessageSendingOptions options) {
        this.sendingOptions = options;
    }

    public MessageSendingOptions getSendOptions() {
        return sendingOptions;
    }

    /** The sender, from the user cache; a user with only the name when the cache does not know it. */
    @Override
    public UserInfo getFromUser() {
        UserInfo user = UserInfoCache.getUserInfo(fromID, fromAppKey);
        return user != null ? user : new UserInfo(0, fromID);
    }

    /** 1 when fromName is the sender's own nickname. */
    public int getFromNameType() {
        return fromNameType;
    }

    public boolean isAtMe() {
        return atUsers != null && atUsers.contains(ImCore.getMyUid());
    }

    public boolean isAtAll() {
        return atAll;
    }

    /** When the sender's info last changed, as the message says. */
    public long getSenderUserInfoMTime() {
        return senderUserInfoMTime;
    }
}

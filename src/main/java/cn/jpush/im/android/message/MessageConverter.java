/*
 * Turns IM message packets into ChatMessage objects and files them into their conversations.
 * fromReceivedPacket and fromSendPacket set the direction by comparing the sender uid with the
 * current uid, take the UTF-8 body and pass it to buildMessage. buildMessage parses the JSON,
 * checks it, fills defaults and status, and prepareMessage then finds or creates the conversation
 * through findConversation and appends the message there. buildConversationMessages runs the same
 * build over a batch of roaming packets, counts the unread ones and inserts them all, sorted by
 * time, with one call on the conversation. Log text and notifier descriptions are read from the
 * shared STRINGS table, which the static initializer must fill before TAG or any method uses it.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.protocol.im.incoming.ProtoIncomingMessage;
import cn.jpush.im.android.protocol.proto.ProtoMessages.SendMessagePacket;
import cn.jpush.im.android.protocol.proto.ProtoGroupMembers.GroupMember;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;
import cn.jpush.im.android.chatroom.ChatMessage;
import cn.jpush.im.android.chatroom.ConversationImpl;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.conversation.ConversationManager;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Converts message packets into message entities.
 */
public final class MessageConverter {

    /**
     * Holds 23 entries that the rest of the class reads by fixed index. It is assigned only at the
     * end of the static block below. TAG is declared after that block, so it can already read
     * STRINGS[2].
     */
    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table.
        String[] strings = new String[23];
        String encoded = "";
        // Stage -1 sends the first finished string to the default case, which fills slot 0 and
        // moves to stage 0 and slot 1. Each later case fills the current slot and advances stage
        // and slot by one, so the slots fill in order 0 through 22.
        int stage = -1;
        int index = 0;
        // The label lets case 21 leave every nested loop at once after the last slot is filled and
        // the table is published.
        decodeLoop: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int decodeNow;
            // An array of at most one char goes straight to the XOR step. A longer one first meets
            // the end-of-array check and then sets the flag. From there the two steps alternate,
            // handling one char per round.
            if (length <= 1) {
                decodeNow = 1;
            } else {
                decodeNow = 0;
            }
            while (true) {
                if (decodeNow != 0) {
                    int charIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int keyIndex = charIndex % 5;
                        // The XOR key depends on the char position modulo 5: 0 gives 53, 1 gives
                        // 80, 2 gives 101, 3 gives 13 and 4 gives 15. For example, position 7
                        // gives 7 % 5 = 2, so the key is 101.
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 15 : 13 : 101 : 80 : 53));
                        charIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    // Moves pos past the char just handled and clears the flag, so the next round
                    // checks whether the array is finished before it XORs again.
                    pos = charIndex;
                    decodeNow = 0;
                    continue;
                }
                if (length <= pos) {
                    // Runs once pos has passed every char. The finished text is interned, and the
                    // current stage chooses which slot receives it.
                    String decoded = new String(chars).intern();
                    switch (stage) {
                        case 0:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 1;
                            index = 2;
                            break;
                        case 1:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 2;
                            index = 3;
                            break;
                        case 2:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 3;
                            index = 4;
                            break;
                        case 3:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 4;
                            index = 5;
                            break;
                        case 4:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 5;
                            index = 6;
                            break;
                        case 5:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 6;
                            index = 7;
                            break;
                        case 6:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 7;
                            index = 8;
                            break;
                        case 7:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 8;
                            index = 9;
                            break;
                        case 8:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 9;
                            index = 10;
                            break;
                        case 9:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 10;
                            index = 11;
                            break;
                        case 10:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 11;
                            index = 12;
                            break;
                        case 11:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 12;
                            index = 13;
                            break;
                        case 12:
                            strings[index] = decoded;
                            index = 14;
                            encoded = "";
                            stage = 13;
                            break;
                        case 13:
                            strings[index] = decoded;
                            stage = 14;
                            encoded = "";
                            index = 15;
                            break;
                        case 14:
                            strings[index] = decoded;
                            index = 16;
                            encoded = "";
                            stage = 15;
                            break;
                        case 15:
                            strings[index] = decoded;
                            index = 17;
                            stage = 16;
                            encoded = "";
                            break;
                        case 16:
                            strings[index] = decoded;
                            index = 18;
                            stage = 17;
                            encoded = "";
                            break;
                        case 17:
                            strings[index] = decoded;
                            index = 19;
                            stage = 18;
                            encoded = "";
                            break;
                        case 18:
                            strings[index] = decoded;
                            index = 20;
                            stage = 19;
                            encoded = "";
                            break;
                        case 19:
                            strings[index] = decoded;
                            index = 21;
                            stage = 20;
                            encoded = "";
                            break;
                        case 20:
                            strings[index] = decoded;
                            index = 22;
                            stage = 21;
                            encoded = "";
                            break;
                        case 21:
                            strings[index] = decoded;
                            STRINGS = strings;
                            break decodeLoop;
                        default:
                            strings[index] = decoded;
                            encoded = "";
                            stage = 0;
                            index = 1;
                            break;
                    }
                    // Leaves only the inner loop, so the outer loop starts again from the top with
                    // the next value of encoded and a fresh pos.
                    break;
                }
                decodeNow = 1;
            }
        }
    }

    private static final String TAG = STRINGS[2];

    /**
     * Adds the message to its conversation and attaches the conversation's target info.
     * @param message the parsed message
     * @return the message returned by the conversation, or null
     */
    
    private static Message prepareMessage(ChatMessage message) {
        // A null from buildMessage passes straight through, so callers can chain the two calls
        // without checking in between.
        if (null == message) return null;
        ConversationImpl conversation = findConversation(message);
        if (null == conversation) {
            Logger.w(TAG, STRINGS[1]);
            return null;
        }
        boolean needNotify = true;
        // Only received, non-custom messages created after the conversation's last read time raise
        // a notification. With createTime 1000 and lastReadTime 1000, the <= test fails the
        // message, so no notification is raised.
        if (message.getDirect() != MessageDirect.receive || message.getContentType() == ContentType.custom
                || message.getCreateTime() <= conversation.getLastReadTime()) {
            needNotify = false;
        }
        // The conversation may return a different instance than the one passed in. Target info is
        // therefore set on the returned object, and that object is what callers get.
        ChatMessage result = conversation.appendMessage(message, needNotify);
        result.setTargetInfo(conversation.getTargetInfo());
        return result;
    }
    

    /**
     * Convert message from receiving packet
     * @param packet {@link ProtoIncomingMessage}
     * @param newUnreceiptCnt new count of members who have not received the message
     * @return instance of MessageEntity
     */
    public static Message fromReceivedPacket(ProtoIncomingMessage packet,
            int newUnreceiptCnt) {
        // On a null packet the method logs, posts event 871315 with the STRINGS[6] description and
        // returns null, the same path used for an empty body or a failed build.
        if (null == packet) {
            Logger.e(TAG, STRINGS[20]);
            MessageNotifier.getInstance();
			MessageNotifier.postMessageEvent(871315, STRINGS[6], null);
            return null;
        }
        // Uid equality is the only input to direction. Any packet whose sender is the current user
        // becomes a send message with send_success status.
        MessageDirect messageDirection = (packet.getFromUid() == ImCore.getCurrentUid()) ?
                MessageDirect.send : MessageDirect.receive;

        String messageContent = packet.getContent().toStringUtf8();
        if (TextUtils.isEmpty(messageContent)) {
            Logger.e(TAG, STRINGS[20]);
            MessageNotifier.getInstance();
			MessageNotifier.postMessageEvent(871315, STRINGS[6], null);
            return null;
        }
        try {
            Logger.d(TAG, STRINGS[22] + messageContent);
            // The packet timestamp is used both as the create time and as the unreceipt time. No
            // sending options are attached, and notifications stay enabled for version or format
            // errors inside buildMessage.
            Message result = prepareMessage(buildMessage(messageContent, messageDirection, packet.getTimestamp(),
                    packet.getServerMsgId(), newUnreceiptCnt, packet.getTimestamp(), null, true));
            Logger.d(TAG, STRINGS[19] + result);
            return result;
        } catch (Exception e) {
            Logger.error(TAG, STRINGS[21] + e.getMessage(), e);
            MessageNotifier.getInstance();
			MessageNotifier.postMessageEvent(871315, STRINGS[6], null);
        }
        return null;
    }

    /**
     * Mirrors fromReceivedPacket for a sent-message packet. It reads the body from the nested
     * content and the time from msgTime. It also rebuilds the sending options from the packet's
     * options and notification fields before the same build and append.
     */
    public static Message fromSendPacket(SendMessagePacket packet, int newUnreceiptCnt) {
        if (null == packet) {
            Logger.e(TAG, STRINGS[20]);
            MessageNotifier.getInstance();
			MessageNotifier.postMessageEvent(871315, STRINGS[6], null);
            return null;
        }
        MessageDirect messageDirection = (packet.getFromUid() == ImCore.getCurrentUid()) ?
                MessageDirect.send : MessageDirect.receive;

        String messageContent = packet.getContent().getBody().toStringUtf8();
        if (TextUtils.isEmpty(messageContent)) {
            Logger.e(TAG, STRINGS[20]);
            MessageNotifier.getInstance();
			MessageNotifier.postMessageEvent(871315, STRINGS[6], null);
            return null;
        }
        try {
            Logger.d(TAG, STRINGS[22] + messageContent);
            MessageSendingOptions sendingOptions = new MessageSendingOptions();
            // The packet stores a silent flag, so showNotification is its negation. A silent
            // packet gives false.
            sendingOptions.setShowNotification(!packet.getOptions().isSilent());
            sendingOptions.setCustomNotificationEnabled(packet.getContent().getNotification().isCustom());
            sendingOptions.setNotificationTitle(packet.getContent().getNotification().getNotificationTitle().toStringUtf8());
            sendingOptions.setNotificationText(packet.getContent().getNotification().getNotificationText().toStringUtf8());
            sendingOptions.setNotificationAtPrefix(packet.getContent().getNotification().getNotificationAtPrefix().toStringUtf8());
            Message result = prepareMessage(buildMessage(messageContent, messageDirection, packet.getMsgTime(),
                    packet.getServerMsgId(), newUnreceiptCnt, packet.getMsgTime(), sendingOptions, true));
            Logger.d(TAG, STRINGS[19] + result);
            return result;
        } catch (Exception e) {
            Logger.error(TAG, STRINGS[21] + e.getMessage(), e);
            MessageNotifier.getInstance();
			MessageNotifier.postMessageEvent(871315, STRINGS[6], null);
        }
        return null;
    }

    /**
     * Parses a message body and fills in the fields taken from the packet.
     */
    public static ChatMessage buildMessage(String messageContent, MessageDirect messageDirect, long createTime,
            long imId, int newUnreceiptCnt, long unreceiptMtime, MessageSendingOptions sendingOptions, boolean isNeedNotify) {
        // JSON that cannot be mapped to a ChatMessage returns null after a warning. Unlike the
        // validation failures below, this case posts no notifier event.
        ChatMessage message = JsonUtils.fromJson(messageContent, ChatMessage.class);
        if (null == message) {
            Logger.w(TAG, STRINGS[14]);
            return null;
        }
        int version = message.getVersion();
        String targetId = message.getTargetID();
        String fromId = message.getFromID();
        String contentTypeName = message.getContentTypeName();
        JsonElement contentElement = message.getContentElement();
        // All five fields must be present, with version above zero. If any is missing, control
        // goes to the else branch, which logs every checked value and posts event 871314.
        if (version > 0 && !SqlUtils.isEmpty(targetId) && !SqlUtils.isEmpty(fromId) && contentTypeName != null &&
                contentElement != null) {
            // Only version 1 is accepted. For example, version 2 passes the check above but is
            // rejected here with event 871313 when notification is allowed.
            if (1 != message.getVersion()) {
                String desc = STRINGS[7];
                Logger.e(TAG, STRINGS[10] + desc + STRINGS[16] + message.getVersion());
				if (isNeedNotify) {
					MessageNotifier.getInstance();
					MessageNotifier.postMessageEvent(871313, desc, null);
				}
                return null;
            }

            // Group and chatroom target ids must parse as a long. For example, "12345" passes and
            // "abc" is rejected with event 871315. The parsed value is discarded, because only the
            // format is checked.
            if (ConversationType.group == message.getTargetType() || ConversationType.chatroom == message.getTargetType()) {
                try {
                    Long.parseLong(targetId);
                } catch (NumberFormatException e) {
                    String desc = STRINGS[6];
                    Logger.e(TAG, STRINGS[12]);
					if (isNeedNotify) {
						MessageNotifier.getInstance();
						MessageNotifier.postMessageEvent(871315, desc, null);
					}
                    return null;
                }
            }

            ConversationType targetType = message.getTargetType();
            String targetAppKey = message.getTargetAppKey();
            String fromAppKey = message.getFromAppKey();
            // A missing target type defaults to single, both in the local variable used below and
            // on the message itself.
            if (null == targetType) {
                Logger.i(TAG, STRINGS[18]);
                targetType = ConversationType.single;
                message.setTargetType(ConversationType.single);
            }
            // Single-chat messages without a target app key take the current app key from
            // JCoreInterface, and so does a missing sender app key below.
            if (targetType == ConversationType.single && SqlUtils.isEmpty(targetAppKey)) {
                message.setTargetAppKey(JCoreInterface.getAppKey());
            }
            if (SqlUtils.isEmpty(fromAppKey)) {
                Logger.i(TAG, STRINGS[11]);
                message.setFromAppKey(JCoreInterface.getAppKey());
            }
            // The packet's time and server id overwrite whatever the JSON body carried.
            message.setMsgTime(createTime);
            message.setServerMessageId(imId);
            ContentType contentType;
            try {
                // An unrecognised type name becomes ContentType.unknown, and the full raw JSON is
                // kept on the message. The original name is still stored by the next lines.
                contentType = ContentType.valueOf(contentTypeName);
            } catch (IllegalArgumentException e) {
                Logger.w(TAG, STRINGS[9]);
                contentType = ContentType.unknown;
                message.rawJson = messageContent;
            }
            message.setContentType(contentType);
            message.setContentTypeName(contentTypeName);
            message.setContent(MessageContent.fromJson(contentElement, contentType));
            message.setDirect(messageDirect);
            message.setSendingOptions(sendingOptions);
            // Sent messages are marked send_success and carry the unreceipt count. Received
            // messages skip the unreceipt fields.
            if (messageDirect == MessageDirect.send) {
                message.setStatus(MessageStatus.send_success);
                message.setUnreceiptCnt(newUnreceiptCnt);
                // A zero unreceipt time falls back to the create time. For example, unreceiptMtime
                // 0 with createTime 1500 stores 1500.
                long mtime = 0 != unreceiptMtime ? unreceiptMtime : createTime;
                message.setUnreceiptMtime(mtime);
            } else {
                // For a received single chat the sender becomes the target. The conversation is
                // then keyed by the other party rather than by the current user.
                if (targetType == ConversationType.single) {
                    message.setTargetAppKey(message.getFromAppKey());
                    message.setTargetID(message.getFromID());
                    message.setTargetName(message.getFromName());
                }
                // Received media content starts as receive_fail, and every other received content
                // starts as receive_success.
                message.setStatus(
                        message.getContent() instanceof MediaContent ? MessageStatus.receive_fail :
                                MessageStatus.receive_success);
            }
            return message;
        } else {
            String desc = STRINGS[8];
            Logger.e(TAG, STRINGS[10] + desc + STRINGS[16] + version + STRINGS[13] + targetId + STRINGS[5] + fromId
                    + STRINGS[15] + contentTypeName + STRINGS[17] + contentElement);
            if (isNeedNotify) {
				MessageNotifier.getInstance();
				MessageNotifier.postMessageEvent(871314, desc, null);
			}
            return null;
        }
    }

    /*
      * Builds the roaming messages of one conversation and inserts them into it.
      */
    public static List<ChatMessage> buildConversationMessages(
            long msgTime, List<SendMessagePacket> messages,
            Map<Long, GroupMember> memberInfos,
            Collection<Long> existentServerIDs, Collection<Long> deleteServerIDs) {
        List<ChatMessage> buildedMessages = new ArrayList<ChatMessage>();
        // Compares each packet's sender with the current uid to decide direction and whether
        // member info applies.
        long myselfUid = ImCore.getCurrentUid();
        // Resolved once, from the first message that builds successfully, and reused for the rest
        // of the batch. Every packet is therefore treated as part of that one conversation.
        ConversationImpl cnv = null;
        ChatMessage latestMessage = null;
        int unreadCount = 0;
        //messages loop
        for (SendMessagePacket message : messages) {

            // A fresh options object is built for each packet from its silent flag and
            // notification fields, as in fromSendPacket.
            MessageSendingOptions sendingOptions = new MessageSendingOptions();
            sendingOptions.setShowNotification(!message.getOptions().isSilent());
            sendingOptions.setCustomNotificationEnabled(message.getContent().getNotification().isCustom());
            sendingOptions.setNotificationTitle(message.getContent().getNotification().getNotificationTitle().toStringUtf8());
            sendingOptions.setNotificationText(message.getContent().getNotification().getNotificationText().toStringUtf8());
            sendingOptions.setNotificationAtPrefix(message.getContent().getNotification().getNotificationAtPrefix().toStringUtf8());
            int unreceiptCnt = 0;
            long unreceiptMtime = 0;
            String messageContent = null;
            MessageDirect messageDirect = null;
            long createTime = 0;
            long imId = 0;
            // For the user's own messages, the member info map is looked up by server message id.
            // Its flag becomes the unreceipt count and its update time the unreceipt time. With no
            // entry, both stay 0.
            if (message.getFromUid() == myselfUid) {
                GroupMember memberInfo = memberInfos.get(message.getServerMsgId());
                if (memberInfo != null) {
                    unreceiptCnt = memberInfo.getFlag();
                    unreceiptMtime = memberInfo.getUpdateTime();
                    Logger.d(TAG, STRINGS[4] + unreceiptCnt + STRINGS[3] + unreceiptMtime);
                }
                messageContent = message.getContent().getBody().toStringUtf8();
                messageDirect = MessageDirect.send;
                createTime = message.getMsgTime();
                imId = message.getServerMsgId();
            } else {
                messageContent = message.getContent().getBody().toStringUtf8();
                messageDirect = MessageDirect.receive;
                createTime = message.getMsgTime();
                imId = message.getServerMsgId();
            }
            boolean isNeedNotify = true;
            ChatMessage builded = buildMessage(messageContent, messageDirect, createTime,
                    imId, unreceiptCnt, unreceiptMtime, sendingOptions, isNeedNotify);
            // Packets that fail to build are skipped. buildMessage may already have posted a
            // notifier event for them.
            if (builded == null) {
                continue;
            }
            buildedMessages.add(builded);
            if (null == cnv) {
                cnv = findConversation(builded);
            }

            if (cnv != null) {
                // Applies the same unread rule as prepareMessage and also skips ids already
                // stored, so re-fetched messages are not counted twice. For example, three new
                // received messages, one of them in existentServerIDs, give unreadCount 2.
                if (builded.getDirect() == MessageDirect.receive && ContentType.custom != builded.getContentType() && builded.getCreateTime() > cnv.getLastReadTime()) {
                    ChatMessage msg = builded;
                    if (!existentServerIDs.contains(msg.getServerMessageId())) {
                        unreadCount++;
                    }
                }
                builded.setTargetInfo(cnv.getTargetInfo());
            }
            // Tracks the message with the greatest create time. On a tie the earlier one in packet
            // order is kept.
            if (latestMessage == null || (builded.getCreateTime() > latestMessage.getCreateTime())) {
                latestMessage = builded;
            }
        }
        // Returns null when every packet failed to build, before any conversation is touched.
        if (buildedMessages.isEmpty()) {
            Logger.w(TAG, STRINGS[0]);
            return null;
        }
        // Messages may have been built, but without a conversation nothing is inserted and null is
        // returned.
        if (null == cnv) {
            Logger.w(TAG, STRINGS[1]);
            return null;
        }
        // Sorts by time before insertion, because packet order and the build order are not relied
        // on.
        Collections.sort(buildedMessages, new MessageComparators.MessageTimeComparator());
        List<ChatMessage> result = cnv.insertRoamingMessages(msgTime, buildedMessages, existentServerIDs, deleteServerIDs, latestMessage, unreadCount);
        return result;
    }

    /**
     * Creates or fetches the conversation from the message's target fields, using the message
     * create time as the timestamp passed along. It returns null if the manager yields none.
     */
    private static ConversationImpl findConversation(ChatMessage message) {
        String targetId = message.getTargetID();
        String name = message.getTargetName();
        String appKey = message.getTargetAppKey();
        ConversationType type = message.getTargetType();
        long estamp = message.getCreateTime();
        ConversationImpl cnv = ConversationManager.getInstance().createConversation(type, targetId, appKey, name, estamp);
        if (null == cnv) return null;
        // In single chats, a received message names the conversation after its sender, and a sent
        // one uses the target name. Group and chatroom conversations always use the target name.
        if (type == ConversationType.single) {
            cnv.setConversationName(message.getDirect() == MessageDirect.receive ? message.getFromName() : name);
        } else {
            cnv.setConversationName(name);
        }
        return cnv;
    }
}

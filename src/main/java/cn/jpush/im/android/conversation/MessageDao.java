/*
 * Stores and reads chat messages in per-conversation database tables. Each operation takes the
 * table name and first checks that the table exists, using a raw query whose cursor hasRows
 * closes. Writes turn a ChatMessage into columns through buildValues. Reads rebuild a message
 * through buildMessage, which also writes back an empty stored app key and a content type that
 * only resolves on reload. Rows are found either by local id, the row id set on the message after
 * insert, or by server message id. Saves reuse a row already found by server id instead of
 * inserting it again. Some updates run inside an ImCore transaction or as chained Tasks rather
 * than synchronously.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.SessionInfo;
import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageReceiptStatusChangeEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.chatroom.ChatMessage;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.JsonUtils;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.MessageConverter;
import cn.jpush.im.android.message.SqlUtils;
import cn.jpush.im.android.protocol.proto.ProtoGroupMembers;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageDao {
    /**
     * Shared table of column names, SQL fragments and log texts, picked by index throughout the
     * class and filled once in the static block below, before any static method can run.
     */
    private static final String[] strings;

    static {
        strings = decodeStrings(new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", ""}, 3, 25, 120, 84, 4);
    }

    /**
     * Finds the local id stored for a server message id. It returns 0 when the table gives no
     * cursor or no matching row, and callers such as saveMessage and saveMessages treat 0 as "not
     * stored yet". Every path closes the cursor.
     */
    public static int queryLocalId(long serverId, String conversationTableName) {
        int localId = 0;
        Cursor cursor = ImCore.query(conversationTableName, new String[]{
            strings[34]}, SqlUtils.buildSelection(new String[]{strings[7]}), new String[]{String.valueOf(serverId)}, (String) null, (String) null);
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return localId;
        }
        // A fresh cursor sits before the first row, so one moveToNext lands on the first match;
        // any further duplicates are ignored.
        cursor.moveToNext();
        localId = cursor.getInt(cursor.getColumnIndex(strings[34]));
        cursor.close();
        return localId;
    }

    /**
     * Saves a batch inside one ImCore transaction and returns a Task that completes when it
     * finishes. Messages are written only if the table exists and targetId equals the current
     * session uid; otherwise an error or warning is logged and nothing is written.
     */
    public static Task<Void> saveMessages(final long targetId, final Collection<ChatMessage> messages, final String tableName) {
        return ImCore.execute(new ImCore.Transaction() {
            // This three-entry table hides the outer strings field, so every strings[i] inside
            // this transaction reads these entries, not the class table; the anonymous classes
            // below work the same way.
            private static final String[] strings;

            static {
                strings = decodeStrings(new String[]{"", "", ""}, 92, 19, 2, 4, 22);
            }

            @Override
            public final Object execInTransaction() {
                if (tableExists(tableName)) {
                    // only saved while the given id is still the current user's
                    if (targetId != SessionInfo.getCurrentUid()) {
                        Logger.error(strings[1], strings[2]);
                    } else {
                        for (ChatMessage message : messages) {
                            ContentValues values = buildValues(message);
                            // Looks up each message by its server id, so a message already stored
                            // keeps its row and is not inserted twice. For example, a stored row
                            // with local id 12 gives id 12 and no insert happens.
                            int localId = queryLocalId(message.getServerMessageId().longValue(), tableName);
                            long id = localId;
                            if (localId == 0) {
                                id = ImCore.insert(tableName, values);
                            }
                            // Either the existing local id or the newly inserted row id is
                            // narrowed to int and written back onto the message object, so callers
                            // see the row id after the transaction.
                            message.setId((int) id);
                        }
                    }
                } else {
                    Logger.warn(strings[1], strings[0]);
                }
                return null;
            }
        });
    }

    /**
     * Asynchronous update of one row by local id: the existence check runs first as a Task, and
     * the update is chained onto it. The returned Task resolves to false, with a warning, when the
     * table is missing.
     */
    private static Task<Boolean> updateMessage(final String conversationTableName, final int localId, final ContentValues values) {
        return tableExistsAsync(conversationTableName).continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
            private static final String[] strings;

            static {
                strings = decodeStrings(new String[]{"", "", ""}, 37, 107, 16, 83, 85);
            }

            @Override
            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                if (task.getResult()) {
                    return ImCore.updateAsync(conversationTableName, values, SqlUtils.buildSelection(new String[]{strings[0]}), new String[]{String.valueOf(localId)});
                } else {
                    Logger.warn(strings[1], strings[2]);
                    return Task.forResult(false);
                }
            }
        });
    }

    /**
     * Rewrites only the stored content JSON of the row with this local id; the content type column
     * is left unchanged, unlike updateContentWithType.
     */
    public static Task<Boolean> updateContent(final String conversationTableName, final int msgId, MessageContent content) {
        final ContentValues values = new ContentValues();
        values.put(strings[9], content.toJson());
        return updateMessage(conversationTableName, msgId, values);
    }

    public static Task<Boolean> updateStatus(final String conversationTableName, final int msgId, final MessageStatus status) {
        final ContentValues values = new ContentValues();
        values.put(strings[10], status.toString());
        return updateMessage(conversationTableName, msgId, values);
    }

    /**
     * Applies a batch of unreceipt counts in one transaction and returns metadata only for rows
     * whose count went down. Each member's user id is used as the server message id key here and
     * in the update by server id.
     */
    public static Task<List<MessageReceiptStatusChangeEvent.MessageReceiptMeta>> updateReceiptStatus(final String tableName, final Collection<ProtoGroupMembers.GroupMember> memberDatas) {
        return ImCore.execute(new ImCore.Transaction() {
            private static final String[] strings;

            static {
                strings = decodeStrings(new String[]{"", "", "", "", "", "", ""}, 74, 4, 8, 58, 12);
            }

            @Override
            public final Object execInTransaction() {
                // Seeded with 0 for every id, then overwritten with stored counts. Ids with no
                // stored row stay at 0, so an incoming non-negative count never passes the strict
                // less-than test below for them.
                Map<Long, Integer> mapMessageIdToCount = new HashMap<Long, Integer>();
                for (ProtoGroupMembers.GroupMember member : memberDatas) {
                    mapMessageIdToCount.put(member.getUserId(), 0);
                }
                updateUnreceiptCountsInternal(mapMessageIdToCount, tableName);
                List<MessageReceiptStatusChangeEvent.MessageReceiptMeta> metas = new ArrayList<MessageReceiptStatusChangeEvent.MessageReceiptMeta>();
                // One ContentValues is reused for every matching member, which works because the
                // same two keys are overwritten each time.
                ContentValues values = new ContentValues();
                for (ProtoGroupMembers.GroupMember member : memberDatas) {
                    Logger.debug(strings[6], new StringBuilder().append(strings[3]).append(member.getUserId()).append(strings[4]).append(member.getMtime()).append(strings[2]).append(member.getUnreceiptCnt()).append(strings[5]).append(mapMessageIdToCount.get(member.getUserId())).toString());
                    // Counts only move downward. With a stored count of 5, an incoming 3 updates
                    // the row and adds a meta, while an incoming 5 or 6 is skipped.
                    if (member.getUnreceiptCnt() < mapMessageIdToCount.get(member.getUserId())) {
                        values.put(strings[1], member.getUnreceiptCnt());
                        values.put(strings[0], member.getMtime());
                        updateByServerId(tableName, member.getUserId(), values);
                        metas.add(new MessageReceiptStatusChangeEvent.MessageReceiptMeta(member.getUserId(), member.getUnreceiptCnt(), member.getMtime()));
                    }
                }
                return metas;
            }
        });
    }

    /**
     * Returns the message built from the first row matching the local id, with target and
     * conversation type attached, or null when the table is missing or nothing matches.
     */
    public static ChatMessage loadMessageByLocalId(int localId, Object target, ConversationType conversationType, String conversationTableName) {
        if (tableExists(conversationTableName)) {
            Cursor cursor = ImCore.query(conversationTableName, null, SqlUtils.buildSelection(new String[]{strings[34]}), new String[]{String.valueOf(localId)}, strings[38], null);
            return parseFirstMessage(cursor, conversationTableName, target, conversationType);
        } else {
            Logger.warn(strings[4], strings[44]);
            return null;
        }
    }

    /**
     * Same as loadMessageByLocalId, but the row is matched on the server id column.
     */
    public static ChatMessage loadMessageByServerId(long serverId, Object target, ConversationType conversationType, String conversationTableName) {
        if (tableExists(conversationTableName)) {
            Cursor cursor = ImCore.query(conversationTableName, null, SqlUtils.buildSelection(new String[]{strings[7]}), new String[]{String.valueOf(serverId)}, strings[38], null);
            return parseFirstMessage(cursor, conversationTableName, target, conversationType);
        } else {
            Logger.warn(strings[4], strings[44]);
            return null;
        }
    }

    /**
     * Builds a message from the cursor's first row only, and closes the cursor whether the build
     * succeeds, throws, or there are no rows. A null cursor gives null.
     */
    private static ChatMessage parseFirstMessage(Cursor cursor, String conversationTableName, Object target, ConversationType conversationType) {
        ChatMessage chatMessage = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    chatMessage = buildMessageWithContext(conversationTableName, cursor, target, conversationType);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return chatMessage;
    }

    /**
     * Returns the message built from the first row this query returns, or null when the table is
     * missing or empty.
     */
    public static ChatMessage loadLatestMessage(Object target, ConversationType conversationType, String conversationTableName) {
        if (tableExists(conversationTableName)) {
            Cursor cursor = ImCore.query(conversationTableName, null, null, null, strings[30], "");
            return parseMessage(cursor, conversationTableName, target, conversationType);
        } else {
            Logger.warn(strings[4], strings[31]);
            return null;
        }
    }

    /**
     * Turns the current cursor row into a ChatMessage without moving the cursor, so the caller
     * must have positioned it on a row. Stored type names the enum does not recognise fall back to
     * unknown, and those rows are rebuilt through MessageConverter from the raw-type column that
     * buildValues fills from rawContentType.
     */
    private static ChatMessage buildMessage(final String tableName, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String rawType = cursor.getString(cursor.getColumnIndex(strings[21]));
        long createTime = cursor.getLong(cursor.getColumnIndex(strings[3]));
        long serverId = cursor.getLong(cursor.getColumnIndex(strings[7]));
        int localId = cursor.getInt(cursor.getColumnIndex(strings[34]));
        ContentType contentType;
        ChatMessage chatMessage;
        try {
            contentType = ContentType.valueOf(rawType);
        } catch (IllegalArgumentException e) {
            contentType = ContentType.unknown;
        }
        if (contentType == ContentType.unknown) {
            Logger.info(strings[4], strings[36]);
            chatMessage = MessageConverter.buildMessage(cursor.getString(cursor.getColumnIndex(strings[20])), MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[18]))), createTime, serverId, 0, 0L, null, false);
        } else {
            chatMessage = new ChatMessage();
            chatMessage.setContent(MessageContent.fromJson(cursor.getString(cursor.getColumnIndex(strings[9])), contentType));
            chatMessage.setContentType(contentType);
            chatMessage.setContentTypeString(rawType);
            chatMessage.setCreateTime(createTime);
            chatMessage.setServerMessageId(Long.valueOf(serverId));
        }

        if (chatMessage != null) {
            // Defaults are applied first so that the stored column values set below override them.
            chatMessage.setDefaults();
            chatMessage.setId(localId);
            chatMessage.setFromName(cursor.getString(cursor.getColumnIndex(strings[12])));
            chatMessage.setFromId(cursor.getString(cursor.getColumnIndex(strings[11])));
            chatMessage.setDirect(MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex(strings[18]))));
            chatMessage.setStatus(MessageStatus.valueOf(cursor.getString(cursor.getColumnIndex(strings[10]))));
            chatMessage.setFlag(cursor.getInt(cursor.getColumnIndex(strings[19])));
            chatMessage.setReadFlag(cursor.getInt(cursor.getColumnIndex(strings[17])));
            chatMessage.setUnreceiptCnt(cursor.getInt(cursor.getColumnIndex(strings[15])));
            chatMessage.setUnreceiptMtime(cursor.getLong(cursor.getColumnIndex(strings[13])));
            // The at-user list is stored as JSON text, written by buildValues through
            // JsonUtils.toJson, and parsed back into Long ids through a Gson TypeToken.
            List<Long> atUsers = JsonUtils.fromJson(cursor.getString(cursor.getColumnIndex(strings[14])), new TypeToken<List<Long>>() {});
            chatMessage.setAtUsers(atUsers);
            String fromAppKey = cursor.getString(cursor.getColumnIndex(strings[16]));
            // An empty stored app key is replaced in memory by the current app key. Only when a
            // callback is registered under strings[35] is that key also written back to the row,
            // asynchronously and matched by local id.
            if (TextUtils.isEmpty(fromAppKey)) {
                chatMessage.setFromAppKey(JCoreInterface.getAppKey());
                final int id = chatMessage.getId();
                if (!CallbackUtil.hasCallback(strings[35])) {
                    Task.forResult(false);
                } else {
                    final ContentValues values = new ContentValues();
                    values.put(strings[16], JCoreInterface.getAppKey());
                    tableExistsAsync(tableName).continueWithTask(new Continuation<Boolean, Task<Boolean>>() {
                        private static final String[] strings;

                        static {
                            strings = decodeStrings(new String[]{"", "", ""}, 49, 66, 104, 78, 22);
                        }

                        @Override
                        public Task<Boolean> then(Task<Boolean> task) throws Exception {
                            if (task.getResult()) {
                                return ImCore.updateAsync(tableName, values, SqlUtils.buildSelection(new String[]{strings[1]}), new String[]{String.valueOf(id)});
                            } else {
                                Logger.warn(strings[2], strings[0]);
                                return Task.forResult(false);
                            }
                        }
                    });
                }

            } else {
                chatMessage.setFromAppKey(fromAppKey);
            }
            // When the stored type was unknown but the converter produced a known type, the
            // resolved type and content are written back so that later loads take the direct path.
            // Both writes are started here and their Tasks are not awaited.
            if (contentType == ContentType.unknown && chatMessage.getContentType() != ContentType.unknown) {
                int id = chatMessage.getId();
                ContentType type = chatMessage.getContentType();
                ContentValues values = new ContentValues();
                values.put(strings[21], type.toString());
                updateMessage(tableName, id, values);
                updateContent(tableName, chatMessage.getId(), chatMessage.getContent());
            }
        }
        return chatMessage;
    }

    /**
     * Wraps buildMessage and attaches the caller's conversation target and type; null from
     * buildMessage passes through unchanged.
     */
    private static ChatMessage buildMessageWithContext(String tableName, Cursor cursor, Object target, ConversationType conversationType) {
        ChatMessage message = buildMessage(tableName, cursor);
        if (message == null) {
            return null;
        }
        message.setTarget(target);
        message.setConversationType(conversationType);
        return message;
    }

    /**
     * Deletes every row in the table by passing no selection, and returns false with a warning
     * when the table does not exist.
     */
    public static Boolean clearConversation(String conversationTableName) {
        Boolean result;
        if (tableExists(conversationTableName)) {
            result = ImCore.delete(conversationTableName, null, null);
        } else {
            Logger.warn(strings[4], strings[39]);
            result = false;
        }
        return result;
    }

    /**
     * Stores one message and returns its local id, or 0 when the table is missing. A non-zero
     * server id that already has a row reuses that row's id and skips the insert. A server id of 0
     * always inserts, so unsent messages never match each other.
     */
    public static Long saveMessage(ChatMessage chatMessage, String conversationTableName) {
        ContentValues values = buildValues(chatMessage);
        long id = 0;
        if (tableExists(conversationTableName)) {
            int localId = 0;
            if ((0 != chatMessage.getServerMessageId() )&& (0 != (localId = queryLocalId(chatMessage.getServerMessageId(), conversationTableName)))) {
                id = localId;
            } else {
                id = ImCore.insert(conversationTableName, values);
            }
            chatMessage.setId((int) id);
        } else {
            Logger.warn(strings[4], strings[45]);
        }
        return id;
    }

    /**
     * Builds its query by appending the table name and conversationId to stored SQL fragments,
     * then collects one long per row in cursor order. The list is empty when the table is missing
     * or the query returns no rows.
     */
    public static List<Long> getMessageIds(int conversationId, String conversationTableName) {
        Cursor cursor;
        List<Long> messageIds = new ArrayList<Long>();
        if (tableExists(conversationTableName)) {
            String sql = strings[5] + conversationTableName + strings[0] + conversationId;
            cursor = ImCore.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        messageIds.add(cursor.getLong(cursor.getColumnIndex(strings[3])));
                    }
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(strings[4], new StringBuilder().append(strings[2]).append(conversationId).append(strings[6]).append(conversationTableName).append(strings[1]).append(messageIds).toString());
        return messageIds;
    }

    /**
     * Appends one message per remaining cursor row to the caller's list and returns that same
     * list, closing the cursor in every case. Whatever buildMessageWithContext returns, null
     * included, is added after an unchecked cast to T.
     */
    private static <T extends Message> List<T> fillMessages(Cursor cursor, List<T> messages, String conversationTableName, Object target, ConversationType conversationType) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    messages.add((T) buildMessageWithContext(conversationTableName, cursor, target, conversationType));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return messages;
    }

    /**
     * Adds every row of the table to the given list, or returns the list unchanged with a warning
     * when the table is missing.
     */
    public static <T extends Message> List<T> appendMessages(ArrayList<T> messages, Object target, ConversationType conversationType, String conversationTableName) {
        if (tableExists(conversationTableName)) {
            Cursor cursor = ImCore.query(conversationTableName, null, null, null, strings[38], null);
            return fillMessages(cursor, messages, conversationTableName, target, conversationType);
        } else {
            Logger.warn(strings[4], strings[37]);
            return messages;
        }
    }

    /**
     * The caller's sql fragment, beforeNum and mixId are joined into the raw query text as given,
     * so the fragment must be valid SQL for the place where it is inserted.
     */
    public static <T extends Message> List<T> queryMessages(ArrayList<T> messages, String sql, int mixId, int beforeNum, Object target, ConversationType conversationType, String conversationTableName) {
        Cursor cursor;
        if (tableExists(conversationTableName)) {
            String query = strings[27]
                    + conversationTableName + strings[29] + sql + strings[28] + beforeNum + strings[26] + mixId;
            cursor = ImCore.rawQuery(query, null);
            return fillMessages(cursor, messages, conversationTableName, target, conversationType);
        } else {
            Logger.warn(strings[4], strings[25]);
            return messages;
        }
    }

    /**
     * Overwrites the map's values in place with the stored unreceipt counts of the rows whose
     * server id is among the map's keys, using one IN query. Keys with no row keep their old
     * value. An empty map returns before any query, since it would give an empty IN list.
     */
    private static void updateUnreceiptCountsInternal(Map<Long, Integer> mapMessageIdToCount, String conversationTableName) {
        Logger.debug(strings[4], new StringBuilder().append(strings[41]).append(conversationTableName).append(strings[42]).append(mapMessageIdToCount).toString());
        if (mapMessageIdToCount.isEmpty()) {
            return;
        }
        if (tableExists(conversationTableName)) {
            String selection = SqlUtils.buildInSelection(strings[7], mapMessageIdToCount.keySet());
            Cursor cursor = ImCore.query(conversationTableName, new String[]{strings[7], strings[15]}, selection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    while (cursor.moveToNext()) {
                        mapMessageIdToCount.put(cursor.getLong(cursor.getColumnIndex(strings[7])), cursor.getInt(cursor.getColumnIndex(strings[15])));
                    }
                } finally {
                    cursor.close();
                }
            } else if (cursor != null) {
                cursor.close();
            }
        }
        Logger.debug(strings[4], new StringBuilder().append(strings[43]).append(mapMessageIdToCount).toString());
    }

    /**
     * Synchronous update by local id; it returns false when the table is missing.
     */
    public static boolean updateCreateTime(String conversationTableName, int localId, long createTime) {
        ContentValues values = new ContentValues();
        values.put(strings[3], createTime);
        return updateById(conversationTableName, localId, values);
    }

    /**
     * Sets the server id of a row found by local id, which links a locally saved message to its
     * server id after it has been sent.
     */
    public static boolean updateServerMessageId(String conversationTableName, int localId, Long serverId) {
        ContentValues values = new ContentValues();
        values.put(strings[7], serverId);
        return updateById(conversationTableName, localId, values);
    }

    /**
     * Writes the count and mtime only when the incoming mtime is strictly newer than the stored
     * one, so replayed or out-of-order updates are dropped. For example, with a stored mtime of
     * 100, an mtime of 100 returns false and 101 updates.
     */
    public static boolean updateUnreceiptCount(String tableName, long serverMsgId, int unreceiptCnt, long mtime) {
        if (mtime > MessageDao.getUnreceiptMtime(serverMsgId, tableName)) {
            ContentValues cv = new ContentValues();
            cv.put(strings[15], unreceiptCnt);
            cv.put(strings[13], mtime);
            return updateByServerId(tableName, serverMsgId, cv);
        }
        return false;
    }

    /**
     * Returns 0 when the table is missing or no row has this server id, so any positive mtime
     * counts as newer in updateUnreceiptCount.
     */
    private static long getUnreceiptMtime(long serverMsgId, String tableName) {
        long unreceiptMtime = 0L;
        if (tableExists(tableName)) {
            String selection = SqlUtils.buildSelection(new String[]{strings[7]});
            Cursor cursor = ImCore.query(tableName, new String[]{strings[13]}, selection, new String[]{String.valueOf(serverMsgId)}, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                try {
                    if (cursor.moveToNext()) {
                        unreceiptMtime = cursor.getLong(cursor.getColumnIndex(strings[13]));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        Logger.debug(strings[4], new StringBuilder().append(strings[33]).append(serverMsgId).append(strings[32]).append(unreceiptMtime).toString());
        return unreceiptMtime;
    }

    /**
     * Maps every persisted field of a message to its column. Custom content is cast to
     * CustomContent before toJson, and the read flag is stored as 1 or 0. buildMessage reads these
     * same columns back, so the two methods must be changed together.
     */
    private static ContentValues buildValues(ChatMessage chatMessage) {
        ContentValues cv = new ContentValues();
        cv.put(strings[12], chatMessage.getFromName());
        cv.put(strings[11], chatMessage.getFromID());
        cv.put(strings[18], chatMessage.getDirect().toString());
        cv.put(strings[14], JsonUtils.toJson(chatMessage.getAtUsers()));
        if (ContentType.custom == chatMessage.getContentType()) {
            cv.put(strings[9], ((CustomContent) chatMessage.getContent()).toJson());
        } else {
            cv.put(strings[9], chatMessage.getContent().toJson());
        }
        cv.put(strings[21], chatMessage.getContentType().toString());
        cv.put(strings[10], chatMessage.getStatus().toString());
        cv.put(strings[3], chatMessage.getCreateTime());
        cv.put(strings[16], chatMessage.getFromAppKey());
        cv.put(strings[7], chatMessage.getServerMessageId());
        cv.put(strings[20], chatMessage.rawContentType);
        cv.put(strings[19], chatMessage.getFlag().intValue());
        cv.put(strings[17], chatMessage.haveRead() ? 1 : 0);
        cv.put(strings[15], chatMessage.getUnreceiptCnt());
        cv.put(strings[13], chatMessage.getUnreceiptMtime());
        return cv;
    }

    /**
     * Builds the message from the first row and always closes the cursor; it returns null for a
     * null or empty cursor.
     */
    private static ChatMessage parseMessage(Cursor cursor, String conversationTableName, Object target, ConversationType conversationType) {
        ChatMessage msg = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    msg = buildMessageWithContext(conversationTableName, cursor, target, conversationType);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return msg;
    }

    /**
     * Deletes the row with this local id and returns ImCore's result, or false with a warning when
     * the table is missing.
     */
    public static Boolean deleteMessage(int localId, String tableName) {
        if (tableExists(tableName)) {
            return ImCore.delete(tableName, SqlUtils.buildSelection(new String[]{strings[34]}), new String[]{String.valueOf(localId)});
        }
        Logger.warn(strings[4], strings[40]);
        return false;
    }

    /**
     * Shared synchronous update path for the writers that key on local id.
     */
    private static Boolean updateById(String conversationTableName, int localId, ContentValues values) {
        if (tableExists(conversationTableName)) {
            return ImCore.update(conversationTableName, values, SqlUtils.buildSelection(new String[]{strings[34]}), new String[]{String.valueOf(localId)});
        } else {
            Logger.warn(strings[4], strings[24]);
            return false;
        }
    }

    /**
     * Updates every row whose server id column equals serverId; it returns false when the table is
     * missing.
     */
    private static Boolean updateByServerId(String conversationTableName, long serverId, ContentValues values) {
        if (tableExists(conversationTableName)) {
            return ImCore.update(conversationTableName, values, SqlUtils.buildSelection(new String[]{strings[7]}), new String[]{String.valueOf(serverId)});
        } else {
            Logger.warn(strings[4], strings[24]);
            return false;
        }
    }

    /**
     * Runs a statement made of a stored SQL prefix followed by the table name, but only when the
     * table is found to exist.
     */
    public static void dropConversationTable(String conversationTableName) {
        if (tableExists(conversationTableName)) {
            StringBuilder builder = new StringBuilder();
            ImCore.execSql(builder.append(strings[23]).append(conversationTableName).toString());
        } else {
            Logger.warn(strings[4], strings[22]);
        }
    }

    /**
     * Consumes the cursor: it is closed on every non-null path, so callers get only the yes/no
     * answer. A null cursor counts as no rows.
     */
    private static boolean hasRows(Cursor cursor) {
        boolean tableExists = false;
        if (cursor != null && cursor.getCount() > 0) {
            tableExists = true;
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return tableExists;
    }

    public static boolean updateContentWithType(String conversationTableName, int localId, MessageContent content) {
        ContentValues values = new ContentValues();
        values.put(strings[9], content.toJson());
        values.put(strings[21], String.valueOf(content.getContentType()));
        return updateById(conversationTableName, localId, values);
    }

    public static boolean updateStatusById(String tableName, int localId, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put(strings[10], status.toString());
        return updateById(tableName, localId, values);
    }

    /**
     * A null or empty name returns false without querying. Otherwise the lookup query is built
     * from strings[8] and the name.
     */
    public static Boolean tableExists(String conversationTableName) {
        return TextUtils.isEmpty(conversationTableName) ? false : hasRows(ImCore.rawQuery(new StringBuilder().append(strings[8]).append(conversationTableName).append("").toString(), null));
    }

    /**
     * Asynchronous form of tableExists. It resolves to false at once for an empty name, or else
     * resolves to whether the lookup cursor had any rows.
     */
    private static Task<Boolean> tableExistsAsync(final String conversationTableName) {
        return TextUtils.isEmpty(conversationTableName) ? Task.forResult(false) :
                ImCore.queryAsync(new StringBuilder().append(strings[8]).append(conversationTableName).append("").toString(), null).continueWith(new Continuation<Cursor, Boolean>() {

                    @Override
                    public Boolean then(Task<Cursor> task) throws Exception {
                        return hasRows(task.getResult());
                    }
                });
    }

    // Each character is XORed with a key chosen by its position modulo 5
    static String[] decodeStrings(String[] encoded, int key0, int key1, int key2, int key3, int key4) {
        // The key cycles every five characters, so position 7 uses key2 because 7 % 5 is 2. The
        // results are interned, and each anonymous class decodes its own table with its own five
        // keys.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int mod = position % 5;
                chars[position] = (char) (chars[position] ^ (mod == 0 ? key0 : mod == 1 ? key1 : mod == 2 ? key2 : mod == 3 ? key3 : key4));
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }

}

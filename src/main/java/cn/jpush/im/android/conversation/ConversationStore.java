/*
 * Stores conversation records in a database table through ConversationDao and DatabaseHelper, and
 * turns rows back into ConversationImpl or ChatRoomConversation objects. Rows are matched by type
 * and target id, plus app key for every type except group and chatroom; buildKeyClause and
 * buildArgs are always used as a pair so that placeholders and arguments line up.
 * obtainConversation is the creation path: under a shared lock it asks ConversationManager for an
 * instance, builds one when none comes back, creates per-conversation tables for single and group,
 * resolves title and avatar, then inserts or updates the row either synchronously or through a
 * Task chain. Column, table and log strings all come from a static table that is filled when the
 * class is initialised.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UnreadCounter;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.chatroom.ChatMessage;
import cn.jpush.im.android.chatroom.ChatRoomConversation;
import cn.jpush.im.android.chatroom.ConversationImpl;
import cn.jpush.im.android.conversation.schema.TableSchema;
import cn.jpush.im.android.conversation.storage.DatabaseHelper;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlUtils;
import cn.jpush.im.android.message.StringCodec;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members; persistent state lives in the database, and the in-memory state is
 * the decoded string table plus the lock that serialises conversation creation.
 */
public final class ConversationStore {
    /**
     * Decoded strings looked up by index; a given column is read and written through the same
     * index in every method, so moving an entry would change the column used by all queries that
     * share it.
     */
    private static final String[] strings;
    /**
     * Serialises the lookup, construction, table creation and row write in obtainConversation
     * across threads.
     */
    private static final Object lock = new Object();

    /**
     * Builds a full row from the conversation's getters for insert or update. The avatar key is
     * added only when the file exists on disk, so for a missing file the key is absent rather than
     * null and an update leaves the stored column unchanged. The latest-message columns come from
     * the latest message when there is one, otherwise they fall back to text type, empty text and
     * the conversation's own last message date.
     */
    private static ContentValues toContentValues(ConversationImpl conversation) {
        ContentValues values = new ContentValues();
        values.put(strings[28], conversation.getId());
        values.put(strings[27], conversation.getType().toString());
        values.put(strings[26], conversation.getTargetId());
        values.put(strings[22], conversation.getUnReadMsgCnt());
        values.put(strings[17], conversation.getMsgTableName());
        values.put(strings[18], conversation.getTitle());
        values.put(strings[25], conversation.getTargetAppKey());
        values.put(strings[24], conversation.getTimestamp());
        values.put(strings[21], conversation.getExtra());
        File avatarFile = conversation.getAvatarFile();
        if (avatarFile != null && avatarFile.exists()) {
            values.put(strings[23], avatarFile.getAbsolutePath());
        }

        // The latest message is cast to ChatMessage to read its content type, content and create
        // time.
        ChatMessage latestMessage = (ChatMessage)conversation.getLatestMessage();
        if (latestMessage != null) {
            values.put(strings[29], latestMessage.getContentType().toString());
            // compareTo returning 0 means the content type is exactly the text constant; only text
            // content contributes its text, every other type stores an empty string.
            if (latestMessage.getContentType().compareTo(ContentType.text) == 0) {
                TextContent content = (TextContent)latestMessage.getContent();
                values.put(strings[19], content.getText());
            } else {
                values.put(strings[19], "");
            }

            values.put(strings[20], latestMessage.getCreateTime());
        } else {
            values.put(strings[29], ContentType.text.toString());
            values.put(strings[19], "");
            values.put(strings[20], conversation.getLastMsgDate());
        }

        return values;
    }

    /**
     * Hashes the concatenation of target id and app key and returns the absolute value as decimal
     * text, so the same pair always yields the same id. Example: "a" and "b" give "ab", whose
     * hashCode is 97*31+98 = 3105, so the result is "3105".
     */
    public static String generateId(final String targetId, final String appKey) {
        Logger.debug(strings[8], strings[56] + targetId + strings[55] + appKey);
        Logger.debug(strings[8], strings[57] + String.valueOf(Math.abs((targetId + appKey).hashCode())));
        return String.valueOf(Math.abs((targetId + appKey).hashCode()));
    }

    /**
     * Counts rows with an optional condition: when where is empty the base query runs unfiltered,
     * otherwise the joining string and the clause are appended. readCount reads the count column
     * and closes the cursor.
     */
    public static int countWhere(String where, String[] args) {
        String sql = strings[40];
        if (!TextUtils.isEmpty(where)) {
            sql = sql + strings[43] + where;
        }

        return readCount(ConversationDao.rawQuery(sql, args));
    }

    /**
     * Synchronous update of the extra column only; it goes through the same initialisation and
     * null checks as updateValues.
     */
    protected static boolean updateExtra(ConversationType type, String targetId, String appKey, String extra) {
        ContentValues values = new ContentValues();
        values.put(strings[21], extra);
        return updateValues(type, targetId, appKey, values);
    }

    /**
     * Synchronous counterpart of updateConversation: it returns false when the SDK is not
     * initialised or the target id is null, and otherwise returns whatever ConversationDao.update
     * reports for the rows matched by the key clause.
     */
    protected static boolean updateValues(ConversationType type, String targetId, String appKey, ContentValues values) {
        if (!CallbackUtil.isInitialized(strings[53])) {
            return false;
        } else if (targetId == null) {
            Logger.warn(strings[8], strings[54] + type + strings[13] + targetId);
            return false;
        } else {
            String table = strings[11];
            String where = buildKeyClause(type);
            Logger.debug(strings[8], strings[52] + values);
            return ConversationDao.update(table, values, where, buildArgs(type, targetId, appKey));
        }
    }

    /**
     * Reads the unread column for the matching row without an initialisation or null check;
     * readUnreadCount yields 0 when the cursor is null or empty.
     */
    protected static int getUnreadCount(final ConversationType type, final String targetId, final String appKey) {
        String table = strings[11];
        String column = strings[22];
        return readUnreadCount(ConversationDao.query(table, new String[]{column}, buildKeyClause(type), buildArgs(type, targetId, appKey), (String)null, (String)null));
    }

    /**
     * Writes only the avatar column asynchronously; the path is stored as given, without the
     * existence check that toContentValues applies.
     */
    protected static Task<Boolean> updateAvatar(final ConversationType type, final String targetId, final String appKey, final String avatarPath) {
        ContentValues values = new ContentValues();
        values.put(strings[23], avatarPath);
        return updateConversation(type, targetId, appKey, values);
    }

    /**
     * Writes only the title column asynchronously through updateConversation.
     */
    protected static Task<Boolean> updateTitle(final ConversationType type, final String targetId, final String appKey, final String title) {
        ContentValues values = new ContentValues();
        values.put(strings[18], title);
        return updateConversation(type, targetId, appKey, values);
    }

    /**
     * Shared async update path. Precondition failures return an already completed Task holding
     * false instead of throwing, so callers can chain on the result in every case; otherwise the
     * Task comes from ConversationDao.updateAsync with the key clause and matching arguments.
     */
    protected static Task<Boolean> updateConversation(final ConversationType type, final String targetId, final String appKey, ContentValues values) {
        Task<Boolean> result;
        if (!CallbackUtil.isInitialized(strings[10])) {
            result = Task.forResult(false);
        } else if (targetId == null) {
            Logger.warn(strings[8], strings[12] + type + strings[13] + targetId);
            result = Task.forResult(false);
        } else {
            String table = strings[11];
            String where = buildKeyClause(type);
            result = ConversationDao.updateAsync(table, values, where, buildArgs(type, targetId, appKey));
        }

        return result;
    }

    /**
     * Refreshes the latest-message columns. Text content stores its text, prompt content stores
     * its prompt text, and any other type stores an empty string. For a null message the type
     * resets to text and the text to empty, but the date column is not touched, so the previous
     * date stays in the row.
     */
    protected static Task<Boolean> updateLatestMessage(final ConversationType type, final String targetId, final String appKey, final Message message) {
        ContentValues values = new ContentValues();
        String latestText = "";
        if (message != null) {
            values.put(strings[29], message.getContentType().toString());
            if (ContentType.text == message.getContentType()) {
                latestText = ((TextContent)message.getContent()).getText();
            } else if (ContentType.prompt == message.getContentType()) {
                latestText = ((PromptContent)message.getContent()).getPromptText();
            }

            values.put(strings[19], latestText);
            values.put(strings[20], message.getCreateTime());
        } else {
            values.put(strings[29], ContentType.text.toString());
            values.put(strings[19], "");
        }

        return updateConversation(type, targetId, appKey, values);
    }

    /**
     * Deletes the conversation row asynchronously, then drops its message table and notifies
     * StringCodec, but only when the delete reported true and a message table name was supplied. A
     * null type or target id returns a completed false Task without touching the database.
     */
    static Task<Boolean> removeConversation(final ConversationType type, final String targetId, final String appKey, final String msgTableName) {
        Task result;
        if (type != null && targetId != null) {
            String table = strings[11];
            String where = buildKeyClause(type);
            String[] args = buildArgs(type, targetId, appKey);
            Task deleteTask;
            // The initialisation check key is built from a prefix plus the table name.
            if (!CallbackUtil.isInitialized(strings[15] + table)) {
                deleteTask = Task.forResult(false);
            } else {
                // The delete is started on a completed Task through the shared database from
                // DatabaseHelper, bound to the application context held by UnreadCounter.
                deleteTask = DatabaseHelper.getInstance(UnreadCounter.appContext).getDatabase().deleteAsync(Task.forResult((Object)null), table, where, args);
            }

            // The continuation returns true whenever it completes; the delete outcome only decides
            // whether the table drop and notification run.
            result = deleteTask.continueWith(new Continuation<Boolean, Object>() {
                public Object then(Task<Boolean> task) throws Exception {
                    if ((Boolean)task.getResult() && msgTableName != null) {
                        MessageDao.dropConversationTable(msgTableName);
                        StringCodec.onConversationDeleted(type, targetId, appKey);
                    }

                    return true;
                }
            });
        } else {
            Logger.warn(strings[8], strings[16] + type + strings[13] + targetId + strings[14] + appKey);
            result = Task.forResult(false);
        }

        return result;
    }

    /**
     * Returns one column, the message table name column, for every stored conversation, in the
     * order the query returns them.
     */
    public static List<String> listAll() {
        String table = strings[11];
        String column = strings[17];
        return readIds(ConversationDao.query(table, new String[]{column}, (String)null, (String[])null, (String)null, (String)null));
    }

    /**
     * Appends every stored conversation to the caller's list, ordered by the fixed order clause,
     * and returns that same list object.
     */
    protected static <T extends Conversation> List<T> loadAll(List<T> list) {
        String table = strings[11];
        String orderBy = strings[30];
        return fillList(ConversationDao.query(table, (String[])null, (String)null, (String[])null, orderBy, (String)null), list);
    }

    /**
     * Creation entry point used with a null title, the current time as last message date, and an
     * asynchronous row write.
     */
    protected static ConversationImpl getOrCreate(final ConversationType type, final String targetId, final String appKey) {
        return obtainConversation(type, targetId, appKey, (String)null, CallbackUtil.currentTime(), true);
    }

    /**
     * Looks up a single stored conversation without creating one; if several rows match, readFirst
     * keeps only the first in the order clause. Returns null on null type or target id, on an
     * uninitialised SDK, or when no row matches.
     */
    protected static ConversationImpl findConversation(ConversationType type, String targetId, String appKey) {
        if (type != null && targetId != null) {
            String where = buildKeyClause(type);
            String[] args = buildArgs(type, targetId, appKey);
            if (!CallbackUtil.isInitialized(strings[33])) {
                return null;
            } else {
                String table = strings[11];
                String orderBy = strings[30];
                return readFirst(ConversationDao.query(table, (String[])null, where, args, orderBy, (String)null));
            }
        } else {
            Logger.warn(strings[8], strings[34] + type + strings[31] + targetId + strings[32] + appKey);
            return null;
        }
    }

    /**
     * Returns the existing or a newly built conversation for the key, or null on failed
     * preconditions. Only when ConversationManager returns null is a new object built, its tables
     * created, its title resolved and its row written; persistAsync picks between a Task chain and
     * an inline insert-or-update.
     */
    protected static ConversationImpl obtainConversation(ConversationType type, String targetId, String appKey, String title, long lastMsgDate, boolean persistAsync) {
        if (!CallbackUtil.checkInitialized(strings[47], null)) {
            return null;
        } else if (type != null && !TextUtils.isEmpty(targetId)) {
            ConversationImpl conversation;
            // Group and chatroom target ids must parse as a long, because resolveTitle later
            // parses group ids; "123" passes, "abc" logs the exception and returns null.
            if (type == ConversationType.group || type == ConversationType.chatroom) {
                try {
                    Long.parseLong(targetId);
                } catch (NumberFormatException e) {
                    Logger.logException(strings[8], strings[46], e);
                    return null;
                }
            }

            // A single conversation without an app key takes the application's own key before the
            // lookup, so the manager lookup and the stored row both use the same filled-in key.
            if (ConversationType.single == type && TextUtils.isEmpty(appKey)) {
                appKey = JCoreInterface.getAppKey();
            }

            synchronized(lock) {
                conversation = ConversationManager.getInstance().getOrCreateConversation(type, targetId, appKey);
                if (conversation == null) {
                    // Chatroom objects get no app key and no per-conversation tables; single and
                    // group objects get both.
                    if (type != ConversationType.single && type != ConversationType.group) {
                        if (type == ConversationType.chatroom) {
                            conversation = new ChatRoomConversation();
                            conversation.setType(type);
                            conversation.setTargetId(targetId);
                            conversation.setLastMsgDate(lastMsgDate);
                        }
                    } else {
                        conversation = new ConversationImpl();
                        conversation.setType(type);
                        conversation.setTargetId(targetId);
                        conversation.setLastMsgDate(lastMsgDate);
                        conversation.setTargetAppKey(appKey);
                        // Both names derive from the same target id and app key, so the message
                        // and sub table suffixes are identical and only their prefixes differ.
                        String msgTableId = generateId(conversation.getTargetId(), conversation.getTargetAppKey());
                        String subTableId = generateId(conversation.getTargetId(), conversation.getTargetAppKey());
                        conversation.setMsgTableName(strings[49] + msgTableId);
                        conversation.setSubTableName(strings[38] + subTableId);
                        Logger.debug(strings[8], strings[45] + conversation.getSubTableName());
                        String msgTableName = conversation.getMsgTableName();
                        // The message table is created from a SQL prefix and suffix around the
                        // name, and the sub table from TableSchema's create statement.
                        ConversationDao.execSQL(strings[39] + msgTableName + strings[42]);
                        ConversationDao.execSQL(TableSchema.createTableSql(conversation.getSubTableName()));
                    }

                    // Title and avatar are resolved before toContentValues so the row written
                    // below already carries them.
                    resolveTitle(conversation, title);
                    // The async branch first counts rows matching the key clause, then decides
                    // between update and insert once the count arrives.
                    if (persistAsync) {
                        final ContentValues values = toContentValues(conversation);
                        ConversationType convType = conversation.getType();
                        String convTargetId = conversation.getTargetId();
                        String convAppKey = conversation.getTargetAppKey();
                        Task existsTask;
                        if (!CallbackUtil.isInitialized(strings[48])) {
                            existsTask = Task.forResult(false);
                        } else if (convType != null && convTargetId != null) {
                            String where = buildKeyClause(convType);
                            String[] args = buildArgs(convType, convTargetId, convAppKey);
                            String sql = strings[40];
                            // Without a where clause the base count query runs on its own;
                            // otherwise the joining string and clause are appended, as in
                            // countWhere.
                            existsTask = ConversationDao.rawQueryAsync(!TextUtils.isEmpty(where) ? sql + strings[43] + where : sql, args)
                                    .continueWith(new Continuation<Cursor, Integer>() {
                                        public Integer then(Task<Cursor> task) throws Exception {
                                            return readCount(task.getResult());
                                        }
                                    })
                                    .continueWith(new Continuation<Integer, Boolean>() {
                                        public Boolean then(Task<Integer> task) throws Exception {
                                            return task.getResult() > 0;
                                        }
                                    });
                        } else {
                            Logger.warn(strings[8], strings[36] + convType + strings[31] + convTargetId + strings[32] + convAppKey);
                            existsTask = Task.forResult(false);
                        }

                        // A final copy is needed so the anonymous continuation can read the
                        // conversation's id.
                        final ConversationImpl created = conversation;
                        // Updates the stored row when it already exists, otherwise inserts it.
                        existsTask.onSuccess(new Continuation<Boolean, Object>() {
                            public Object then(Task<Boolean> task) throws Exception {
                                if ((Boolean)task.getResult()) {
                                    // The existence test uses the type, target and app key clause,
                                    // but the update itself is keyed on the conversation id
                                    // column.
                                    ConversationDao.update(strings[11], values, strings[35], new String[]{created.getId()});
                                } else {
                                    ConversationDao.insert(strings[11], values);
                                }

                                return null;
                            }
                        });
                    } else {
                        // Synchronous branch with the same decision inline. If the SDK is not
                        // initialised or a key part is null, exists stays false and the row is
                        // inserted. Example: countWhere returning 1 updates by id, returning 0
                        // inserts.
                        ContentValues values = toContentValues(conversation);
                        ConversationType convType = conversation.getType();
                        String convTargetId = conversation.getTargetId();
                        String convAppKey = conversation.getTargetAppKey();
                        boolean exists = false;
                        if (CallbackUtil.isInitialized(strings[41])) {
                            if (convType == null || convTargetId == null) {
                                Logger.warn(strings[8], strings[44] + convType + strings[31] + convTargetId + strings[32] + convAppKey);
                            } else {
                                String where = buildKeyClause(convType);
                                String[] args = buildArgs(convType, convTargetId, convAppKey);
                                if (countWhere(where, args) > 0) {
                                    exists = true;
                                }
                            }
                        }

                        if (exists) {
                            ConversationDao.update(strings[11], values, strings[35], new String[]{conversation.getId()});
                        } else {
                            ConversationDao.insert(strings[11], values);
                        }
                    }
                }
            }

            // On the async path the row write may still be pending when the conversation is
            // returned.
            return conversation;
        } else {
            // Reached for a null type or an empty target id; logs at error level and returns null.
            Logger.error(strings[8], strings[37] + type + strings[31] + targetId);
            return null;
        }
    }

    /**
     * Adds one object per row; the cursor is closed on every path, including when reading a row
     * throws, and the exception is then rethrown.
     */
    private static <T extends Conversation> List<T> fillList(Cursor cursor, List<T> list) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    ((List)list).add(readConversation(cursor));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Rebuilds a conversation from the current cursor row. The stored title is read only for
     * chatroom rows; single and group titles are recomputed by resolveTitle from cached user or
     * group data, with a null explicit title.
     */
    private static ConversationImpl readConversation(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            String targetId = cursor.getString(cursor.getColumnIndex(strings[26]));
            ConversationType type = ConversationType.valueOf(cursor.getString(cursor.getColumnIndex(strings[27])));
            ConversationImpl conversation = null;
            String title = null;
            if (type != ConversationType.single && type != ConversationType.group) {
                if (type == ConversationType.chatroom) {
                    conversation = new ChatRoomConversation();
                    title = cursor.getString(cursor.getColumnIndex(strings[18]));
                }
            } else {
                conversation = new ConversationImpl();
            }

            conversation.setId(cursor.getString(cursor.getColumnIndex(strings[28])));
            conversation.setTargetId(targetId);
            conversation.setType(type);
            conversation.setLatestType(ContentType.valueOf(cursor.getString(cursor.getColumnIndex(strings[29]))));
            conversation.setLatestText(cursor.getString(cursor.getColumnIndex(strings[19])));
            conversation.setLastMsgDate(cursor.getLong(cursor.getColumnIndex(strings[20])));
            conversation.setUnReadMsgCnt(cursor.getInt(cursor.getColumnIndex(strings[22])));
            conversation.setMsgTableName(cursor.getString(cursor.getColumnIndex(strings[17])));
            conversation.setExtra(cursor.getString(cursor.getColumnIndex(strings[21])));
            String appKey = cursor.getString(cursor.getColumnIndex(strings[25]));
            // A single conversation stored without an app key gets the application's key in
            // memory, and the row is backfilled asynchronously with a clause on type and target id
            // only, since the stored app key is empty and cannot be matched.
            if (TextUtils.isEmpty(appKey) && type == ConversationType.single) {
                JCoreInterface.getAppKey();
                conversation.setTargetAppKey(JCoreInterface.getAppKey());
                if (CallbackUtil.isInitialized(strings[58])) {
                    if (targetId != null) {
                        ContentValues values = new ContentValues();
                        values.put(strings[25], JCoreInterface.getAppKey());
                        String table = strings[11];
                        String where = SqlUtils.buildWhereClause(new String[]{strings[27], strings[26]});
                        String[] args = new String[]{ConversationType.single.toString(), targetId};
                        ConversationDao.updateAsync(table, values, where, args);
                    } else {
                        Logger.warn(strings[8], strings[60]);
                        Task.forResult(false);
                    }
                } else {
                    Task.forResult(false);
                }
            } else {
                conversation.setTargetAppKey(appKey);
            }

            resolveTitle(conversation, title);
            // The sub table name is recomputed from target id and app key rather than read from a
            // column, while the message table name comes from its column.
            String subTableId = generateId(conversation.getTargetId(), conversation.getTargetAppKey());
            conversation.setSubTableName(strings[38] + subTableId);
            conversation.setTimestamp(cursor.getLong(cursor.getColumnIndex(strings[24])));
            Logger.debug(strings[8], strings[61] + conversation.getSubTableName());
            Logger.debug(strings[8], strings[59] + conversation);
            return conversation;
        }
    }

    /**
     * Picks a title and an avatar path. Single: explicit title, then note name, then nickname,
     * then target id; without cached user info, explicit title then target id. Group: explicit
     * title, then group name, then target id when the group is unknown, otherwise
     * GroupDao.buildGroupName. Chatroom: explicit title, else target id.
     */
    private static void resolveTitle(final ConversationImpl conversation, String title) {
        ConversationType type = conversation.getType();
        String targetId = conversation.getTargetId();
        String appKey = conversation.getTargetAppKey();
        File avatarFile = null;
        if (ConversationType.single == type) {
            UserInfoCache.getInstance();
            UserInfo userInfo = UserInfoCache.getUserInfo(targetId, appKey);
            if (userInfo != null) {
                avatarFile = userInfo.getAvatarFile();
                if (!TextUtils.isEmpty(title)) {
                    Logger.debug(strings[8], strings[1] + title);
                    conversation.setTitle(title);
                } else if (!TextUtils.isEmpty(userInfo.getNotename())) {
                    Logger.debug(strings[8], strings[0] + userInfo.getNotename());
                    title = userInfo.getNotename();
                    conversation.setTitle(title);
                } else if (TextUtils.isEmpty(userInfo.getNickname())) {
                    Logger.debug(strings[8], strings[5]);
                    conversation.setTitle(targetId);
                } else {
                    Logger.debug(strings[8], strings[6] + userInfo.getNickname());
                    title = userInfo.getNickname();
                    conversation.setTitle(title);
                }
            } else if (!TextUtils.isEmpty(title)) {
                Logger.debug(strings[8], strings[1] + title);
                conversation.setTitle(title);
            } else {
                Logger.debug(strings[8], strings[9]);
                conversation.setTitle(targetId);
            }
        } else if (ConversationType.group == type) {
            // Group target ids are parsed as longs; obtainConversation checks that they parse
            // before calling here.
            long groupId = Long.parseLong(conversation.getTargetId());
            GroupInfo groupInfo = GroupDao.getGroup(groupId);
            if (groupInfo != null) {
                avatarFile = groupInfo.getAvatarFile();
            }

            if (!TextUtils.isEmpty(title)) {
                Logger.debug(strings[8], strings[1] + title);
                conversation.setTitle(title);
            } else if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                Logger.debug(strings[8], strings[7] + groupInfo.getGroupName());
                title = String.valueOf(groupInfo.getGroupName());
                conversation.setTitle(title);
            } else if (groupInfo == null) {
                Logger.debug(strings[8], strings[2]);
                conversation.setTitle(targetId);
            } else {
                Logger.debug(strings[8], strings[3]);
                // At this point title is empty, so buildGroupName receives the group id and an
                // empty title for a group whose name is empty.
                title = GroupDao.buildGroupName(groupId, title);
                conversation.setTitle(title);
            }
        } else if (ConversationType.chatroom == type) {
            if (TextUtils.isEmpty(title)) {
                conversation.setTitle(targetId);
            } else {
                Logger.debug(strings[8], strings[1] + title);
                conversation.setTitle(title);
            }
        }

        // The avatar path is set only for single and group conversations whose file exists;
        // otherwise the conversation's avatar path is left as it was.
        if (avatarFile != null && avatarFile.exists()) {
            Logger.debug(strings[8], strings[4] + avatarFile.getAbsolutePath());
            conversation.setAvatarPath(avatarFile.getAbsolutePath());
        }

    }

    /**
     * Collects the message table name column from every row, closing the cursor on every path, and
     * returns an empty list for a null or empty cursor.
     */
    private static List<String> readIds(Cursor cursor) {
        List<String> ids = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(cursor.getColumnIndex(strings[17])));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return ids;
    }

    /**
     * Group and chatroom rows are matched on type and target id; every other type also matches the
     * app key column. Column order must stay in step with buildArgs, which fills arguments in the
     * same order.
     */
    private static String buildKeyClause(ConversationType type) {
        String clause;
        String[] columns;
        if (ConversationType.group != type && ConversationType.chatroom != type) {
            columns = new String[3];
            columns[0] = strings[27];
            columns[1] = strings[26];
            columns[2] = strings[25];
            clause = SqlUtils.buildWhereClause(columns);
        } else {
            columns = new String[2];
            columns[0] = strings[27];
            columns[1] = strings[26];
            clause = SqlUtils.buildWhereClause(columns);
        }

        return clause;
    }

    /**
     * Fills arguments in the same order as buildKeyClause: type string, target id and, except for
     * group and chatroom, app key. Example: a group with target "10" gives two arguments and
     * ignores the app key, while a single conversation gives three.
     */
    private static String[] buildArgs(ConversationType type, String targetId, String appKey) {
        String[] args;
        if (ConversationType.group != type && ConversationType.chatroom != type) {
            args = new String[3];
            args[0] = type.toString();
            args[1] = targetId;
            args[2] = appKey;
        } else {
            args = new String[2];
            args[0] = type.toString();
            args[1] = targetId;
        }

        return args;
    }

    /**
     * Reads the count column from each row and keeps the value of the last one, so a one-row count
     * query returns its count; a null or empty cursor yields 0. The cursor is always closed, and
     * the count is logged.
     */
    static int readCount(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[51]));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        Logger.debug(strings[8], strings[50] + count);
        return count;
    }

    /**
     * Same pattern as readCount over the unread column: the last row's value wins and a missing
     * row yields 0.
     */
    private static int readUnreadCount(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[22]));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return count;
    }

    /**
     * Reads only the first row; later rows are ignored. Returns null for a null or empty cursor
     * and closes it on every path.
     */
    private static ConversationImpl readFirst(Cursor cursor) {
        ConversationImpl conversation = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToFirst()) {
                    conversation = readConversation(cursor);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        return conversation;
    }

    /**
     * Resets the unread column to 0 asynchronously for the matching row, through the same checks
     * as updateConversation.
     */
    protected static Task<Boolean> clearUnreadCount(final ConversationType type, final String targetId, final String appKey) {
        ContentValues values = new ContentValues();
        values.put(strings[22], 0);
        return updateConversation(type, targetId, appKey, values);
    }

    static {
        // Decodes the string table with a rotating five-value XOR key.
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", ""
        };
        // Each entry is decoded into a new array at the same index, so lookups by index keep their
        // positions.
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int slot = position % 5;
                // The key value is chosen by position modulo 5, so it repeats every five
                // characters along each string.
                chars[position] = (char) (chars[position] ^ (slot != 0 ? slot != 1 ? slot != 2 ? slot != 3 ? 99 : 97 : 55 : 16 : 29));
                position++;
            } while (position < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }

        // The table is assigned only after every entry is decoded, so methods never see a partly
        // filled array.
        strings = decoded;
    }
}

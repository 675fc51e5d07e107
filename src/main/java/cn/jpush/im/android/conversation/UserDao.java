/*
 * Reads and writes the local user table through ConversationDao, mapping between GroupMember
 * objects and ContentValues rows whose column keys come from the strings table. Writes exist in a
 * blocking form (upsertUser) and in Task-based forms (saveUser, updateUser, insertUser,
 * updateUserById, updateUsers). Each successful write can end in postUserUpdate, which renames and
 * re-avatars the single conversation, refreshes unread counts when the no-disturb column was
 * written, and notifies UserInfoLoader. Reads open a cursor, take the first, last or every row
 * through the read helpers, and close any non-null cursor they receive. Many entry points first
 * consult CallbackUtil.isEnabled and return false, 0 or null when it refuses.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.UnreadCounter;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlUtils;
import cn.jpush.im.android.message.UserInfoLoader;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserDao {
    /**
     * Holds the table name, column keys and Logger arguments, all resolved once by the static
     * block at the end. Every query here indexes into it, so slot numbers must stay in step with
     * that block.
     */
    private static final String[] strings;

    /**
     * Reads one int column for the row whose strings[2] column (the column buildValues fills from
     * getUserID) equals id. Returns 0 when no row matches.
     */
    static int getNoDisturb(long id) {
        return selectInt(strings[2], new String[]{String.valueOf(id)}, strings[8]);
    }

    /**
     * Appends the shared suffix strings[0] to the caller's where text before querying table
     * strings[1]. readInt closes the cursor.
     */
    private static int selectInt(String where, String[] selectionArgs, String columnSelect) {
        Cursor cursor = ConversationDao.query(strings[1], new String[]{columnSelect}, where + strings[0], selectionArgs, null, null);
        return readInt(cursor, columnSelect);
    }

    /**
     * Same lookup as getNoDisturb, but reads the column buildValues fills from getNotename. Yields
     * an empty string when no row exists.
     */
    static String getNoteName(long id) {
        return selectString(strings[2], new String[]{String.valueOf(id)}, strings[10]);
    }

    private static String selectString(String where, String[] selectionArgs, String columnSelect) {
        Cursor cursor = ConversationDao.query(strings[1], new String[]{columnSelect}, where + strings[0], selectionArgs, null, null);
        return readString(cursor, columnSelect);
    }

    /**
     * Reads the column buildValues fills from getBlacklist; returns 0 when the user is absent.
     */
    static int getBlacklist(long id) {
        return selectInt(strings[2], new String[]{String.valueOf(id)}, strings[26]);
    }

    /**
     * Reads the friend column, which buildValues stores as 1 or 0. Returns 0 when the user is
     * absent.
     */
    static int getFriendFlag(long id) {
        return selectInt(strings[2], new String[]{String.valueOf(id)}, strings[3]);
    }

    /**
     * Reads the column buildValues fills from getNoteText; returns an empty string when the user
     * is absent.
     */
    static String getNoteText(long id) {
        return selectString(strings[2], new String[]{String.valueOf(id)}, strings[9]);
    }

    /**
     * Asynchronous insert-or-update keyed by user name and app key. A missing row is inserted with
     * every optional column group, and the Long row id becomes true when positive. An existing row
     * is updated with all groups but without a change notification. A null user logs and yields a
     * completed false task.
     */
    public static Task<Boolean> saveUser(final GroupMember user) {
        if (user == null) {
            Logger.error(strings[17], strings[40]);
            return Task.forResult(false);
        }

        // Sets the member's gender enum from its gender text before the object is stored or passed
        // on.
        applyGender(user);

        final String username = user.getUserName();
        String appKey = user.getAppKey();

        return hasUser(username, appKey).continueWithTask(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                // hasUser resolves to false both when no row matches and when the CallbackUtil
                // check refuses, so the refused case also takes the insert path.
                if (!(Boolean) task.getResult()) { //没找到数据
                    return insertUser(user).continueWith(new Continuation() {
                        @Override
                        public final Object then(Task insertTask) throws Exception {
                            // Any row id of 0 or less becomes false.
                            return (Long) insertTask.getResult() > 0L;
                        }
                    });
                }
                // needPostUserUpdate is false here, so updating an existing user through saveUser
                // never reaches postUserUpdate.
                return updateUser(user, false, true, true, true);
            }
        });
    }

    /**
     * Blocking variant: existence is checked with hasUserSync, then the row is inserted or updated
     * on the calling thread. The three flags choose which optional column groups an update writes;
     * inserts ignore them.
     */
    static boolean upsertUser(GroupMember user, boolean needPostUserUpdate,
                              boolean addBlacklist, boolean addNoDisturb, boolean addFriend) {
        if (user == null) {
            Logger.error(strings[17], strings[19]);
            return false;
        }

        applyGender(user);

        final String username = user.getUserName();
        String appKey = user.getAppKey();

        boolean has_user = hasUserSync(username, appKey);
        boolean result = false;
        if (!has_user) {
            // New rows always get all three optional groups. The change is posted whenever the
            // insert succeeds, even when needPostUserUpdate is false.
            ContentValues values = buildValues(user, true, true, true);
            long id = ConversationDao.insert(strings[1], values);
            if (id > 0) {
                postUserUpdate(user, values);
            }
            result = id > 0;
        } else {
            // When the user exists but the CallbackUtil check refuses, nothing is written and the
            // result stays false.
            if (CallbackUtil.isEnabled(strings[20])) {
                if (user != null) {
                    ContentValues values = buildValues(user, addBlacklist, addNoDisturb, addFriend);
                    // Matches on both user name and app key, so the same user name under another
                    // app key is a separate row.
                    String whereHasName = SqlUtils.buildWhere(new String[]{strings[4], strings[5]});
                    String[] selectionArgs = new String[]{user.getUserName(), user.getAppKey()};
                    result = ConversationDao.update(strings[1], values, whereHasName, selectionArgs);
                    // Posting only after a successful update means conversation names and caches
                    // never reflect values that did not reach the table.
                    if (result && needPostUserUpdate) {
                        postUserUpdate(user, values);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks up the row id by user name alone on the supplied database, ignoring app key. When
     * several rows share the name, the first row returned is used. Returns 0 when refused or not
     * found.
     */
    static long queryUserId(SQLiteDatabase database, String userName) {
        if (!CallbackUtil.isEnabled(strings[18])) {
            return 0L;
        }
        Cursor cursor = database.query(strings[1], new String[]{strings[2]}, SqlUtils.buildWhere(new String[]{strings[4]}), new String[]{userName}, null, null, null);
        long id = 0L;
        // An empty cursor is closed in the else branch. A non-empty one is closed in finally, even
        // if reading the column throws.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    id = cursor.getLong(cursor.getColumnIndex(strings[2]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return id;
    }

    /**
     * Like queryUserId, but goes through ConversationDao and matches both user name and app key. A
     * result of 0 means refused or not found.
     */
    static long findUserId(final String username, final String appKey) {
        if (!CallbackUtil.isEnabled(strings[39])) {
            return 0L;
        }
        Cursor cursor;
        cursor = ConversationDao.query(strings[1], new String[]{strings[2]},
                SqlUtils.buildWhere(new String[]{strings[4], strings[5]}),
                new String[]{username, appKey}, null, null);
        return readUserId(cursor);

    }

    /**
     * Reads the id column of the first row only. Returns 0 for a null or empty cursor.
     */
    private static long readUserId(Cursor cursor) {
        long userID = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    userID = cursor.getLong(cursor.getColumnIndex(strings[2]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return userID;
    }

    /**
     * Reverse lookup from row id to user name and app key. Returns null when the CallbackUtil
     * check refuses, but a two-element array of nulls when no row matches, so callers must handle
     * both.
     */
    static String[] getUserNameAndKey(long uID) {
        if (!CallbackUtil.isEnabled(strings[6])) {
            return null;
        }

        String whereUid = SqlUtils.buildWhere(new String[]{strings[2]});
        String[] selectionArgs = new String[]{String.valueOf(uID)};

        Cursor cursor = ConversationDao.query(strings[1], new String[]{strings[4], strings[5]}
                , whereUid, selectionArgs, null, null);

        return readUserNameAndKey(cursor);
    }

    /**
     * Slot 0 receives the user name and slot 1 the app key, both from the first row only.
     */
    private static String[] readUserNameAndKey(Cursor cursor) {
        String[] nameAndKey = new String[2];
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    nameAndKey[0] = cursor.getString(cursor.getColumnIndex(strings[4]));
                    nameAndKey[1] = cursor.getString(cursor.getColumnIndex(strings[5]));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return nameAndKey;
    }

    /**
     * Updates the row with the given id asynchronously. On success the notification uses the
     * UserInfoCache entry for that id; when the cache yields null, postUserUpdate returns without
     * doing anything.
     */
    static Task<Boolean> updateUserById(final ContentValues values, final long userId) {
        if (!CallbackUtil.isEnabled(strings[20])) {
            return Task.forResult(false);
        }
        String whereUid = SqlUtils.buildWhere(new String[]{strings[2]});
        String[] whereArgs = new String[]{String.valueOf(userId)};
        return ConversationDao.updateAsync(strings[1], values, whereUid, whereArgs).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean isOK = (Boolean) task.getResult();
                if (isOK) {
                    UserInfoCache.getInstance();
                    GroupMember user = UserInfoCache.get(userId);
                    postUserUpdate(user, values);
                }

                return isOK;
            }
        });
    }

    /**
     * Applies one set of values to every id in userIds with a single IN-clause update. The clause
     * carries the ids inline, so no where arguments are passed. A null or empty collection
     * resolves to false without touching the table.
     */
    static Task<Boolean> updateUsers(final Collection<Long> userIds, final ContentValues values) {
        if (!CallbackUtil.isEnabled(strings[20])) {
            return Task.forResult(false);
        }
        if (userIds != null && !userIds.isEmpty()) {
            String where = SqlUtils.buildInClause(strings[2], userIds);

            return ConversationDao.updateAsync(strings[1], values, where, null).continueWith(new Continuation() {
                @Override
                public final Object then(Task task) throws Exception {
                    boolean result = (Boolean) task.getResult();
                    if (result) {
                        // Posts once per id, each time with the same values. Ids that
                        // UserInfoCache returns null for are skipped by the null check in
                        // postUserUpdate.
                        for (long id : userIds) {
                            UserInfoCache.getInstance();
                            GroupMember user = UserInfoCache.get(id);
                            postUserUpdate(user, values);
                        }
                    }
                    return (Boolean) task.getResult();
                }
            });
        } else {
            return Task.forResult(false);
        }
    }

    /**
     * Returns the row for userId, or null when refused or absent. The where text is built before
     * the CallbackUtil check but is only used after it passes.
     */
    protected static GroupMember loadUser(long userId) {
        String whereUid = SqlUtils.buildWhere(new String[]{strings[2]});
        String[] whereUids = new String[]{String.valueOf(userId)};
        if (!CallbackUtil.isEnabled(strings[21])) {
            return null;
        }
        Cursor cursor = ConversationDao.query(strings[1], null, whereUid, whereUids, null, null);
        // readLastUser keeps the final row if more than one matches.
        return readLastUser(cursor);
    }

    /**
     * Asynchronous update keyed by user name and app key. It resolves false when refused, for a
     * null user, or when ConversationDao reports no update. A notification follows only when the
     * update succeeds and needPostUserUpdate is true.
     */
    protected static Task<Boolean> updateUser(final GroupMember user
            , final boolean needPostUserUpdate, final boolean addBlacklist
            , final boolean addNoDisturb, final boolean addFriend) {
        if (!CallbackUtil.isEnabled(strings[20])) {
            return Task.forResult(false);
        }
        if (user == null) {
            return Task.forResult(false);
        }

        final ContentValues values = buildValues(user, addBlacklist, addNoDisturb, addFriend);

        String whereHasName = SqlUtils.buildWhere(new String[]{strings[4], strings[5]});
        String[] selectionArgs = new String[]{user.getUserName(), user.getAppKey()};
        return ConversationDao.updateAsync(strings[1], values, whereHasName, selectionArgs).continueWith(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                boolean result = (Boolean) task.getResult();
                if (result) {
                    if (needPostUserUpdate) {
                        postUserUpdate(user, values);
                    }
                }
                return result;
            }
        });
    }

    /**
     * Inserts a row with every optional group and resolves to the Long row id from insertAsync.
     * The continuation hands back the insert task itself, so the caller sees that id after
     * postUserUpdate has run for positive ids.
     */
    protected static Task<Long> insertUser(final GroupMember user) {
        final ContentValues values = buildValues(user, true, true, true);
        return ConversationDao.insertAsync(strings[1], values).continueWithTask(new Continuation() {
            @Override
            public final Object then(Task task) throws Exception {
                long id = (Long) task.getResult();
                if (id > 0) {
                    postUserUpdate(user, values);
                }
                return task;
            }
        });
    }

    /**
     * Builds the row image of a member. The thirteen base columns are always written. The flags
     * add, in turn, the blacklist column, the no-disturb column, and the friend group (friend
     * flag, note name, note text); keys left out are simply absent from the values.
     */
    private static ContentValues buildValues(GroupMember user,
                                             boolean addBlacklist, boolean addNoDisturb, boolean addFriend) {
        ContentValues values = new ContentValues();
        values.put(strings[2], user.getUserID());
        values.put(strings[4], user.getUserName());
        values.put(strings[16], user.getNickname());
        values.put(strings[24], user.getSignature());
        values.put(strings[33], user.getGenderText());
        values.put(strings[31], user.getBirthday());
        values.put(strings[28], user.getRegion());
        values.put(strings[30], user.getAvatar());
        values.put(strings[5], user.getAppKey());
        values.put(strings[25], user.getStar());
        values.put(strings[34], user.getAddress());
        values.put(strings[29], user.getmTime());
        values.put(strings[32], user.getExtra());
        if (addBlacklist) {
            values.put(strings[26], user.getBlacklist());
        }
        if (addNoDisturb) {
            values.put(strings[8], user.getNoDisturb());
        }
        if (addFriend) {
            // Stored as 1 or 0; readUser turns only 1 back into true.
            values.put(strings[3], user.isFriend() ? 1 : 0);
            values.put(strings[10], user.getNotename());
            values.put(strings[9], user.getNoteText());
        }
        return values;
    }

    /**
     * Pushes a written row out to the conversation layer. The conversation name comes from the
     * note name if a non-empty one was written. Otherwise it comes from the written nickname when
     * no note name is stored, or, when the note name was written empty and no nickname was
     * written, from the stored nickname. The avatar, user info, unread counts and UserInfoLoader
     * listeners are then updated in that order.
     */
    private static void postUserUpdate(GroupMember user, ContentValues values) {
        // A null user, for example from a UserInfoCache miss, ends the method with no side
        // effects.
        if (user == null) {
            return;
        }
        String username = user.getUserName();
        String appKey = user.getAppKey();
        long userID = user.getUserID();
        // getAsString returns null for an absent key, which is the case for the note name whenever
        // buildValues ran without the friend group.
        String nickname = values.getAsString(strings[16]);
        String notename = values.getAsString(strings[10]);
        String name = null;
        boolean change = false;
        if (TextUtils.isEmpty(notename)) {
            if (!TextUtils.isEmpty(nickname)) {
                // Example: values carry nickname "Tom" and no note name, and the stored note name
                // is empty, so the conversation is renamed "Tom". If a note name is stored, the
                // name is left alone.
                String notename_in_db = selectString(strings[2], new String[]{String.valueOf(userID)}, strings[10]);
                if (TextUtils.isEmpty(notename_in_db)) {
                    name = nickname;
                    change = true;
                    Logger.debug(strings[17], strings[12]);
                }
            } else if (notename != null) {
                // Reached only when the note name was written as an empty string and the nickname
                // is empty or missing, so clearing a note name falls back to the stored nickname.
                String nick_in_db = selectString(strings[2], new String[]{String.valueOf(userID)}, strings[16]);
                if (!TextUtils.isEmpty(nick_in_db)) {
                    name = nick_in_db;
                    change = true;
                    Logger.debug(strings[17], strings[11]);
                }
            }
        } else {
            // A non-empty written note name always takes precedence over the nickname.
            name = notename;
            change = true;
            Logger.debug(strings[17], strings[14]);
        }
        if (change) {
            Logger.debug(strings[17], strings[15] + name);
            ConversationManager.getInstance().setConversationName(ConversationType.single, username, appKey, name);
        }


        // The avatar is set only when the member already has a local avatar file, whose absolute
        // path is stored on the conversation.
        if (user.getAvatarFile() != null) {
            Logger.debug(strings[17], strings[13] + user.getAvatarFile());
            ConversationManager.getInstance().setConversationAvatar(ConversationType.single, username, appKey,
                    user.getAvatarFile().getAbsolutePath());
        }
        // All written values go to ConversationManager, not only the name and avatar.
        ConversationManager.getInstance().updateUserInfo(username, appKey, values);
        // This key exists only when buildValues ran with addNoDisturb, so unread counts refresh
        // only when that column was written.
        if (values.containsKey(strings[8])) {
            UnreadCounter.refresh();
        }
        // Listeners are told last, after the conversation and counters already hold the new data.
        UserInfoLoader.notifyUserChanged(username, appKey, userID);
    }

    /**
     * Asynchronous existence check by user name and app key. It runs a raw query built from prefix
     * strings[22] plus the where text, and UserExistsContinuation turns the resulting cursor into
     * a Boolean. When refused, the task is already complete with false.
     */
    private static Task<Boolean> hasUser(final String username, String appKey) {
        Task<Boolean> task = null;
        if (!CallbackUtil.isEnabled(strings[21])) {
            task = Task.forResult(false);
        } else {
            String whereHasName = SqlUtils.buildWhere(new String[]{strings[4], strings[5]});
            String rawQueryHasName = new StringBuilder(strings[22]).append(whereHasName).toString();
            task = ConversationDao.rawQueryAsync(rawQueryHasName, new String[]{username, appKey}).continueWith(new UserExistsContinuation());
        }
        return task;
    }

    /**
     * Blocking counterpart of hasUser using the same query. upsertUser relies on it so that the
     * check and the write happen in order on one thread.
     */
    private static boolean hasUserSync(String username, String appKey) {
        boolean hasUser;
        if (!CallbackUtil.isEnabled(strings[21])) {
            hasUser = false;

        } else {
            String whereHasName = SqlUtils.buildWhere(new String[]{strings[4], strings[5]});
            String rawQueryHasName = new StringBuilder(strings[22]).append(whereHasName).toString();
            Cursor cursor = ConversationDao.rawQuery(rawQueryHasName, new String[]{username, appKey});
            hasUser = hasPositiveCount(cursor);
        }
        return hasUser;
    }

    /**
     * Reads the count column strings[7] from every row and keeps the last value, so only the final
     * row decides. For example, rows holding 3 and then 0 give false. A null or empty cursor also
     * gives false.
     */
    static boolean hasPositiveCount(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(strings[7]));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * Converts every row but returns only the last one; returns null when there are no rows.
     */
    private static GroupMember readLastUser(Cursor cursor) {
        GroupMember user = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    user = readUser(cursor);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return user;
    }

    /**
     * Returns a new list, which is empty rather than null when the cursor is null or empty. Rows
     * are converted in cursor order.
     */
    private static List<UserInfo> readUserList(Cursor cursor) {
        List<UserInfo> list = new ArrayList<UserInfo>();
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    GroupMember user = readUser(cursor);
                    list.add(user);
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Maps the current cursor row to a new GroupMember; the caller positions the cursor and closes
     * it. A missing app key is filled from JCoreInterface on the returned object and, when the
     * CallbackUtil check allows, in the table as well.
     */
    private static GroupMember readUser(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        GroupMember user = new GroupMember();
        user.setUserID(cursor.getLong(cursor.getColumnIndex(strings[2])));
        user.setUserName(cursor.getString(cursor.getColumnIndex(strings[4])));
        user.setNickname(cursor.getString(cursor.getColumnIndex(strings[16])));
        user.setNotename(cursor.getString(cursor.getColumnIndex(strings[10])));
        user.setNoteText(cursor.getString(cursor.getColumnIndex(strings[9])));
        user.setSignature(cursor.getString(cursor.getColumnIndex(strings[24])));
        user.setBirthday(cursor.getString(cursor.getColumnIndex(strings[31])));
        user.setRegion(cursor.getString(cursor.getColumnIndex(strings[28])));
        user.setAddress(cursor.getString(cursor.getColumnIndex(strings[34])));
        user.setStar(cursor.getInt(cursor.getColumnIndex(strings[25])));
        user.setBlacklist(cursor.getInt(cursor.getColumnIndex(strings[26])));
        user.setNoDisturb(cursor.getInt(cursor.getColumnIndex(strings[8])));
        String gender = cursor.getString(cursor.getColumnIndex(strings[33]));
        // Any stored value other than 1 reads as not a friend.
        user.setFriend(cursor.getInt(cursor.getColumnIndex(strings[3])) == 1 ? true : false);
        user.setExtra(cursor.getString(cursor.getColumnIndex(strings[32])));
        // The gender text must be set before applyGender, which derives the enum from it.
        user.setGenderText(gender);
        applyGender(user);
        user.setAvatar(cursor.getString(cursor.getColumnIndex(strings[30])));
        user.setmTime(cursor.getInt(cursor.getColumnIndex(strings[29])));
        String app_key = cursor.getString(cursor.getColumnIndex(strings[5]));
        // Rows stored without an app key take the current application's key.
        if (TextUtils.isEmpty(app_key)) {
            app_key = JCoreInterface.getAppKey();
            user.setAppKey(app_key);
            final String username = user.getUserName();
            if (CallbackUtil.isEnabled(strings[27])) {
                if (username != null) {
                    ContentValues values = new ContentValues();
                    values.put(strings[5], JCoreInterface.getAppKey());
                    String where = SqlUtils.buildWhere(new String[]{strings[4]});
                    String[] whereArgs = new String[]{username};
                    // The write-back is fired asynchronously and not awaited, so the row may still
                    // lack its app key when this method returns. It matches every row with this
                    // user name, whatever their app key.
                    ConversationDao.updateAsync(strings[1], values, where, whereArgs);
                    return user;
                } else {
                    // Without a user name no row can be matched, so only a log entry is made.
                    Logger.info(strings[17], strings[23]);
                }
            }
            Task.forResult(false);

        } else {
            user.setAppKey(app_key);
        }
        return user;
    }

    /**
     * Stores each row's member in the map under its user id, replacing the previous value for that
     * id. Ids with no row keep whatever value the map already held.
     */
    private static void fillUsers(Cursor cursor, Map<Long, GroupMember> idUserMapping) {
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    GroupMember user = UserDao.readUser(cursor);
                    idUserMapping.put(user.getUserID(), user);
                }
            } finally {
                cursor.close();
            }

        } else if (cursor != null) {
            cursor.close();
        }
        Collection<GroupMember> users = idUserMapping.values();
    }

    /**
     * Sets the gender enum from the gender text. saveUser and upsertUser call it before writing,
     * and readUser calls it after reading; text that matches none of the branches leaves the enum
     * unchanged.
     */
    private static void applyGender(GroupMember user) {
        String genderText = user.getGenderText();
        if (genderText.equals("")) {
            user.setGender(UserInfo.Gender.unknown);
        } else if (genderText.equals("")) {
            user.setGender(UserInfo.Gender.male);
        } else {
            if (genderText.equals("")) {
                user.setGender(UserInfo.Gender.female);
            }
        }
    }

    /**
     * Returns the named column of the first row, or an empty string when no row exists, which is
     * why postUserUpdate tests results with TextUtils.isEmpty.
     */
    private static String readString(Cursor cursor, String columnName) {
        String result = "";
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(columnName));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Integer counterpart of readString, with 0 as the no-row value.
     */
    private static int readInt(Cursor cursor, String columnName) {
        int result = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex(columnName));
                }
            } finally {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns every row matching the fixed selection strings[42], or null when refused. An empty
     * list means the query found nothing.
     */
    static List<UserInfo> getAllUsers() {
        if (!CallbackUtil.isEnabled(strings[41])) {
            return null;
        }
        final String table = strings[1];
        String[] columns = null;
        String selection = strings[42];
        String[] selectionArgs = null;
        String groupBy = null;
        String orderBy = null;
        Cursor cursor = ConversationDao.query(table, columns, selection, selectionArgs, groupBy, orderBy);

        return readUserList(cursor);
    }

    /**
     * Fills in members for the ids used as keys of idUserMapping, with one raw query made of
     * prefix strings[37] and an IN clause. The map is updated in place. Nothing is queried when
     * refused or when the clause comes out empty.
     */
    static void loadUsers(Map<Long, GroupMember> idUserMapping) {
        if (!CallbackUtil.isEnabled(strings[36])) {
            return;
        }
        String sql = null;
        Set<Long> usersID = idUserMapping.keySet();
        String whereUid = SqlUtils.buildInClause(strings[2], usersID);
        if (!TextUtils.isEmpty(whereUid)) {
            sql = new StringBuilder(strings[37]).append(whereUid).toString();
        } else {
            Logger.debug(strings[17], strings[35]);
        }
        if (sql != null) {
            // The ids are inlined in the SQL, so no arguments are bound.
            Cursor cursor = ConversationDao.rawQuery(sql, (String[]) null);
            UserDao.fillUsers(cursor, idUserMapping);
        } else {
            Logger.warning(strings[17], strings[38]);
        }
    }

    static {
        // Resolves the strings table at class load. States -1 through 41 store into slots 0
        // through 42 in order. Only state 41 assigns strings and leaves the loop, so no method can
        // see a partly filled table.
        String[] decoded = new String[43];
        String encoded = "";
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            // The flag toggles between transforming one character and checking for the end, so
            // each character of a non-empty text is transformed exactly once before the string is
            // stored.
            boolean xorNext = length <= 1;
            while (true) {
                if (xorNext) {
                    // each character is XORed with a key chosen by its position
                    int keyIndex = position % 5;
                    // The key repeats every five characters: position 12 gives 12 % 5 = 2 and so
                    // uses the same key as position 2.
                    chars[position] = (char) (chars[position] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 125 : 39 : 28 : 80 : 60));
                    position++;
                    xorNext = false;
                    continue;
                }
                if (length <= position) {
                    // intern() makes equal texts share one String instance.
                    String plain = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = plain;
                            encoded = "";
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            decoded[index] = plain;
                            encoded = "";
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            decoded[index] = plain;
                            encoded = "";
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            decoded[index] = plain;
                            encoded = "";
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            decoded[index] = plain;
                            encoded = "";
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            decoded[index] = plain;
                            encoded = "";
                            state = 6;
                            index = 7;
                            break;
                        case 6:
                            decoded[index] = plain;
                            encoded = "";
                            state = 7;
                            index = 8;
                            break;
                        case 7:
                            decoded[index] = plain;
                            encoded = "";
                            state = 8;
                            index = 9;
                            break;
                        case 8:
                            decoded[index] = plain;
                            encoded = "";
                            state = 9;
                            index = 10;
                            break;
                        case 9:
                            decoded[index] = plain;
                            encoded = "";
                            state = 10;
                            index = 11;
                            break;
                        case 10:
                            decoded[index] = plain;
                            encoded = "";
                            state = 11;
                            index = 12;
                            break;
                        case 11:
                            decoded[index] = plain;
                            encoded = "";
                            state = 12;
                            index = 13;
                            break;
                        case 12:
                            decoded[index] = plain;
                            encoded = "";
                            state = 13;
                            index = 14;
                            break;
                        case 13:
                            decoded[index] = plain;
                            encoded = "";
                            state = 14;
                            index = 15;
                            break;
                        case 14:
                            decoded[index] = plain;
                            encoded = "";
                            state = 15;
                            index = 16;
                            break;
                        case 15:
                            decoded[index] = plain;
                            encoded = "";
                            state = 16;
                            index = 17;
                            break;
                        case 16:
                            decoded[index] = plain;
                            encoded = "";
                            state = 17;
                            index = 18;
                            break;
                        case 17:
                            decoded[index] = plain;
                            encoded = "";
                            state = 18;
                            index = 19;
                            break;
                        case 18:
                            decoded[index] = plain;
                            encoded = "";
                            state = 19;
                            index = 20;
                            break;
                        case 19:
                            decoded[index] = plain;
                            encoded = "";
                            state = 20;
                            index = 21;
                            break;
                        case 20:
                            decoded[index] = plain;
                            encoded = "";
                            state = 21;
                            index = 22;
                            break;
                        case 21:
                            decoded[index] = plain;
                            encoded = "";
                            state = 22;
                            index = 23;
                            break;
                        case 22:
                            decoded[index] = plain;
                            encoded = "";
                            state = 23;
                            index = 24;
                            break;
                        case 23:
                            decoded[index] = plain;
                            encoded = "";
                            state = 24;
                            index = 25;
                            break;
                        case 24:
                            decoded[index] = plain;
                            encoded = "";
                            state = 25;
                            index = 26;
                            break;
                        case 25:
                            decoded[index] = plain;
                            encoded = "";
                            state = 26;
                            index = 27;
                            break;
                        case 26:
                            decoded[index] = plain;
                            encoded = "";
                            state = 27;
                            index = 28;
                            break;
                        case 27:
                            decoded[index] = plain;
                            encoded = "";
                            state = 28;
                            index = 29;
                            break;
                        case 28:
                            decoded[index] = plain;
                            encoded = "";
                            state = 29;
                            index = 30;
                            break;
                        case 29:
                            decoded[index] = plain;
                            encoded = "";
                            state = 30;
                            index = 31;
                            break;
                        case 30:
                            decoded[index] = plain;
                            encoded = "";
                            state = 31;
                            index = 32;
                            break;
                        case 31:
                            decoded[index] = plain;
                            encoded = "";
                            state = 32;
                            index = 33;
                            break;
                        case 32:
                            decoded[index] = plain;
                            encoded = "";
                            state = 33;
                            index = 34;
                            break;
                        case 33:
                            decoded[index] = plain;
                            encoded = "";
                            state = 34;
                            index = 35;
                            break;
                        case 34:
                            decoded[index] = plain;
                            encoded = "";
                            state = 35;
                            index = 36;
                            break;
                        case 35:
                            decoded[index] = plain;
                            encoded = "";
                            state = 36;
                            index = 37;
                            break;
                        case 36:
                            decoded[index] = plain;
                            encoded = "";
                            state = 37;
                            index = 38;
                            break;
                        case 37:
                            decoded[index] = plain;
                            encoded = "";
                            state = 38;
                            index = 39;
                            break;
                        case 38:
                            decoded[index] = plain;
                            encoded = "";
                            state = 39;
                            index = 40;
                            break;
                        case 39:
                            decoded[index] = plain;
                            encoded = "";
                            state = 40;
                            index = 41;
                            break;
                        case 40:
                            decoded[index] = plain;
                            encoded = "";
                            state = 41;
                            index = 42;
                            break;
                        case 41:
                            decoded[index] = plain;
                            strings = decoded;
                            break decode;
                        default:
                            decoded[index] = plain;
                            encoded = "";
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                xorNext = true;
            }
        }
    }
}

/*
 * Stores and reads group rows in a local table through ConversationDao, with blocking methods and
 * Task-based asynchronous variants for checks, inserts and updates. Every successful write hands
 * the written ContentValues to onGroupUpdated, which pushes the changed name, title, avatar and
 * group info to ConversationManager and refreshes UnreadCounter when the no-disturb column was
 * written. Member, admin and extra ID sets live in JSON text columns and are decoded into
 * Set<Long> with JsonUtils. Table, column, SQL and log text all come from the strings table built
 * by the static initializer. For each cursor it opens, a reader closes it in a finally block or an
 * else branch.
 */
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jpush.im.android.UnreadCounter;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.chatroom.GroupDetail;
import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.JsonUtils;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlUtils;
import cn.jpush.im.android.message.StringCodec;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GroupDao {

	/**
	 * Positional table of table and column names, SQL text and log messages, filled once by the
	 * static initializer at the end of the class; every method indexes into it, so changing an
	 * entry changes which column or statement each user of that index touches.
	 */
	static final String[] strings;

	/**
	 * Returns the owner ID column of the matching row, or 0 when the availability check fails or
	 * no row comes back; readFirstOwnerId closes the cursor.
	 */
	public static long getGroupOwnerId(long groupId) {
		if (!CallbackUtil.isAvailable(strings[6])) {
			return 0L;
		}
		String sql = strings[20];
		Cursor cursor = ConversationDao.rawQuery(sql,
		        new String[] { String.valueOf(groupId) });
		return readFirstOwnerId(cursor);
	}
	
    /**
     * Asynchronous upsert: an existence query runs first, and GroupSaveCallback then updates when
     * it sees true or inserts when it sees false. The two flags only affect the update path,
     * because the insert path always writes both the no-disturb and the blocked columns. A null
     * group gives an already completed false task without touching the database.
     */
    public static Task<Boolean> saveGroup(GroupDetail group,
            boolean updateNoDisturb, boolean updateBlocked) {
        // The same false value serves as the null-group result and as the "does not exist" answer
        // when the availability check fails.
        Boolean failed = false;
        if (group == null) {
            String tag = strings[17];
            String msg = strings[22];
            Logger.warn(tag, msg);
            return Task.forResult(failed);
        }
        long groupId = group.getGroupID();
        Task<Boolean> existsTask;
        // When unavailable, no query runs and the existence step reports false, so the save goes
        // down the insert branch.
        if (!CallbackUtil.isAvailable(strings[42])) {
            existsTask = Task.forResult(failed);
        } else {
            String sql = strings[33];
            Task<Cursor> result = ConversationDao.rawQueryAsync(sql,
                    new String[] { String.valueOf(groupId) });
            existsTask = result.continueWith(new Continuation<Cursor, Boolean>() {

                @Override
                public Boolean then(Task<Cursor> task) throws Exception {
                    // hasRows reads the count column, closes the cursor and treats any count above
                    // zero as "exists".
                    return GroupDao.hasRows(task.getResult());
                }
            });
        }
        // 无论是否查询成功都继续：存在则更新，否则插入
        return existsTask.continueWithTask(new GroupSaveCallback(group, updateNoDisturb, updateBlocked));
	}

	/**
	 * Maps only the first row into a GroupDetail, or returns null for a null or empty cursor; the
	 * cursor is closed on every path. The three ID sets are decoded from JSON columns of the same
	 * row, and only the member set is replaced by an empty set when decoding yields null.
	 */
	private static GroupDetail readGroup(Cursor cursor) {
		GroupDetail retGroup = null;
		if (cursor != null && cursor.getCount() > 0) {
			try {
				if (cursor.moveToNext() && cursor != null) {
					GroupDetail group = new GroupDetail();
					group.setId(cursor.getInt(cursor.getColumnIndex(strings[49])));
					group.setGroupID(cursor.getLong(cursor.getColumnIndex(strings[16])));
					group.setGroupOwner(cursor.getString(cursor.getColumnIndex(strings[48])));
					group.setGroupName(cursor.getString(cursor.getColumnIndex(strings[29])));
					group.setGroupDescription(cursor.getString(cursor.getColumnIndex(strings[27])));
					group.setGroupLevel(cursor.getInt(cursor.getColumnIndex(strings[30])));
					group.setGroupFlag(cursor.getInt(cursor.getColumnIndex(strings[32])));
					group.setOwnerId(cursor.getLong(cursor.getColumnIndex(strings[47])));
					group.setNoDisturb(cursor.getInt(cursor.getColumnIndex(strings[3])));
					group.setMaxMemberCount(cursor.getInt(cursor.getColumnIndex(strings[31])));
					group.setGroupBlocked(cursor.getInt(cursor.getColumnIndex(strings[9])));
					Set<Long> memberIds = readMemberIds(cursor);
					group.setMemberIds(memberIds);
					Set<Long> adminIds = readAdminIds(cursor);
					group.setAdminIds(adminIds);
					Set<Long> extraIds = readExtraIds(cursor);
					group.setExtraIds(extraIds);
					group.setAvatar(cursor.getString(cursor.getColumnIndex(strings[28])));
					retGroup = group;
					return group;
				}
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		return retGroup;
	}

    /**
     * Continuation after an asynchronous insert: a positive row ID means the insert succeeded, so
     * conversation side effects run with the exact values that were written; the ID is passed
     * through unchanged, including null or non-positive results.
     */
    private static class GroupByGroupId implements Continuation<Long, Long> {
        
        final GroupDetail group;
        final ContentValues values;
        
        GroupByGroupId(GroupDetail group, ContentValues values) {
            this.group = group;
            this.values = values;
        }

        @Override
        public Long then(Task<Long> task) throws Exception {
            Long id = task.getResult();
            if (id != null && id.longValue() > 0L) {
                GroupDao.onGroupUpdated(group.getGroupID(), values);
            }
            return id;
        }
    }
	
	/**
	 * Asynchronous update of one row, selected by strings[39] with groupId as the only argument.
	 * Availability is checked before the null check, so when both fail no warning is logged.
	 * UpdateResultCallback logs the outcome and triggers onGroupUpdated on success.
	 */
	public static Task<Boolean> updateGroupAsync(final long groupId, final ContentValues v) {
        if (!CallbackUtil.isAvailable(strings[36])) {
            return Task.forResult(Boolean.valueOf(false));
        }
		if (v == null) {
			String tag = strings[17];
			String msg = strings[38];
			Logger.warn(tag, msg);
			return Task.forResult(Boolean.valueOf(false));
		}
		String tableName = strings[0];
		String selection = strings[39];
		Task<Boolean> result = ConversationDao.updateAsync(tableName, v, selection,
		        new String[] { String.valueOf(groupId) });
		return result.continueWith(new UpdateResultCallback(groupId, v));
	}

    /** 异步更新完成后记录结果，成功时同步会话信息，使用自身的字符串表。 */
    private static final class UpdateResultCallback implements Continuation<Boolean, Boolean> {

        /**
         * Own string table for this callback, separate from GroupDao.strings: entry 0 is the log
         * tag, entries 1 and 2 surround the success flag and the values in the debug message.
         */
        private static final String[] strings;

        static {
            String[] encoded = { "", "", "" };
            String[] strs = new String[encoded.length];
            // Each entry is decoded once, when the nested class is initialized.
            for (int index = 0; index < encoded.length; index++) {
                strs[index] = decode(encoded[index]);
            }
            strings = strs;
        }

        private final long groupId;
        private final ContentValues values;

        UpdateResultCallback(long groupId, ContentValues values) {
            this.groupId = groupId;
            this.values = values;
        }

        @Override
        public Boolean then(Task<Boolean> task) throws Exception {
            boolean isSuccess = task.getResult();
            String tag = strings[0];
            String msg = new StringBuilder(strings[1]).append(isSuccess)
                    .append(strings[2]).append(values).toString();
            Logger.debug(tag, msg);
            // Only a successful update updates conversations, so a failed write leaves in-memory
            // names and avatars as they were.
            if (isSuccess) {
                GroupDao.onGroupUpdated(groupId, values);
            }
            return isSuccess;
        }

        // 第一个字符总是先被处理，之后才检查长度
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                // The XOR key cycles by index modulo 5: positions 0 and 2 use 103, 1 uses 7, 3
                // uses 68, 4 uses 49; for example index 7 gives 7 % 5 = 2 and key 103. XOR with
                // the same key is its own inverse, so decoding twice restores the input.
                int mod = index % 5;
                int key = mod == 1 ? 7 : mod == 3 ? 68 : mod == 4 ? 49 : 103;
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            // Interning returns the canonical instance, so equal decoded strings share one object.
            return new String(chars).intern();
        }
    }

	/**
	 * Builds values honoring both flags and delegates to updateGroupAsync; a null group resolves
	 * to false before any database work.
	 */
	static Task<Boolean> updateGroupInfoAsync(GroupDetail group,
			boolean updateNoDisturb, boolean updateBlocked) {
		if (group == null) {
			String tag = strings[17];
			String msg = strings[21];
			Logger.warn(tag, msg);
			return Task.forResult(Boolean.valueOf(false));
		}
		ContentValues values = toContentValues(group, updateNoDisturb, updateBlocked);
		return updateGroupAsync(group.getGroupID(), values);
	}

	/**
	 * Insert always includes the no-disturb and blocked columns; GroupByGroupId runs
	 * onGroupUpdated only for a positive row ID.
	 */
	static Task<Long> insertGroupAsync(GroupDetail group) {
		ContentValues values = toContentValues(group, true, true);
		String table = strings[0];
		Task<Long> result = ConversationDao.insertAsync(table, values);
		return result.continueWith(new GroupByGroupId(group, values));
	}
	
	/**
	 * Copies the group's own fields into ContentValues keyed by column name. The row ID, owner,
	 * owner ID and the member, admin and extra ID columns that readGroup reads are never written
	 * here. With false flags, as upsertGroup passes, an existing row keeps its stored no-disturb
	 * and blocked values.
	 */
	static ContentValues toContentValues(GroupDetail group,
			boolean updateNoDisturb, boolean updateBlocked) {
		ContentValues values = new ContentValues();
		values.put(strings[16], Long.valueOf(group.getGroupID()));
		values.put(strings[29], group.getGroupName());
		values.put(strings[27], group.getGroupDescription());
		values.put(strings[30], Integer.valueOf(group.getGroupLevel()));
		values.put(strings[32], Integer.valueOf(group.getGroupFlag()));
		values.put(strings[31], Integer.valueOf(group.getMaxMemberCount()));
		// Stored as given; onGroupUpdated later passes this value through StringCodec.decode
		// before handing it to the conversation.
		values.put(strings[28], group.getAvatar());
		if (updateNoDisturb) {
			values.put(strings[3], Integer.valueOf(group.getNoDisturb()));
		}
		if (updateBlocked) {
			values.put(strings[9], Integer.valueOf(group.isGroupBlocked()));
		}
		return values;
	}

	/**
	 * Blocking counterpart of insertGroupAsync: a positive row ID triggers onGroupUpdated with the
	 * inserted values.
	 */
	public static long insertGroup(GroupDetail group) {
		ContentValues values = toContentValues(group, true, true);
		String table = strings[0];
		long result = ConversationDao.insert(table, values);
		if (result > 0L) {
			onGroupUpdated(group.getGroupID(), values);
		}
		return result;
	}

	/**
	 * Blocking upsert: inserts when isGroupExists reports false, otherwise updates without the
	 * no-disturb and blocked columns. Because isGroupExists also returns false when unavailable,
	 * that case attempts an insert.
	 */
	public static boolean upsertGroup(GroupDetail group) {
		if (group == null) {
			String tag = strings[17];
			String msg = strings[22];
			Logger.warn(tag, msg);
			return false;
		}
		long groupId = group.getGroupID();
		boolean isExists = isGroupExists(groupId);
		long upsertResult;
		if (!isExists) {
			upsertResult = insertGroup(group);
			return upsertResult > 0L;
		}
        if (group != null) {
            ContentValues values = toContentValues(group, false, false);
            upsertResult = updateGroup(groupId, values) ? 1 : 0;
            return upsertResult > 0L;
        }
		String tag = strings[17];
        String msg = strings[21];
        Logger.warn(tag, msg);
		return false;
	}

	/**
	 * Blocking single-row update with the same guard order as updateGroupAsync; onGroupUpdated
	 * runs only when ConversationDao reports success.
	 */
	public static boolean updateGroup(long groupId, ContentValues values) {
        if (!CallbackUtil.isAvailable(strings[36])) {
            return false;
        }
		if (values == null) {
			String tag = strings[17];
			String msg = strings[38];
			Logger.warn(tag, msg);
			return false;
		}

		String tableName = strings[0];
		String selection = strings[39];
		boolean isSuccess = ConversationDao.update(tableName, values, selection,
		        new String[] { String.valueOf(groupId) });
		if (isSuccess) {
			GroupDao.onGroupUpdated(groupId, values);
		}
		return isSuccess;
	}

	/**
	 * Updates every row whose ID is in groupIds with one statement whose IN clause comes from
	 * SqlUtils.buildInClause, so no selection arguments are passed. A null or empty collection
	 * logs at info level and returns false before the availability check. On success
	 * onGroupUpdated runs once per ID, in the collection's iteration order, with the same values.
	 */
	public static boolean updateGroups(Collection<Long> groupIds,
			ContentValues values) {
		if (groupIds == null || groupIds.isEmpty()) {
			String tag = strings[17];
			String msg = strings[37];
			Logger.info(tag, msg);
			return false;
		}
        if (!CallbackUtil.isAvailable(strings[36])) {
            return false;
        }
		String tableName = strings[0];
		String groupIdField = strings[16];
		String whereClause = SqlUtils.buildInClause(groupIdField, groupIds);
		boolean isSuccess = ConversationDao.update(tableName, values, whereClause,
		        null);
		if (isSuccess) {
			for (long groupId : groupIds) {
				GroupDao.onGroupUpdated(groupId, values);
			}
		}
		return isSuccess;
	}

	/**
	 * Sets the no-disturb column to 0 on all rows matched by strings[2], asynchronously. On
	 * success only ConversationManager.resetGroupMsgFlag runs; onGroupUpdated and
	 * UnreadCounter.refresh are not called on this path.
	 */
	public static Task<Boolean> resetNoDisturbAll() {
        if (!CallbackUtil.isAvailable(strings[1])) {
            return Task.forResult(Boolean.valueOf(false));
        }
		ContentValues values = new ContentValues();
		String key = strings[3];
		values.put(key, Integer.valueOf(0));
		String table = strings[0];
		String where = strings[2];
		final Task<Boolean> result = ConversationDao.updateAsync(table, values, where, null);
		return result.continueWith(new Continuation<Boolean, Boolean>() {

			@Override
			public Boolean then(Task<Boolean> task) throws Exception {
				boolean isSuccess = task.getResult();
				if (isSuccess) {
					ConversationManager.getInstance().resetGroupMsgFlag();
				}
				return isSuccess;
			}
		});
	}

    /**
     * Shared continuation for unblockAllGroups: on success resets the matching flag in
     * ConversationManager and passes the result through.
     */
    private static class GroupResetOtherFlagCallback implements Continuation<Boolean, Boolean> {

        @Override
        public Boolean then(Task<Boolean> task) throws Exception {
            boolean isSuccess = task.getResult();
            if (isSuccess) {
                ConversationManager.getInstance().resetGroupOtherFlag();
            }
            return Boolean.valueOf(isSuccess);
        }
    }

	/**
	 * Sets the blocked column to 0 on all rows matched by strings[10]; GroupResetOtherFlagCallback
	 * syncs ConversationManager afterwards.
	 */
	public static Task<Boolean> unblockAllGroups() {
        if (!CallbackUtil.isAvailable(strings[8])) {
            return Task.forResult(Boolean.valueOf(false));
        }
		ContentValues values = new ContentValues();
		String key = strings[9];
		values.put(key, Integer.valueOf(0));
		String table = strings[0];
		String where = strings[10];
		Task<Boolean> result = ConversationDao.updateAsync(table, values, where, null);
		return result.continueWith(new GroupDao.GroupResetOtherFlagCallback());
	}

	/**
	 * Reads the count column of every row, keeping the last value, closes the cursor and logs the
	 * count. A null or empty cursor leaves count at 0, giving false; a single row holding 3 gives
	 * true.
	 */
	static boolean hasRows(Cursor cursor) {
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			try {
				while (cursor.moveToNext()) {
					String countField = strings[25];
					int index = cursor.getColumnIndex(countField);
					count = cursor.getInt(index);
				}
			} finally {
				cursor.close();
			}
		} else if (cursor != null) {
			cursor.close();
		}
		String tag = strings[17];
		Logger.info(tag, new StringBuilder(strings[26]).append(count).toString());
		return count > 0;
	}

	/**
	 * Blocking existence check; returns false both when unavailable and when no row matches, so
	 * callers cannot tell these apart.
	 */
	public static boolean isGroupExists(long groupId) {
        if (!CallbackUtil.isAvailable(strings[34])) {
            return false;
        }
		String sql = strings[33];
		Cursor cursor = ConversationDao.rawQuery(sql,
		        new String[] { String.valueOf(groupId) });
		boolean isExisted = hasRows(cursor);
		return isExisted;
	}

	/**
	 * Full row lookup through readGroup; null when unavailable or when no row matches.
	 */
	public static GroupDetail getGroup(long groupId) {
        if (!CallbackUtil.isAvailable(strings[14])) {
            return null;
        }
		String sql = strings[13];
		Cursor cursor = ConversationDao.rawQuery(sql,
		        new String[] { String.valueOf(groupId) });
		return readGroup(cursor);
	}

	/**
	 * Builds a display name from up to five members: their IDs are resolved through UserInfoCache
	 * and, when every lookup returns a non-null entry, the display names are joined. Otherwise a
	 * non-empty defaultName is used, and failing that the numeric group ID. For eight members only
	 * the first five in the set's iteration order are looked up.
	 */
	public static String buildGroupName(long groupId, String defaultName) {
        Collection<Long> members;
        List<GroupMember> memberDetails;
        StringBuilder nameBuilder = new StringBuilder();
        Collection<Long> groupMembers = GroupDao.getGroupMemberIds(groupId);
        // Larger sets are copied to an array and cut to their first five entries; five or fewer,
        // or null, pass through unchanged.
        if (groupMembers != null && groupMembers.size() > 5) {
            Long[] userIDArray = new Long[groupMembers.size()];
            groupMembers.toArray(userIDArray);
            Long[] array = Arrays.copyOf(userIDArray, 5);
            members = Arrays.asList(array);
        } else {
            members = groupMembers;
        }
        UserInfoCache.getInstance();
        List<GroupMember> AllGroupMemCacheInfo = UserInfoCache.getUserInfos(members);
        // A single missing cache entry rejects the whole list and sends control to the fallbacks
        // below.
        if (AllGroupMemCacheInfo != null && !AllGroupMemCacheInfo.isEmpty()
                && !AllGroupMemCacheInfo.contains(null)) {
            memberDetails = AllGroupMemCacheInfo;
        } else {
            memberDetails = null;
        }
        if (memberDetails != null) {
			Iterator<GroupMember> iterator = memberDetails.iterator();
			while (iterator.hasNext()) {
				String shortName = iterator.next().getDisplayName(true);
                nameBuilder.append(shortName);
				if (iterator.hasNext()) {
                    nameBuilder.append("");
				}
			}
		} else if (!TextUtils.isEmpty(defaultName)) {
			String tag = strings[17];
			String msg = strings[19];
			Logger.debug(tag, msg);
            nameBuilder.append(defaultName);
		} else {
			String tag = strings[17];
			String msg = strings[18];
			Logger.debug(tag, msg);
            // Last fallback: the group ID rendered as decimal text.
            nameBuilder.append(groupId);
		}
        return nameBuilder.toString();
	}

	/**
	 * All group IDs from the query at strings[24], run without arguments; null when unavailable
	 * and also when no rows exist, rather than an empty list.
	 */
	public static List<Long> getAllGroupIds() {
		boolean bool = CallbackUtil.isAvailable(strings[23]);
		if (!bool) {
			return null;
		}
		String str = strings[24];
		Cursor cursor = ConversationDao.rawQuery(str, null);
		List<Long> result = readGroupIds(cursor);
		return result;
	}

	/**
	 * Collects the group ID column of every row in cursor order, or returns null for a null or
	 * empty cursor.
	 */
	private static List<Long> readGroupIds(Cursor cursor) {
		List<Long> result = null;
		if ((cursor != null) && (cursor.getCount() > 0)) {
			try {
				result = new ArrayList<Long>();
				while (cursor.moveToNext()) {
					String idColumn = strings[16];
					int index = cursor.getColumnIndex(idColumn);
					long id = cursor.getLong(index);
					result.add(Long.valueOf(id));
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
     * Member ID set from the first matching row; null when unavailable or no row matches.
     */
    public static Set<Long> getGroupMemberIds(long groupId) {
        if (!CallbackUtil.isAvailable(strings[43])) {
            return null;
        }
        String sql = strings[44];
        Cursor cursor = ConversationDao.rawQuery(sql,
                new String[] { String.valueOf(groupId) });
        Set<Long> result = readFirstMemberIds(cursor);
        return result;
    }

    /**
     * Moves to the first row, decodes the member column there and closes the cursor whatever the
     * outcome.
     */
    private static Set<Long> readFirstMemberIds(Cursor cursor) {
        Set<Long> retValue = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    retValue = readMemberIds(cursor);
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retValue;
    }

    /**
     * Reads the current row without moving the cursor, so the caller must position it first. When
     * JsonUtils.fromJson returns null, an empty LinkedHashSet is returned instead, so callers can
     * iterate without a null check.
     */
    private static Set<Long> readMemberIds(Cursor cursor) {
		Set<Long> result = null;
		if (cursor == null) {
			return null;
		}
		int index = cursor.getColumnIndex(strings[4]);
		String jsonString = cursor.getString(index);
		Set<Long> ids = JsonUtils.fromJson(jsonString, new TypeToken<Set<Long>>() {
        });
		result = ids;
		if (result == null) {
			result = new LinkedHashSet<Long>();
		}
		return result;
	}

    /**
     * Admin ID set from the first matching row; null when unavailable or no row matches.
     */
    public static Set<Long> getGroupAdminIds(long groupId) {
        if (!CallbackUtil.isAvailable(strings[11])) {
			return null;
		}
        String sql = strings[12];
		Cursor cursor = ConversationDao.rawQuery(sql,
		        new String[] { String.valueOf(groupId) });
        Set<Long> result = readFirstAdminIds(cursor);
		return result;
	}

    private static Set<Long> readFirstAdminIds(Cursor cursor) {
        Set<Long> ids = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    ids = readAdminIds(cursor);
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Unlike readMemberIds, a null decode result is returned as null, so an existing row can still
     * yield a null admin set.
     */
    private static Set<Long> readAdminIds(Cursor cursor) {
		Set<Long> result = null;
		if (cursor == null) {
			return null;
		}
		int index = cursor.getColumnIndex(strings[15]);
		String jsonString = cursor.getString(index);
		Set<Long> ids = (Set<Long>) JsonUtils.fromJson(jsonString,
		        new TypeToken<Set<Long>>() {
			        });
		result = ids;
		return result;
	}

    /**
     * Extra ID set from the first matching row; null when unavailable or no row matches.
     */
    public static Set<Long> getGroupExtraIds(long groupId) {
        if (!CallbackUtil.isAvailable(strings[41])) {
			return null;
		}
        String sql = strings[40];
		Cursor cursor = ConversationDao.rawQuery(sql,
		        new String[] { String.valueOf(groupId) });
        Set<Long> result = readFirstExtraIds(cursor);
		return result;
	}

    private static Set<Long> readFirstExtraIds(Cursor cursor) {
        Set<Long> result = null;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    result = readExtraIds(cursor);
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Same as readAdminIds for the extra column: the cursor must already be positioned, and null
     * decode results stay null.
     */
    private static Set<Long> readExtraIds(Cursor cursor) {
		Set<Long> result = null;
		if (cursor == null) {
			return null;
		}
		int index = cursor.getColumnIndex(strings[35]);
		String jsonString = cursor.getString(index);
		Set<Long> ids = (Set<Long>) JsonUtils.fromJson(jsonString,
		        new TypeToken<Set<Long>>() {
		        });
		result = ids;
		return result;
	}
	

    /**
     * Builds the SQL by placing fieldName between strings[5] and strings[7]; the same name is then
     * the column read from the result, so it must name an integer column. Returns 0 when
     * unavailable or no row matches.
     */
    public static int getGroupIntField(long groupId, String fieldName) {
        if (!CallbackUtil.isAvailable(strings[6])) {
            return 0;
        }
        String sql = new StringBuilder(strings[5]).append(fieldName)
                .append(strings[7]).toString();
		Cursor cursor = ConversationDao.rawQuery(sql,
		        new String[] { String.valueOf(groupId) });
        int result = readInt(cursor, fieldName);
        return result;
    }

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
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Reads the owner ID column of the first row; 0 for a null or empty cursor, and the cursor is
     * always closed.
     */
    private static long readFirstOwnerId(Cursor cursor) {
        long retValue = 0L;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    String ownerId = strings[47];
                    int index = cursor.getColumnIndex(ownerId);
                    retValue = cursor.getLong(index);
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }
        return retValue;
    }
    
    /**
     * Applies only the keys present in values to in-memory conversations: a non-empty name renames
     * the conversation, a member column may rebuild the title, an avatar is decoded and set, and a
     * no-disturb key refreshes unread counts. toContentValues never writes the member column, so
     * the title rebuild runs only for values from other callers of the update methods.
     */
    static void onGroupUpdated(long groupId, ContentValues values) {
        if (values.containsKey(strings[29])
                && !TextUtils.isEmpty(values.getAsString(strings[29]))) {
            String tag = strings[17];
            String msg = strings[46];
            Logger.debug(tag, msg);
            ConversationManager.getInstance().setConversationName(
                    ConversationType.group, String.valueOf(groupId), "",
                    values.getAsString(strings[29]));
        }

        if (values.containsKey(strings[4])) {
            // The group is re-read from the database after the write, so the title decision uses
            // the stored row; the conversation is created if missing.
            GroupInfo group = getGroup(groupId);
            Conversation c = ConversationManager.getInstance()
                    .getOrCreateGroupConversation(groupId);
            // 当group存在且群名为空、会话存在，且会话title为空、等于targetId或成员数不超过5时，更新会话title
            if (group != null && TextUtils.isEmpty(group.getGroupName()) && c != null && (TextUtils.isEmpty(c.getTitle())
                    || c.getTitle().equalsIgnoreCase(c.getTargetId()) || group.getGroupMembers().size() <= 5)) {
                String tag = strings[17];
                String msg = strings[45];
                Logger.debug(tag, msg);
                // For example, an unnamed group of four members is retitled even with an existing
                // title; with six members it is retitled only when the title is empty or equals
                // the target ID ignoring case.
                ConversationManager.getInstance().setConversationName(
                        ConversationType.group, String.valueOf(groupId), "",
                        buildGroupName(groupId, c.getTitle()));
            }
        }

        if (values.containsKey(strings[28])) {
            ConversationManager.getInstance().setConversationAvatar(
                    ConversationType.group, String.valueOf(groupId), "",
                    StringCodec.decode(values.getAsString(strings[28])));
        }
        if (values.containsKey(strings[3])) {
            // Runs whenever the no-disturb column was written, even if the value did not change.
            UnreadCounter.refresh();
        }

        // Always runs, even when values contain none of the keys checked above.
        ConversationManager.getInstance().updateGroupInfo(groupId, values);
	}

	static {
		// Fifty entries, matching indices 0 through 49 used in this class; each is decoded once at
		// class load.
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "" };
		String[] strs = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			strs[index] = decode(encoded[index]);
		}
		strings = strs;
	}

	// 第一个字符总是先被处理，之后才检查长度
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mod = index % 5;
			// Key cycle for this table is 74, 19, 31, 15, 84 by index modulo 5, so index 6 gives 6
			// % 5 = 1 and key 19. It differs from UpdateResultCallback's cycle, so each table must
			// be decoded by its own method.
			int key = mod == 0 ? 74 : mod == 1 ? 19 : mod == 2 ? 31 : mod == 3 ? 15 : 84;
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}

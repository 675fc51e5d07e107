// Stands in for the JMessage SDK's SQLite access to the logged-in user's database (sync and in the background).
package cn.jpush.im.android.conversation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.conversation.storage.DatabaseHelper;
import cn.jpush.im.android.tasks.Task;

import java.util.concurrent.Callable;

public class ConversationDao {
    /** Work done in one database transaction. */
    public interface Transaction {
        Object execInTransaction();
    }

    static SQLiteDatabase db() {
        return DatabaseHelper.getInstance(ImCore.getAppContext()).getWritableDatabase();
    }

    public static Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    public static Task<Cursor> rawQueryAsync(final String sql, final String[] args) {
        return Task.call(new Callable<Cursor>() {
            @Override
            public Cursor call() {
                return rawQuery(sql, args);
            }
        });
    }

    public static Cursor query(String table, String[] columns, String selection, String[] args, String orderBy,
                               String limit) {
        return db().query(table, columns, selection, args, null, null, orderBy, TextUtils.isEmpty(limit) ? null : limit);
    }

    public static boolean update(String table, ContentValues values, String where, String[] args) {
        return db().update(table, values, where, args) > 0;
    }

    public static Task<Boolean> updateAsync(final String table, final ContentValues values, final String where,
                                            final String[] args) {
        return Task.call(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return update(table, values, where, args);
            }
        });
    }

    /** The new row's id, -1 on failure. */
    public static long insert(String table, ContentValues values) {
        return db().insert(table, null, values);
    }

    public static Task<Long> insertAsync(final String table, final ContentValues values) {
        return Task.call(new Callable<Long>() {
            @Override
            public Long call() {
                return insert(table, values);
            }
        });
    }

    public static void execSQL(String sql) {
        db().execSQL(sql);
    }
}

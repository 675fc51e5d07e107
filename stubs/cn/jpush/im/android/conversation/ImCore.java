// Stands in for the JMessage SDK's database core used by the message store: transactions, deletes, queries.
package cn.jpush.im.android.conversation;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.tasks.Task;

import java.util.concurrent.Callable;

public class ImCore extends ConversationDao {
    /** Runs the transaction in the background; the task's result is what it returns. */
    @SuppressWarnings("unchecked")
    public static <T> Task<T> execute(final Transaction transaction) {
        return Task.call(new Callable<T>() {
            @Override
            public T call() {
                SQLiteDatabase db = db();
                db.beginTransaction();
                try {
                    T result = (T) transaction.execInTransaction();
                    db.setTransactionSuccessful();
                    return result;
                } finally {
                    db.endTransaction();
                }
            }
        });
    }

    public static Boolean delete(String table, String where, String[] args) {
        return db().delete(table, where, args) > 0;
    }

    public static void execSql(String sql) {
        execSQL(sql);
    }

    public static Task<Cursor> queryAsync(String sql, String[] args) {
        return rawQueryAsync(sql, args);
    }
}

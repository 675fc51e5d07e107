// Stands in for the JMessage SDK's database helper: one SQLite database per logged-in IM user.
package cn.jpush.im.android.conversation.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private static long openedUid;

    private DatabaseHelper(Context context, long uid) {
        super(context, "im_" + uid + ".db", null, 1);
    }

    /** The database of the user logged in now. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        long uid = ImCore.getCurrentUid();
        if (instance == null || openedUid != uid) {
            if (instance != null) {
                instance.close();
            }
            instance = new DatabaseHelper(context.getApplicationContext(), uid);
            openedUid = uid;
        }
        return instance;
    }

    /** The tables are made by the stores that use them, when they first need them. */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DatabaseHelper getDatabase() {
        return this;
    }

    /** Once the given task is done, deletes the rows; the result tells whether any went. */
    public <T> Task<Boolean> deleteAsync(Task<T> after, final String table, final String where, final String[] args) {
        return after.continueWith(new Continuation<T, Boolean>() {
            @Override
            public Boolean then(Task<T> task) {
                return getWritableDatabase().delete(table, where, args) > 0;
            }
        });
    }
}

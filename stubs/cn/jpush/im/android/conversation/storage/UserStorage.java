// Stands in for the JMessage SDK's per-user storage: opens the logged-in user's database.
package cn.jpush.im.android.conversation.storage;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.tasks.Task;

import java.util.concurrent.Callable;

public class UserStorage {
    public interface OpenCallback {
        void onOpened();
    }

    /** Opens the database of that user in the background, then calls back. */
    public static void open(final long uid, final OpenCallback callback) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                ImCore.setUid(uid);
                DatabaseHelper.getInstance(ImCore.getAppContext()).getWritableDatabase();
                callback.onOpened();
                return null;
            }
        });
    }
}

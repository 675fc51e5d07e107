/*
 * Turns the cursor from hasUser's raw-query task into a Boolean through UserDao.hasPositiveCount,
 * which also closes the cursor.
 */
package cn.jpush.im.android.conversation;

import android.database.Cursor;

import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

final class UserExistsContinuation implements Continuation {

    @Override
    public final Object then(Task task) throws Exception {
        return UserDao.hasPositiveCount((Cursor) task.getResult());
    }
}

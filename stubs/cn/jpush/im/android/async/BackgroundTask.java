// Stands in for the JMessage SDK's BackgroundTask: work submitted to the background, then a continuation.
package cn.jpush.im.android.async;

import cn.jpush.im.android.tasks.Continuation;
import cn.jpush.im.android.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class BackgroundTask<T> {
    private final Task<T> task;

    private BackgroundTask(Task<T> task) {
        this.task = task;
    }

    public static <T> BackgroundTask<T> submit(Callable<T> callable) {
        return new BackgroundTask<T>(Task.call(callable, Task.BACKGROUND_EXECUTOR));
    }

    public <R> Task<R> then(Continuation<T, R> continuation, Executor executor) {
        return task.continueWith(continuation, executor);
    }
}

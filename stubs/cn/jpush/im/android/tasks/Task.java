// Stands in for the JMessage SDK's Task: a result computed on an executor, with continuations run when it is done.
package cn.jpush.im.android.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Task<TResult> {
    public static final Executor BACKGROUND_EXECUTOR = ExecutorFactory.newExecutorService();
    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private boolean complete;
    private TResult result;
    private Exception error;
    private List<Runnable> continuations = new ArrayList<Runnable>();

    public static <T> Task<T> forResult(T value) {
        Task<T> task = new Task<T>();
        task.finish(value, null);
        return task;
    }

    /** Runs the callable on the background executor. */
    public static <T> Task<T> call(Callable<T> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }

    public static <T> Task<T> execute(Callable<T> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }

    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> task = new Task<T>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.finish(callable.call(), null);
                } catch (Exception e) {
                    task.finish(null, e);
                }
            }
        });
        return task;
    }

    public synchronized TResult getResult() {
        return result;
    }

    public synchronized Exception getError() {
        return error;
    }

    public <R> Task<R> continueWith(Continuation<TResult, R> continuation) {
        return continueWith(continuation, BACKGROUND_EXECUTOR);
    }

    /** Runs the continuation on the executor once this task is done, whether it failed or not. */
    public <R> Task<R> continueWith(final Continuation<TResult, R> continuation, final Executor executor) {
        final Task<R> next = new Task<R>();
        whenDone(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            next.finish(continuation.then(Task.this), null);
                        } catch (Exception e) {
                            next.finish(null, e);
                        }
                    }
                });
            }
        });
        return next;
    }

    /** As continueWith, for a continuation that starts another task; the result is that task's. */
    public <R> Task<R> continueWithTask(Continuation<TResult, Task<R>> continuation) {
        final Task<R> next = new Task<R>();
        final Task<Task<R>> outer = continueWith(continuation);
        outer.whenDone(new Runnable() {
            @Override
            public void run() {
                final Task<R> inner = outer.getResult();
                if (inner == null) {
                    next.finish(null, outer.getError());
                    return;
                }
                inner.whenDone(new Runnable() {
                    @Override
                    public void run() {
                        next.finish(inner.getResult(), inner.getError());
                    }
                });
            }
        });
        return next;
    }

    /** As continueWith, but a failure passes on without running the continuation. */
    public <R> Task<R> onSuccess(final Continuation<TResult, R> continuation) {
        return continueWith(new Continuation<TResult, R>() {
            @Override
            public R then(Task<TResult> task) throws Exception {
                if (task.getError() != null) {
                    throw task.getError();
                }
                return continuation.then(task);
            }
        });
    }

    private void whenDone(Runnable runnable) {
        synchronized (this) {
            if (!complete) {
                continuations.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    private void finish(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (this) {
            result = value;
            error = e;
            complete = true;
            toRun = continuations;
            continuations = new ArrayList<Runnable>();
        }
        for (Runnable r : toRun) {
            r.run();
        }
    }
}

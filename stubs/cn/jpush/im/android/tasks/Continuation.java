// Stands in for the JMessage SDK's task continuation (what runs when a Task has finished).
package cn.jpush.im.android.tasks;

public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}

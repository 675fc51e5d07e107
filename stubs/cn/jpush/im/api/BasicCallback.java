// Stands in for JMessage SDK's cn.jpush.im.api.BasicCallback (result callback of IM calls).
package cn.jpush.im.api;

public abstract class BasicCallback {
    private final boolean runInUIThread;

    public BasicCallback() {
        this(true);
    }

    public BasicCallback(boolean runInUIThread) {
        this.runInUIThread = runInUIThread;
    }

    public abstract void gotResult(int responseCode, String responseMessage);

    public boolean isRunInUIThread() {
        return runInUIThread;
    }
}

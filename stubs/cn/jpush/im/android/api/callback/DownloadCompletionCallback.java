// Stands in for JMessage SDK's DownloadCompletionCallback (a media download finished).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

import java.io.File;

public abstract class DownloadCompletionCallback extends BasicCallback {
    public DownloadCompletionCallback() {
    }

    public DownloadCompletionCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void onComplete(int responseCode, String responseMessage, File file);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        onComplete(responseCode, responseMessage, null);
    }
}

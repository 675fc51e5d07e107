// Stands in for JMessage SDK's ProgressUpdateCallback (progress of a media transfer, 0 to 1).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class ProgressUpdateCallback extends BasicCallback {
    public abstract void onProgressUpdate(double percent);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
    }
}

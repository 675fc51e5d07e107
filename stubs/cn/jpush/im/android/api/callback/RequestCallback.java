// Stands in for JMessage SDK's RequestCallback (a request's result with a value).
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class RequestCallback<T> extends BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage, T result);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        gotResult(responseCode, responseMessage, null);
    }
}

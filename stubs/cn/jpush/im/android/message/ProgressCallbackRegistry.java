// Stands in for the JMessage SDK's registry of progress callbacks of media transfers.
package cn.jpush.im.android.message;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;

public class ProgressCallbackRegistry {
    /** The progress callback registered for that message; the app registers none, so null. */
    public static ProgressUpdateCallback getCallback(String targetId, String appKey, int msgId) {
        return null;
    }
}

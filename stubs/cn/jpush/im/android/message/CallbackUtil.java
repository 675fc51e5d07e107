// Stands in for the JMessage SDK's callback helper: readiness checks, results on the callback's thread.
package cn.jpush.im.android.message;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.ImServer;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.DeviceInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.conversation.UserInfoCache;
import cn.jpush.im.api.BasicCallback;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CallbackUtil {
    private static AsyncHttpClient httpClient;

    public static boolean isAvailable(String tag) {
        return isInitialized(tag);
    }

    public static boolean isEnabled(String tag) {
        return isInitialized(tag);
    }

    public static boolean hasCallback(String tag) {
        return isInitialized(tag);
    }

    /** Whether an IM user is logged in. */
    public static boolean isInitialized(String tag) {
        boolean ready = ImCore.getCurrentUid() != 0;
        if (!ready) {
            Logger.warn(tag, "IM user not logged in");
        }
        return ready;
    }

    /** As isInitialized; when not, the callback gets the error. */
    public static boolean checkInitialized(String tag, BasicCallback callback) {
        if (isInitialized(tag)) {
            return true;
        }
        doCompleteCallback(callback, ImServer.ERROR_NOT_LOGGED_IN, "IM user not logged in");
        return false;
    }

    public static boolean checkPrecondition(String tag, BasicCallback callback) {
        return checkInitialized(tag, callback);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static void invoke(BasicCallback callback, int code, String message) {
        doCompleteCallback(callback, code, message);
    }

    public static void notifyResult(BasicCallback callback, int code, String message) {
        doCompleteCallback(callback, code, message);
    }

    public static void invokeCallback(GetUserInfoCallback callback, int code, String message, UserInfo info) {
        doCompleteCallback(callback, code, message, info);
    }

    public static void invokeWithDevices(BasicCallback callback, int code, String message, List<DeviceInfo> devices) {
        doCompleteCallback(callback, code, message, devices);
    }

    /** Delivers the result on the callback's thread: the main thread, unless the callback asked otherwise. */
    public static void doCompleteCallback(BasicCallback callback, int code, String message, Object... results) {
        dispatchCompleteCallback(false, callback, code, message, results);
    }

    /** As doCompleteCallback; with runNow true the callback runs on the calling thread. */
    public static void dispatchCompleteCallback(boolean runNow, final BasicCallback callback, final int code,
                                                final String message, final Object[] results) {
        if (callback == null) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                deliver(callback, code, message, results);
            }
        };
        if (runNow || !callback.isRunInUIThread()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }

    /** The display names of those users (the id when the user is not known). */
    public static List<String> getDisplayNames(List<Long> uids) {
        List<String> names = new ArrayList<String>();
        for (Long uid : uids) {
            GroupMember user = UserInfoCache.get(uid);
            names.add(user == null ? String.valueOf(uid) : user.getDisplayName(false));
        }
        return names;
    }

    public static synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    @SuppressWarnings("unchecked")
    private static void deliver(BasicCallback callback, int code, String message, Object[] results) {
        Object result = results != null && results.length > 0 ? results[0] : null;
        if (callback instanceof DownloadCompletionCallback) {
            ((DownloadCompletionCallback) callback).onComplete(code, message, (File) result);
        } else if (callback instanceof ProgressUpdateCallback) {
            ((ProgressUpdateCallback) callback).onProgressUpdate(result == null ? 0 : (Double) result);
        } else if (callback instanceof GetUserInfoCallback) {
            ((GetUserInfoCallback) callback).gotResult(code, message, (UserInfo) result);
        } else if (callback instanceof GetUserInfoListCallback) {
            ((GetUserInfoListCallback) callback).gotResult(code, message, (List<UserInfo>) result);
        } else if (callback instanceof RequestCallback) {
            ((RequestCallback<Object>) callback).gotResult(code, message, result);
        } else {
            callback.gotResult(code, message);
        }
    }
}

// Stands in for the JMessage SDK's user-info request: asks the IM stand-in server and caches the answer.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.ImServer;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.conversation.UserInfoCache;
import cn.jpush.im.android.message.CallbackUtil;

public class GetUserInfoTask {
    /** The server knows no such user. */
    public static final int ERROR_USER_NOT_EXIST = 898002;

    private final long uid;
    private final String userName;
    private final String appKey;
    private final GetUserInfoCallback callback;

    public GetUserInfoTask(long uid, GetUserInfoCallback callback, boolean saveToCache, boolean notify,
                           boolean async) {
        this(uid, null, null, callback);
    }

    public GetUserInfoTask(String userName, String appKey, GetUserInfoCallback callback, boolean saveToCache,
                           boolean notify, boolean async) {
        this(0, userName, appKey, callback);
    }

    private GetUserInfoTask(long uid, String userName, String appKey, GetUserInfoCallback callback) {
        this.uid = uid;
        this.userName = userName;
        this.appKey = appKey;
        this.callback = callback;
    }

    public void execute() {
        UserInfo found = userName != null ? ImServer.getUser(userName) : ImServer.getUser(uid);
        if (found == null) {
            CallbackUtil.doCompleteCallback(callback, ERROR_USER_NOT_EXIST, "user not exist", (Object) null);
            return;
        }
        GroupMember user = new GroupMember();
        user.setUserID(found.getUserID());
        user.setUserName(found.getUserName());
        user.setNickname(found.getNickname());
        user.setAppKey(ImServer.APP_KEY);
        UserInfoCache.put(user);
        CallbackUtil.doCompleteCallback(callback, 0, "", user);
    }
}

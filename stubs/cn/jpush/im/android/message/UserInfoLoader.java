// Stands in for the JMessage SDK's user loader: users from the cache, else from the IM stand-in server.
package cn.jpush.im.android.message;

import cn.jpush.im.android.ImServer;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.chatroom.GroupMember;
import cn.jpush.im.android.conversation.UserInfoCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class UserInfoLoader {
    /** Gets the user names of the users loaded. */
    public abstract static class UserInfoCallback {
        public abstract void gotResult(int responseCode, String responseMessage, List<String> userNames);
    }

    public static void loadUserInfo(long uid, GetUserInfoListCallback callback) {
        loadUserInfos(Collections.singleton(uid), callback);
    }

    public static void loadUserInfos(long uid, GetUserInfoListCallback callback) {
        loadUserInfos(Collections.singleton(uid), callback);
    }

    public static void loadUserInfos(Collection<Long> uids, GetUserInfoListCallback callback) {
        CallbackUtil.doCompleteCallback(callback, 0, "", load(uids));
    }

    public static void loadUserInfos(Collection<Long> uids, UserInfoCallback callback) {
        List<String> names = new ArrayList<String>();
        for (UserInfo user : load(uids)) {
            names.add(user.getUserName());
        }
        callback.gotResult(0, "", names);
    }

    /** The user's info changed: the cache reads it again when next asked. */
    public static void notifyUserChanged(String userName, String appKey, long uid) {
        UserInfoCache.remove(uid);
    }

    /** The users known to the cache or the server; unknown ids are left out. */
    private static List<UserInfo> load(Collection<Long> uids) {
        List<UserInfo> users = new ArrayList<UserInfo>();
        for (Long uid : uids) {
            GroupMember user = UserInfoCache.get(uid);
            if (user == null) {
                UserInfo found = ImServer.getUser(uid);
                if (found == null) {
                    continue;
                }
                user = new GroupMember();
                user.setUserID(found.getUserID());
                user.setUserName(found.getUserName());
                user.setNickname(found.getNickname());
                user.setAppKey(ImServer.APP_KEY);
                UserInfoCache.put(user);
            }
            users.add(user);
        }
        return users;
    }
}

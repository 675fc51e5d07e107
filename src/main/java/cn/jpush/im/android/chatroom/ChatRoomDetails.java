/*
 * Holds one chat room's details. An instance is either built from a room id as a placeholder or
 * filled from a server record through copyFrom. getOwnerInfo has two paths. With no owner id
 * cached, it first fetches the room info, stores the owner id and then fetches that user.
 * Otherwise it loads the user directly.
 */
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.UserInfoLoader;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.util.Collections;
import java.util.List;

public final class ChatRoomDetails extends ChatRoomInfo {
    private static final String CHECK_TAG;

    // XOR-decodes the check tag
    static {
        char[] chars = "".toCharArray();
        int[] key = {15, 49, 68, 114, 106};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        } while (i < chars.length);
        CHECK_TAG = new String(chars).intern();
    }

    public ChatRoomDetails(long gid) {
        super();
        // copyFrom never touches roomID, so it stays the id the object was built with.
        roomID = gid;
    }

    /**
     * Copies every field except roomID from a fetched record.
     */
    final void copyFrom(ChatRoomDetails details) {
        name = details.name;
        appkey = details.appkey;
        ownerUID = details.ownerUID;
        maxMemberCount = details.maxMemberCount;
        desc = details.desc;
        totalMemberCount = details.totalMemberCount;
        createTime = details.createTime;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final void getOwnerInfo(final GetUserInfoCallback callback) {
        if (!CallbackUtil.checkInitialized(CHECK_TAG, callback)) return;
        // An ownerUID of 0 means the owner is not yet known.
        if (0L == ownerUID) {
            new GetChatRoomInfoTask(Collections.singleton(roomID), new RequestCallback() {
                @Override
                public final void gotResult(int i, String s, Object o) {
                    List<ChatRoomDetails> details = (List<ChatRoomDetails>) o;
                    if (details != null && details.size() > 0) {
                        ChatRoomDetails detail = details.get(0);
                        // Caching the owner id sends later calls down the direct path.
                        ChatRoomDetails.this.ownerUID = detail.ownerUID;
                        new GetUserInfoTask(detail.ownerUID, callback, true, false, false).execute();
                    } else {
                        // On a null or empty result, the request's code and message reach the
                        // callback with a null user.
                        CallbackUtil.invokeCallback(callback, i, s, null);
                    }
                }
            }, false).execute();
        } else {
            UserInfoLoader.loadUserInfo(ownerUID, new GetUserInfoListCallback() {
                @Override
                public final void gotResult(int i, String s, List<UserInfo> list) {
                    // Takes the first user, or null when the list is null or empty.
                    UserInfo userInfo = list != null && !list.isEmpty() ? list.get(0) : null;
                    CallbackUtil.invokeCallback(callback, i, s, userInfo);
                }
            });
        }
    }
}

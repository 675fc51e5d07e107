// Stands in for the JMessage SDK's group-info request: asks the IM stand-in server.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.ImServer;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.chatroom.GroupDetail;
import cn.jpush.im.android.message.CallbackUtil;

public class GetGroupInfoTask {
    /** The server knows no such group. */
    public static final int ERROR_GROUP_NOT_EXIST = 898004;

    private final long groupId;
    private final RequestCallback<GroupInfo> callback;

    public GetGroupInfoTask(long groupId, RequestCallback<GroupInfo> callback, boolean saveToDb, boolean notify,
                            boolean async) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        GroupDetail group = find(groupId);
        if (group == null) {
            CallbackUtil.doCompleteCallback(callback, ERROR_GROUP_NOT_EXIST, "group not exist", (Object) null);
        } else {
            CallbackUtil.doCompleteCallback(callback, 0, "", group);
        }
    }

    /** The group as the server knows it, or null. */
    static GroupDetail find(long groupId) {
        String name = ImServer.getGroupName(groupId);
        if (name == null) {
            return null;
        }
        GroupDetail group = new GroupDetail();
        group.setGroupID(groupId);
        group.setGroupName(name);
        return group;
    }
}

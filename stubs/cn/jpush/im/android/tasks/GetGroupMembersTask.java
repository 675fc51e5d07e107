// Stands in for the JMessage SDK's group-members request; the IM stand-in server keeps no member lists.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.CallbackUtil;

import java.util.ArrayList;
import java.util.List;

public class GetGroupMembersTask {
    private final long groupId;
    private final RequestCallback<List<UserInfo>> callback;

    public GetGroupMembersTask(long groupId, RequestCallback<List<UserInfo>> callback, boolean saveToDb,
                               boolean async) {
        this.groupId = groupId;
        this.callback = callback;
    }

    public void execute() {
        CallbackUtil.doCompleteCallback(callback, 0, "", new ArrayList<UserInfo>());
    }
}

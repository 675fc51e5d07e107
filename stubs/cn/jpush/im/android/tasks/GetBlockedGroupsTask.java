// Stands in for the JMessage SDK's blocked-groups request; the IM stand-in server blocks no group.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.message.CallbackUtil;

import java.util.ArrayList;
import java.util.List;

public class GetBlockedGroupsTask {
    private final RequestCallback<List<GroupInfo>> callback;

    public GetBlockedGroupsTask(RequestCallback<List<GroupInfo>> callback, boolean async) {
        this.callback = callback;
    }

    public void execute() {
        CallbackUtil.doCompleteCallback(callback, 0, "", new ArrayList<GroupInfo>());
    }
}

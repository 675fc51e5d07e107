// Stands in for the JMessage SDK's friend-list request; the IM stand-in server keeps no friend lists.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.message.CallbackUtil;

import java.util.ArrayList;
import java.util.List;

public class GetFriendListTask {
    private final RequestCallback<List<UserInfo>> callback;

    public GetFriendListTask(RequestCallback<List<UserInfo>> callback, boolean async) {
        this.callback = callback;
    }

    public void execute() {
        CallbackUtil.doCompleteCallback(callback, 0, "", new ArrayList<UserInfo>());
    }
}

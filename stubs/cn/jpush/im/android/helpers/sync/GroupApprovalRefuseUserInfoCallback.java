// Stands in for the JMessage SDK's callback that posts a GroupApprovalRefuseEvent once the users it names are loaded.
package cn.jpush.im.android.helpers.sync;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalRefuseEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;

import java.util.List;

public class GroupApprovalRefuseUserInfoCallback extends GetUserInfoListCallback {
    private final GroupApprovalRefuseEvent.Builder builder;

    public GroupApprovalRefuseUserInfoCallback(GroupApprovalHelper helper, GroupApprovalRefuseEvent.Builder builder) {
        super(false);
        this.builder = builder;
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, List<UserInfo> users) {
        EventBus.getDefault().post(builder.build());
    }
}

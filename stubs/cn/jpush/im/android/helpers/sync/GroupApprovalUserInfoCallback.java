// Stands in for the JMessage SDK's callback that posts a GroupApprovalEvent once the users it names are loaded.
package cn.jpush.im.android.helpers.sync;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.event.GroupApprovalEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;

import java.util.List;

public class GroupApprovalUserInfoCallback extends GetUserInfoListCallback {
    private final GroupApprovalEvent.Builder builder;

    public GroupApprovalUserInfoCallback(GroupApprovalHelper helper, GroupApprovalEvent.Builder builder) {
        super(false);
        this.builder = builder;
    }

    @Override
    public void gotResult(int responseCode, String responseMessage, List<UserInfo> users) {
        EventBus.getDefault().post(builder.build());
    }
}

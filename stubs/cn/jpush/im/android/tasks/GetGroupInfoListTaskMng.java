// Stands in for the JMessage SDK's batch group-info bookkeeping.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.model.GroupInfo;

public class GetGroupInfoListTaskMng {
    /** A group asked for, and its info once the server answered. */
    public static class GroupEntity {
        final long groupId;
        GroupInfo info;

        public GroupEntity(long groupId, GroupInfo info) {
            this.groupId = groupId;
            this.info = info;
        }
    }
}

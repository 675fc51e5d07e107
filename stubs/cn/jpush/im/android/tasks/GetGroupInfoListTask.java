// Stands in for the JMessage SDK's batch group-info request: asks the IM stand-in server for each group.
package cn.jpush.im.android.tasks;

import android.content.Context;

import java.util.Map;

public class GetGroupInfoListTask {
    public interface GetGroupInfoInBatchCallback {
        void gotResult(int responseCode, String responseMessage, Map<Long, GetGroupInfoListTaskMng.GroupEntity> result);
    }

    private final Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups;
    private final GetGroupInfoInBatchCallback callback;

    public GetGroupInfoListTask(Context context, Map<Long, GetGroupInfoListTaskMng.GroupEntity> groups,
                                GetGroupInfoInBatchCallback callback, boolean async) {
        this.groups = groups;
        this.callback = callback;
    }

    /** Fills in the info of each group the server knows. */
    public void execute() {
        for (GetGroupInfoListTaskMng.GroupEntity entity : groups.values()) {
            entity.info = GetGroupInfoTask.find(entity.groupId);
        }
        callback.gotResult(0, "", groups);
    }
}

// Stands in for JMessage SDK's GroupApprovedNotificationEvent (a join request was approved).
package cn.jpush.im.android.api.event;

import java.util.List;

/**
 * The fields have no getters in this stub, unlike the JMessage SDK's event.
 */
public class GroupApprovedNotificationEvent {
    private final boolean agreed;
    private final long approvalEventId;
    private final long groupId;
    private final long operatorUid;
    private final List<Long> approvedUids;

    public GroupApprovedNotificationEvent(boolean agreed, long approvalEventId, long groupId, long operatorUid,
                                          List<Long> approvedUids) {
        this.agreed = agreed;
        this.approvalEventId = approvalEventId;
        this.groupId = groupId;
        this.operatorUid = operatorUid;
        this.approvedUids = approvedUids;
    }
}

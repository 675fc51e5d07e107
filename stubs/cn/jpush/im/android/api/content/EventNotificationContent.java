// Stands in for JMessage SDK's EventNotificationContent (a group event shown in the chat).
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.List;

public class EventNotificationContent extends MessageContent {
    /**
     * This stub lists only four event types; the JMessage SDK's enum has more, such as
     * group_info_updated.
     */
    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit, unknown
    }

    protected long groupID;
    protected long operator;
    protected EventNotificationType eventNotificationType;
    protected List<String> userNames;
    protected List<String> userDisplayNames;
    protected List<String> otherMemberDisplayNames;
    protected boolean isContainsMyself;

    public EventNotificationContent() {
        contentType = ContentType.eventNotification;
    }
}

/*
 * Builds notification content for a group membership event: the operator, the affected users and
 * their display names, whether the current user is among them, and the display names of other
 * members to notify. create is the entry point. It checks the lists, resolves names through
 * CallbackUtil.getDisplayNames, trims the notify list and passes everything to the public
 * constructor.
 */
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.message.CallbackUtil;
import cn.jpush.im.android.message.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GroupEventContent extends EventNotificationContent {

    private static final String logMessage;
    private static final String TAG;

    // XOR-decodes the log message
    static {
        char[] chars = "".toCharArray();
        int[] key = {122, 58, 70, 90, 114};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        } while (i < chars.length);
        logMessage = new String(chars).intern();
        TAG = GroupEventContent.class.getSimpleName();
    }

    /**
     * The private constructor fixes contentType to eventNotification; the public one adds the
     * other members' names.
     */
    private GroupEventContent(long gid, long opUid, EventNotificationType eventType, List<String> userNames, List<String> userDisplayNames, boolean containsMyself) {
        this.groupID = gid;
        this.operator = opUid;
        this.eventNotificationType = eventType;
        this.userNames = userNames;
        this.userDisplayNames = userDisplayNames;
        this.isContainsMyself = containsMyself;
        this.contentType = ContentType.eventNotification;
    }

    public GroupEventContent(long gid, long opUid, EventNotificationType eventType, List<String> userNames, List<String> userDisplayNames, boolean containsMyself, List<String> otherMemberDisplayNames) {
        this(gid, opUid, eventType, userNames, userDisplayNames, containsMyself);
        this.otherMemberDisplayNames = otherMemberDisplayNames;
    }

    public static GroupEventContent create(long gid, long opUid, EventNotificationType eventType, List<Long> uids, List<String> unames, Collection<Long> notifyTarget) {
        // If either list is empty, create logs and returns null, so callers must handle null.
        if (uids.isEmpty() || unames.isEmpty()) {
            Logger.debug(TAG, logMessage);
            return null;
        }
        List<String> pNames = CallbackUtil.getDisplayNames(uids);
        // Long.valueOf boxes the uid so contains compares it against the list's Long elements.
        boolean isContainsMyself = uids.contains(Long.valueOf(ImCore.getMyUid()));
        List<String> otherMemberDisplayNames = null;
        // A null notifyTarget leaves otherMemberDisplayNames null.
        if (notifyTarget != null) {
            List<Long> nUids = null;
            // Caps the list at 300 uids: 450 targets keep the first 300 in iteration order, and
            // exactly 300 are not cut.
            if (notifyTarget.size() > 300) {
                Long[] uidArray = new Long[notifyTarget.size()];
                notifyTarget.toArray(uidArray);
                // The copy into an ArrayList is needed because Arrays.asList is fixed-size and
                // remove would throw UnsupportedOperationException; it also leaves notifyTarget
                // unchanged.
                nUids = new ArrayList<Long>(Arrays.asList(
                        Arrays.copyOf(uidArray, 300)));
            } else {
                nUids = new ArrayList<Long>(notifyTarget);
            }
            // Boxing selects remove(Object) rather than remove(int), and each call drops one
            // occurrence, so 300 uids can yield 298 names.
            nUids.remove(Long.valueOf(opUid));
            nUids.remove(Long.valueOf(ImCore.getMyUid()));
            otherMemberDisplayNames = CallbackUtil.getDisplayNames(nUids);
        }

        // unames become userNames and the resolved pNames become the display names.
        return new GroupEventContent(gid, opUid, eventType, unames, pNames, isContainsMyself, otherMemberDisplayNames);
    }
}

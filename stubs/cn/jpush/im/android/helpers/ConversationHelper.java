// Stands in for the JMessage SDK's request bookkeeping: the IM requests waiting for their reply, by request id.
package cn.jpush.im.android.helpers;

import cn.jpush.im.android.message.task.MessageAction;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConversationHelper {
    public static final Map<Long, MessageAction> pendingActions = new ConcurrentHashMap<Long, MessageAction>();

    /** A new login: nothing of the last session waits for a reply any more. */
    public static void onLogin() {
        pendingActions.clear();
    }
}

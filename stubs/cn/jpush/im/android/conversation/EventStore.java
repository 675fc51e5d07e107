// Stands in for the JMessage SDK's store of sync events already handled, so none is handled twice.
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.protocol.proto.ProtoMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventStore {
    private static final EventStore instance = new EventStore();
    /** When each handled event happened, by "uid/eventId". */
    private final Map<String, Long> handled = new HashMap<String, Long>();

    public static EventStore getInstance() {
        return instance;
    }

    public synchronized boolean hasEvent(long uid, long eventId) {
        return handled.containsKey(uid + "/" + eventId);
    }

    public synchronized void markEvent(long uid, long eventId, long time) {
        handled.put(uid + "/" + eventId, time);
    }

    public synchronized void saveEvents(long uid, List<ProtoMessages.ProtocolEvent> events) {
        for (ProtoMessages.ProtocolEvent event : events) {
            markEvent(uid, event.getEventId(), event.getCTime());
        }
    }
}

// Stands in for the JMessage SDK's base of sync-event handlers: events are collected, then processed.
package cn.jpush.im.android.helpers.sync;

import cn.jpush.im.android.protocol.proto.ProtoMessages;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

public abstract class BaseHelper {
    /** Set when the last sync failed: handlers then fetch whole lists again. */
    protected boolean retry;

    protected abstract void collectEvents(String key, List<ProtoMessages.ProtocolEvent> events, int total);

    protected abstract void processEvents(List<ProtoMessages.ProtocolEvent> events, BasicCallback callback);
}

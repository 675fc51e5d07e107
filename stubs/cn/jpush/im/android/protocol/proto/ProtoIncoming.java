// Stands in for the JMessage SDK's ProtoIncoming protobufs: the incoming message, as ProtoIncomingMessage reads it.
package cn.jpush.im.android.protocol.proto;

import cn.jpush.im.android.protocol.im.incoming.ProtoIncomingMessage;

public class ProtoIncoming {
    public static class IncomingMessage extends ProtoIncomingMessage {
    }
}

// Stands in for the JMessage SDK's incoming-message protobuf: a message pushed to this user.
package cn.jpush.im.android.protocol.im.incoming;

import com.google.protobuf.ByteString;

public class ProtoIncomingMessage {
    private long fromUid;
    private ByteString content = ByteString.EMPTY;
    private long timestamp;
    private long serverMsgId;

    public long getFromUid() {
        return fromUid;
    }

    /** The message as JSON. */
    public ByteString getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getServerMsgId() {
        return serverMsgId;
    }
}

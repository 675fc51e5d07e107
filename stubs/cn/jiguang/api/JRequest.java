// Stands in for JCore's JRequest: a request frame (version, command, request id) with a body the subclass writes.
package cn.jiguang.api;

import java.nio.ByteBuffer;

public abstract class JRequest {
    private static final int MAX_BODY = 8 * 1024;

    protected final int version;
    protected final int command;
    protected final long rid;
    protected ByteBuffer body = ByteBuffer.allocate(MAX_BODY);

    public JRequest(int version, int command, long rid) {
        this.version = version;
        this.command = command;
        this.rid = rid;
    }

    public abstract String getName();

    /** Whether the body starts with a result code. */
    protected abstract boolean isNeedParseeErrorMsg();

    public abstract void parseBody();

    public abstract void writeBody();

    protected final void writeInt2(int value) {
        body.putShort((short) value);
    }

    protected final void writeBytes(byte[] bytes) {
        body.put(bytes);
    }
}

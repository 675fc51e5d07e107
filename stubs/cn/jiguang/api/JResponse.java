// Stands in for JCore's JResponse: a reply frame; its body may start with a result code.
package cn.jiguang.api;

import java.nio.ByteBuffer;

public abstract class JResponse {
    protected final byte[] head;
    protected ByteBuffer body;
    protected int code;

    public JResponse(ByteBuffer body, byte[] head) {
        this.body = body;
        this.head = head;
    }

    public abstract String getName();

    /** Whether the body starts with a result code. */
    protected abstract boolean isNeedParseeErrorMsg();

    public void parseBody() {
        if (isNeedParseeErrorMsg()) {
            code = body.getShort();
        }
    }

    public void writeBody() {
        if (isNeedParseeErrorMsg()) {
            writeInt2(code);
        }
    }

    protected final void writeInt2(int value) {
        body.putShort((short) value);
    }

    protected final void writeBytes(byte[] bytes) {
        body.put(bytes);
    }
}

// Stands in for the JMessage SDK's MessageFlags protobuf: how the server handles a sent message.
package cn.jpush.im.android.core.protocol.packet;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MessageFlags {
    private boolean noOffline;
    private boolean noNotification;
    private boolean needReceipt;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Fields: 1 noOffline, 2 noNotification, 3 needReceipt. */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            // All three flags are written even when false, unlike generated protobuf code, which
            // leaves out fields that were never set.
            out.writeBool(1, noOffline);
            out.writeBool(2, noNotification);
            out.writeBool(3, needReceipt);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final MessageFlags message = new MessageFlags();

        public Builder setNoOffline(boolean value) {
            message.noOffline = value;
            return this;
        }

        public Builder setNoNotification(boolean value) {
            message.noNotification = value;
            return this;
        }

        public Builder setNeedReceipt(boolean value) {
            message.needReceipt = value;
            return this;
        }

        public MessageFlags build() {
            return message;
        }
    }
}

// Stands in for the JMessage SDK's MessagePacket protobuf: a message sent to the server.
package cn.jpush.im.android.core.protocol.packet;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MessagePacket {
    private long messageId;
    private TextContent content;
    private MessageFlags flags;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Fields: 1 messageId, 2 content, 3 flags. */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeInt64(1, messageId);
            if (content != null) {
                out.writeByteArray(2, content.toByteArray());
            }
            if (flags != null) {
                out.writeByteArray(3, flags.toByteArray());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final MessagePacket message = new MessagePacket();

        public Builder setMessageId(long value) {
            message.messageId = value;
            return this;
        }

        public Builder setContent(TextContent value) {
            message.content = value;
            return this;
        }

        public Builder setFlags(MessageFlags value) {
            message.flags = value;
            return this;
        }

        /**
         * The builder's own message comes back, so later setters change it too, unlike protobuf,
         * whose built messages stay fixed.
         */
        public MessagePacket build() {
            return message;
        }
    }
}

// Stands in for the JMessage SDK's DeleteMessagesProto protobuf: messages to delete on the server.
package cn.jpush.im.android.core.protocol.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeleteMessagesProto {
    private List<Long> messageIds = new ArrayList<Long>();

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Fields: 1 messageIds. */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            for (Long id : messageIds) {
                out.writeInt64(1, id);
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final DeleteMessagesProto message = new DeleteMessagesProto();

        public Builder addAllMessageIds(List<Long> values) {
            message.messageIds.addAll(values);
            return this;
        }

        /**
         * The built message is the builder's own, so a later addAllMessageIds call also grows it;
         * a protobuf build() shares nothing with its builder.
         */
        public DeleteMessagesProto build() {
            return message;
        }
    }
}

// Stands in for the JMessage SDK's ImProtos protobufs used here: the chat-room request.
package cn.jpush.im.android.core.protocol;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImProtos {
    public static class ChatRoomRequest {
        private long roomId;

        public static Builder newBuilder() {
            return new Builder();
        }

        /** Fields: 1 roomId. */
        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                out.writeInt64(1, roomId);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public static class Builder {
            private final ChatRoomRequest message = new ChatRoomRequest();

            public Builder setRoomId(long value) {
                message.roomId = value;
                return this;
            }

            public ChatRoomRequest build() {
                // Hands back the builder's own message, so later setRoomId calls change it too; a
                // protobuf build() returns a separate message.
                return message;
            }
        }
    }
}

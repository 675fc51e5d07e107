// Stands in for the JMessage SDK's TextContent protobuf: a sent text with its notification.
package cn.jpush.im.android.core.protocol.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TextContent {
    private ByteString text = ByteString.EMPTY;
    private NotificationInfo notification;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Fields: 1 text, 2 notification. */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            // The text is written even when empty, unlike generated protobuf code, which leaves
            // out a field that was never set.
            out.writeBytes(1, text);
            if (notification != null) {
                out.writeByteArray(2, notification.toByteArray());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final TextContent message = new TextContent();

        public Builder setText(ByteString value) {
            message.text = value;
            return this;
        }

        public Builder setNotification(NotificationInfo value) {
            message.notification = value;
            return this;
        }

        public TextContent build() {
            return message;
        }
    }
}

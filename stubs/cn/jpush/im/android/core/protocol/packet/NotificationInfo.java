// Stands in for the JMessage SDK's NotificationInfo protobuf: the notification a sent message raises.
package cn.jpush.im.android.core.protocol.packet;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NotificationInfo {
    private boolean customEnabled;
    private ByteString atPrefix = ByteString.EMPTY;
    private ByteString text = ByteString.EMPTY;
    private ByteString title = ByteString.EMPTY;

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Fields: 1 customEnabled, 2 atPrefix, 3 text, 4 title. */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeBool(1, customEnabled);
            out.writeBytes(2, atPrefix);
            out.writeBytes(3, text);
            out.writeBytes(4, title);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final NotificationInfo message = new NotificationInfo();

        public Builder setCustomEnabled(boolean value) {
            message.customEnabled = value;
            return this;
        }

        /**
         * A null is stored here and fails only later, when toByteArray writes it, whereas a
         * generated protobuf setter throws NullPointerException at once.
         */
        public Builder setAtPrefix(ByteString value) {
            message.atPrefix = value;
            return this;
        }

        public Builder setText(ByteString value) {
            message.text = value;
            return this;
        }

        public Builder setTitle(ByteString value) {
            message.title = value;
            return this;
        }

        public NotificationInfo build() {
            return message;
        }
    }
}

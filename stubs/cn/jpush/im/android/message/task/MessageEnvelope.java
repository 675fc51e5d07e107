// Stands in for the JMessage SDK's IM packet envelope: command, version, user id, app key, result status and body.
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.core.protocol.ImProtos;
import cn.jpush.im.android.core.protocol.login.Login;
import cn.jpush.im.android.core.protocol.packet.MessagePacket;
import cn.jpush.im.android.core.protocol.proto.DeleteMessagesProto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MessageEnvelope {
    public Status status;
    /** The same status; some replies are read under this name. */
    public Status response;
    public long uid;
    private final Packet packet;
    private final Object body;

    public MessageEnvelope(int command, int version, long uid, String appKey, Object body) {
        this.uid = uid;
        this.body = body;
        this.packet = new Packet();
        packet.command = command;
        packet.version = version;
        packet.uid = uid;
        packet.appKey = appKey == null ? "" : appKey;
        packet.body = ByteString.copyFrom(bodyBytes(body));
        status = response = new Status(0, ByteString.EMPTY);
    }

    /** A reply, as MessageCodec decoded it; a login reply's body is read as Login. */
    public MessageEnvelope(Object decoded) throws InvalidProtocolBufferException {
        this.packet = (Packet) decoded;
        this.uid = packet.uid;
        this.status = this.response = new Status(packet.code, packet.message);
        this.body = packet.command == 1 ? Login.parseFrom(packet.body) : packet.body;
    }

    public Object getBody() {
        return body;
    }

    public int getVersion() {
        return packet.version;
    }

    public Packet getPacket() {
        return packet;
    }

    private static byte[] bodyBytes(Object body) {
        if (body instanceof Login) {
            return ((Login) body).toByteArray();
        } else if (body instanceof MessagePacket) {
            return ((MessagePacket) body).toByteArray();
        } else if (body instanceof DeleteMessagesProto) {
            return ((DeleteMessagesProto) body).toByteArray();
        } else if (body instanceof ImProtos.ChatRoomRequest) {
            return ((ImProtos.ChatRoomRequest) body).toByteArray();
        }
        return new byte[0];
    }

    /** The envelope on the wire. Fields: 1 command, 2 version, 3 uid, 4 appKey, 5 code, 6 message, 7 body. */
    public static class Packet {
        public int command;
        public int version;
        public long uid;
        public String appKey = "";
        public int code;
        public ByteString message = ByteString.EMPTY;
        public ByteString body = ByteString.EMPTY;

        /**
         * Generated protobuf code leaves out fields that are still at their defaults, but this
         * writes all seven fields every time, zeros and empty strings included. The bytes can
         * therefore be longer than a generated message's, though they decode to the same values.
         */
        public byte[] toByteArray() {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                CodedOutputStream out = CodedOutputStream.newInstance(bytes);
                out.writeInt32(1, command);
                out.writeInt32(2, version);
                out.writeInt64(3, uid);
                out.writeString(4, appKey);
                out.writeInt32(5, code);
                out.writeBytes(6, message);
                out.writeBytes(7, body);
                out.flush();
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Status {
        private final int code;
        private final ByteString message;

        Status(int code, ByteString message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public ByteString getMessage() {
            return message;
        }
    }
}

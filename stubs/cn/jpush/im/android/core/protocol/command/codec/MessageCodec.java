// Stands in for the JMessage SDK's codec of IM packets (the envelope MessageEnvelope.Packet writes).
package cn.jpush.im.android.core.protocol.command.codec;

import cn.jpush.im.android.message.task.MessageEnvelope;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MessageCodec {
    /** Reads the rest of the buffer as a MessageEnvelope.Packet; MessageEnvelope(Object) takes the result. */
    public static Object decode(ByteBuffer buffer) throws InvalidProtocolBufferException {
        MessageEnvelope.Packet p = new MessageEnvelope.Packet();
        try {
            CodedInputStream in = CodedInputStream.newInstance(buffer);
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1:
                        p.command = in.readInt32();
                        break;
                    case 2:
                        p.version = in.readInt32();
                        break;
                    case 3:
                        p.uid = in.readInt64();
                        break;
                    case 4:
                        p.appKey = in.readString();
                        break;
                    case 5:
                        p.code = in.readInt32();
                        break;
                    case 6:
                        p.message = in.readBytes();
                        break;
                    case 7:
                        p.body = in.readBytes();
                        break;
                    default:
                        in.skipField(tag);
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage());
        }
        return p;
    }
}

/*
 * Frames a MessageEnvelope for the JRequest transport. writeBody writes a two-byte length followed
 * by the envelope packet's protobuf bytes. parseBody reads that short and decodes the rest of the
 * body back into an envelope. The constructor passes the fixed values 1 and 100 with the request
 * id to JRequest. The name and log text come from a three-entry table filled once in the static
 * block, and a decode failure is logged with the body bytes and leaves the previous message in
 * place.
 */
package cn.jpush.im.android.protocol.request;

import cn.jiguang.api.JRequest;
import cn.jpush.im.android.core.protocol.command.codec.MessageCodec;
import cn.jpush.im.android.message.task.MessageEnvelope;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlUtils;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public final class MessageRequest extends JRequest {
    /**
     * Index 1 is the name and the failure log tag, 2 prefixes the sub-code debug log, and 0
     * prefixes the decode-failure log.
     */
    private static final String[] strings;

    /**
     * Holds either the length written by writeBody or the short read by parseBody.
     */
    int subCode;
    MessageEnvelope message;

    // Decodes the XOR-obfuscated string table.
    static {
        // The table is filled in slot order: state -1 fills slot 0 and moves to state 0, state 0
        // fills slot 1 and moves to state 1, and state 1 fills slot 2 and publishes the array.
        String[] decoded = new String[3];
        String source = "";
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int index = 0;
            int decoding;
            // For longer arrays the flag starts at 0 and is set on the next pass, since index 0 is
            // below the length. Both paths reach the XOR loop before the end check.
            if (length <= 1) {
                decoding = 1;
            } else {
                decoding = 0;
            }
            while (true) {
                if (decoding != 0) {
                    int position = index;
                    while (true) {
                        char ch = chars[index];
                        int mod = position % 5;
                        // The key depends on the position modulo 5: 0 gives 119, 1 gives 3, 2
                        // gives 104, 3 gives 27 and 4 gives 87.
                        chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 87 : 27 : 104 : 3 : 119));
                        position++;
                        if (length != 0) {
                            break;
                        }
                        index = length;
                    }
                    index = position;
                    decoding = 0;
                    continue;
                }
                // When every character has been processed, the current state decides which slot
                // gets the string and what the next state is.
                if (length <= index) {
                    String result = new String(chars).intern();
                    if (state != 0) {
                        if (state != 1) {
                            decoded[slot] = result;
                            source = "";
                            state = 0;
                            slot = 1;
                            break;
                        }
                        decoded[slot] = result;
                        strings = decoded;
                        break outer;
                    }
                    decoded[slot] = result;
                    source = "";
                    state = 1;
                    slot = 2;
                    break;
                }
                decoding = 1;
            }
        }
    }

    public MessageRequest(long requestId, MessageEnvelope message) {
        // The fixed values 1 and 100 and the request id go to JRequest; only the envelope is
        // stored here.
        super(1, 100, requestId);
        this.message = message;
    }

    public final MessageEnvelope getMessage() {
        return this.message;
    }

    public final void setMessage(MessageEnvelope message) {
        this.message = message;
    }

    @Override
    public final String getName() {
        return strings[1];
    }

    @Override
    protected final boolean isNeedParseeErrorMsg() {
        return false;
    }

    @Override
    public final void parseBody() {
        // getShort is signed, so a two-byte value above 32767 comes back negative; for example,
        // bytes 0x9C 0x40 read as -25536.
        this.subCode = this.body.getShort();
        Logger.debug("", new StringBuilder(String.valueOf(strings[2])).append(this.subCode).toString());
        ByteBuffer buffer = this.body;
        try {
            // Decoding consumes whatever remains of the body after the two-byte sub-code.
            message = new MessageEnvelope(MessageCodec.decode(buffer));
            return;
        } catch (InvalidProtocolBufferException e) {
            // array() returns the whole backing array, so the log includes bytes before the
            // current position.
            Logger.warn(strings[1], new StringBuilder(String.valueOf(strings[0])).append(SqlUtils.bytesToString(buffer.array())).toString());
            e.printStackTrace();
            // On failure the message field keeps its earlier value, which may be the envelope
            // given to the constructor.
            return;
        }
    }

    @Override
    public final void writeBody() {
        // A null message writes nothing, not even the length.
        if (this.message != null) {
            byte[] protobuf = this.message.getPacket().toByteArray();
            // subCode is reused to hold the byte count, which is then written as two bytes ahead
            // of the payload.
            this.subCode = protobuf.length;
            writeInt2(this.subCode);
            writeBytes(protobuf);
        }
    }
}

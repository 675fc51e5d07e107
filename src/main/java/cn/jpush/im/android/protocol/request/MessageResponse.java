/*
 * Does the same framing as MessageRequest on the JResponse side, but parseBody and writeBody call
 * super first. The two-byte length and the protobuf packet therefore come after whatever the
 * superclass reads or writes. A seven-entry table built once in the static block supplies the
 * name, the log tags and the pieces used by toString. toString puts the envelope's description, or
 * a placeholder when there is none, between two fixed pieces and then appends the superclass's
 * string. A decode failure is logged at debug level and leaves message unchanged.
 */
package cn.jpush.im.android.protocol.request;

import cn.jiguang.api.JResponse;
import cn.jpush.im.android.core.protocol.command.codec.MessageCodec;
import cn.jpush.im.android.message.task.MessageEnvelope;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.SqlUtils;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

public final class MessageResponse extends JResponse {
    /**
     * Index 6 is the name and the write log tag, 5 prefixes the written length, 3 and 4 are the
     * decode-failure tag and prefix, 0 is the null placeholder, and 1 and 2 surround the envelope
     * in toString.
     */
    private static final String[] strings;

    /**
     * Holds the short read by parseBody or the byte count written by writeBody.
     */
    int subCode;
    /**
     * Stays null until parseBody decodes an envelope successfully; no setter is provided.
     */
    MessageEnvelope message;

    // Decodes the XOR-obfuscated string table.
    static {
        // The states fill the slots strictly in order. State -1 fills slot 0, and each state n
        // from 0 to 4 fills slot n+1 and moves to state n+1. State 5 fills slot 6 and publishes
        // the array.
        String[] decoded = new String[7];
        String source = "";
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = source.toCharArray();
            int length = chars.length;
            int index = 0;
            int decoding;
            // Arrays longer than one character start with the flag at 0 and get it set on the next
            // pass, so both paths run the XOR loop.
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
                        // The key depends on the position modulo 5: 0 gives 11, 1 gives 53, 2
                        // gives 83, 3 gives 103 and 4 gives 45.
                        chars[index] = (char) (ch ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 45 : 103 : 83 : 53 : 11));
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
                // Once the index reaches the length, the state picks the slot for this string and
                // the next state.
                if (length <= index) {
                    String result = new String(chars).intern();
                    if (state != 0) {
                        if (state != 1) {
                            if (state != 2) {
                                if (state != 3) {
                                    if (state != 4) {
                                        if (state != 5) {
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
                                    slot = 6;
                                    source = "";
                                    state = 5;
                                    break;
                                }
                                decoded[slot] = result;
                                source = "";
                                state = 4;
                                slot = 5;
                                break;
                            }
                            decoded[slot] = result;
                            source = "";
                            state = 3;
                            slot = 4;
                            break;
                        }
                        decoded[slot] = result;
                        source = "";
                        state = 2;
                        slot = 3;
                        break;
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

    public MessageResponse(byte[] buffer, ByteBuffer body) {
        // The arguments reach the superclass in reverse order: the body first, then the raw bytes.
        super(body, buffer);
    }

    public final MessageEnvelope getMessage() {
        return this.message;
    }

    @Override
    public final String getName() {
        return strings[6];
    }

    @Override
    protected final boolean isNeedParseeErrorMsg() {
        return false;
    }

    @Override
    public final void parseBody() {
        // The superclass parses its part first, so the short below is read from the position it
        // leaves.
        super.parseBody();
        // This is a signed read: a stored value of 0xFFFF gives -1.
        this.subCode = this.body.getShort();
        ByteBuffer buffer = this.body;
        try {
            // The field changes only when decoding succeeds.
            message = new MessageEnvelope(MessageCodec.decode(buffer));
            return;
        } catch (InvalidProtocolBufferException e) {
            // Logs the full backing array at debug level, not only the unread part.
            Logger.debug(strings[3], new StringBuilder(String.valueOf(strings[4])).append(SqlUtils.bytesToString(buffer.array())).toString());
            e.printStackTrace();
            return;
        }
    }

    @Override
    public final String toString() {
        // strings[0] stands in when no envelope has been decoded, so toString works before
        // parseBody.
        String simpleName = message == null ? strings[0] : message.toString();
        return new StringBuilder(String.valueOf(strings[1])).append(simpleName).append(strings[2]).append(super.toString()).toString();
    }

    @Override
    public final void writeBody() {
        // The superclass writes first, so the length and payload follow its output.
        super.writeBody();
        // With no message, only the superclass's body is written.
        if (this.message != null) {
            byte[] buffer = this.message.getPacket().toByteArray();
            this.subCode = buffer.length;
            // Logs the length before writing it and the payload.
            Logger.debug(strings[6], new StringBuilder(String.valueOf(strings[5])).append(this.subCode).toString());
            writeInt2(this.subCode);
            writeBytes(buffer);
        }
    }
}

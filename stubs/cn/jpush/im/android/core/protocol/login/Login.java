// Stands in for the JMessage SDK's Login protobuf: the login request, and in the reply the devices logged in.
package cn.jpush.im.android.core.protocol.login;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Login {
    private int loginType;
    private ByteString username = ByteString.EMPTY;
    private ByteString appKey = ByteString.EMPTY;
    private ByteString password = ByteString.EMPTY;
    private final List<LoginDevice> devices = new ArrayList<LoginDevice>();

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Hands out the live list, which callers can change; a generated protobuf getter returns an
     * unmodifiable list.
     */
    public List<LoginDevice> getDevicesList() {
        return devices;
    }

    /** Fields: 1 loginType, 2 username, 3 appKey, 4 password; a reply also has 5 devices (repeated). */
    public byte[] toByteArray() {
        // Field 5 is never written, so a parsed reply serialized again loses its devices, unlike
        // generated protobuf code, which writes every field it holds.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(bytes);
            out.writeInt32(1, loginType);
            out.writeBytes(2, username);
            out.writeBytes(3, appKey);
            out.writeBytes(4, password);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Login parseFrom(ByteString data) throws InvalidProtocolBufferException {
        Login login = new Login();
        try {
            CodedInputStream in = data.newCodedInput();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                switch (WireFormat.getTagFieldNumber(tag)) {
                    case 1:
                        login.loginType = in.readInt32();
                        break;
                    case 2:
                        login.username = in.readBytes();
                        break;
                    case 3:
                        login.appKey = in.readBytes();
                        break;
                    case 4:
                        login.password = in.readBytes();
                        break;
                    case 5:
                        login.devices.add(LoginDevice.parseFrom(in.readBytes()));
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
        return login;
    }

    public static class Builder {
        private final Login login = new Login();

        public Builder setLoginType(int loginType) {
            login.loginType = loginType;
            return this;
        }

        public Builder setUsername(ByteString username) {
            login.username = username;
            return this;
        }

        public Builder setAppKey(ByteString appKey) {
            login.appKey = appKey;
            return this;
        }

        public Builder setPassword(ByteString password) {
            login.password = password;
            return this;
        }

        public Login build() {
            return login;
        }
    }
}

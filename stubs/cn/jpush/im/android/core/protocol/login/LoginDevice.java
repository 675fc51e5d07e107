// Stands in for the JMessage SDK's LoginDevice protobuf: a device the account is logged in on.
package cn.jpush.im.android.core.protocol.login;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

public class LoginDevice {
    private long deviceId;
    private int platform;
    private int latestType;
    private boolean isLogin;
    private int onlineStatus;
    private int flag;

    public long getDeviceId() {
        return deviceId;
    }

    public int getPlatform() {
        return platform;
    }

    public int getLatestType() {
        return latestType;
    }

    public boolean getIsLogin() {
        return isLogin;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public int getFlag() {
        return flag;
    }

    /** Fields: 1 deviceId, 2 platform, 3 latestType, 4 isLogin, 5 onlineStatus, 6 flag. */
    static LoginDevice parseFrom(ByteString data) throws IOException {
        // This parser is package-private and can throw a plain IOException, while a generated
        // message's public parseFrom throws InvalidProtocolBufferException.
        LoginDevice device = new LoginDevice();
        CodedInputStream in = data.newCodedInput();
        for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
            switch (WireFormat.getTagFieldNumber(tag)) {
                case 1:
                    device.deviceId = in.readInt64();
                    break;
                case 2:
                    device.platform = in.readInt32();
                    break;
                case 3:
                    device.latestType = in.readInt32();
                    break;
                case 4:
                    device.isLogin = in.readBool();
                    break;
                case 5:
                    device.onlineStatus = in.readInt32();
                    break;
                case 6:
                    device.flag = in.readInt32();
                    break;
                default:
                    in.skipField(tag);
            }
        }
        return device;
    }
}

// Stands in for JMessage SDK's DeviceInfo (a device the account is logged in on).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.enums.PlatformType;

/**
 * The fields have no getters in this stub, unlike the JMessage SDK's class.
 */
public class DeviceInfo {
    private final long deviceID;
    private final PlatformType platformType;
    private final int latestType;
    private final boolean isLogin;
    private final int onlineStatus;
    private final int flag;

    public DeviceInfo(long deviceID, PlatformType platformType, int latestType, boolean isLogin, int onlineStatus,
                      int flag) {
        this.deviceID = deviceID;
        this.platformType = platformType;
        this.latestType = latestType;
        this.isLogin = isLogin;
        this.onlineStatus = onlineStatus;
        this.flag = flag;
    }
}

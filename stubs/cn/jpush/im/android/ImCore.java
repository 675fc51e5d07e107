// Stands in for the JMessage SDK's session state: who is logged in, and the notification settings.
package cn.jpush.im.android;

import android.content.Context;

public class ImCore {
    /** Nothing stored yet. */
    private static final int NONE = -100;

    private static long uid;
    private static String username;
    private static String appKey;
    private static String sdkVersion;
    private static int globalNoDisturb;
    private static int storedFlag = NONE;
    private static int storedMode = NONE;
    private static int savedValue;

    public static Context getAppContext() {
        return UnreadCounter.appContext;
    }

    public static long getCurrentUid() {
        return uid;
    }

    public static long getMyUid() {
        return uid;
    }

    public static void setUid(long value) {
        uid = value;
    }

    public static void setUsername(String value) {
        username = value;
    }

    public static void setAppKey(String value) {
        appKey = value;
    }

    public static void setSdkVersion(String value) {
        sdkVersion = value;
    }

    /** 1 when no message raises a notification. */
    public static int getGlobalNoDisturb() {
        return globalNoDisturb;
    }

    public static void updateSetting(int noDisturb) {
        globalNoDisturb = noDisturb;
    }

    /** Notification defaults (sound, vibration, light); the top bit set means notifications are off. */
    public static int getNotificationFlags() {
        return storedFlag == NONE ? Integer.MAX_VALUE : storedFlag;
    }

    public static int getStoredFlag() {
        return storedFlag;
    }

    public static void setStoredFlag(int flag) {
        storedFlag = flag;
    }

    /** The notification mode of older versions, before the flag. */
    public static int getStoredMode() {
        return storedMode;
    }

    /** Keeps the value a setting request stored on the server. */
    public static void saveValue(int value) {
        savedValue = value;
    }
}

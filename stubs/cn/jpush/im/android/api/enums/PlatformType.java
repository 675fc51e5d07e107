// Stands in for JMessage SDK's PlatformType (the kind of device a login came from).
package cn.jpush.im.android.api.enums;

public enum PlatformType {
    unknown, android, ios, web, pc;

    /** The platform for its number in a login reply; unknown for a number out of range. */
    public static PlatformType getTypeFromValue(int value) {
        return value > 0 && value < values().length ? values()[value] : unknown;
    }
}

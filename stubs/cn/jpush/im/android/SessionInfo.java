// Stands in for the JMessage SDK's session info.
package cn.jpush.im.android;

public class SessionInfo {
    public static long getCurrentUid() {
        return ImCore.getCurrentUid();
    }
}

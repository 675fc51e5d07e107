// Stands in for JCore's JCoreInterface (the push connection): the app key and the connected user's id.
package cn.jiguang.api;

import cn.jpush.im.android.ImCore;
import cn.jpush.im.android.ImServer;

public class JCoreInterface {
    public static String getAppKey() {
        return ImServer.APP_KEY;
    }

    public static long getUid() {
        return ImCore.getCurrentUid();
    }
}

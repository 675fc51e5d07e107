// Stands in for the JMessage SDK's unread counter: the app context, the chat on screen, and the unread total.
package cn.jpush.im.android;

import android.content.Context;

public class UnreadCounter {
    public static Context appContext;
    public static Context applicationContext;
    /** The conversation the user is looking at; its messages raise no notification. */
    public static String chattingTarget;
    private static int total;

    /** Counts the unread messages again. */
    public static void refresh() {
        total = ImServer.getAllUnReadMsgCount();
    }
}

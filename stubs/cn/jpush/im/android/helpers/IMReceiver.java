// Stands in for the JMessage SDK's receiver of taps on message notifications.
package cn.jpush.im.android.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The notifier names the intent's extras from its hidden string table, so they cannot be read here;
 * ImServer.clickNotification posts the NotificationClickEvent that a tap gives.
 */
public class IMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

// Stands in for JMessage SDK's MessageSendingOptions (how a sent message is delivered and notified).
package cn.jpush.im.android.api.options;

public class MessageSendingOptions {
    private boolean customNotificationEnabled;
    private String notificationTitle = "";
    private String notificationText = "";
    private String notificationAtPrefix = "";
    private boolean showNotification = true;
    /**
     * With no setter in this stub this stays true; the JMessage SDK's class has setRetainOffline.
     */
    private boolean retainOffline = true;
    /**
     * Stays false here for lack of a setter; the JMessage SDK's class has setNeedReadReceipt.
     */
    private boolean needReadReceipt;

    public boolean isCustomNotficationEnabled() {
        return customNotificationEnabled;
    }

    public void setCustomNotificationEnabled(boolean enabled) {
        this.customNotificationEnabled = enabled;
    }

    public String getNotificationAtPrefix() {
        return notificationAtPrefix;
    }

    public void setNotificationAtPrefix(String prefix) {
        this.notificationAtPrefix = prefix;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String text) {
        this.notificationText = text;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String title) {
        this.notificationTitle = title;
    }

    public boolean isRetainOffline() {
        return retainOffline;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean show) {
        this.showNotification = show;
    }

    public boolean isNeedReadReceipt() {
        return needReadReceipt;
    }
}

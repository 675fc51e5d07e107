// Stands in for JMessage SDK's MessageBaseEvent (an event about messages, with a result code).
package cn.jpush.im.android.api.event;

public class MessageBaseEvent {
    protected final int responseCode;
    protected final String responseDesc;

    public MessageBaseEvent(int responseCode, String responseDesc) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
    }
}

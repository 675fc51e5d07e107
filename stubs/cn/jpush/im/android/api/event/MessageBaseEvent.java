// Stands in for JMessage SDK's MessageBaseEvent (an event about one message, with a result code).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageBaseEvent {
    protected final int responseCode;
    protected final String responseDesc;
    protected final Message message;

    public MessageBaseEvent(int responseCode, String responseDesc, Message message) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}

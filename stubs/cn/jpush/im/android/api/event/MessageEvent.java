// Stands in for JMessage SDK's MessageEvent (a message came in).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent extends MessageBaseEvent {
    public MessageEvent(int responseCode, String responseDesc, Message message) {
        super(responseCode, responseDesc, message);
    }
}

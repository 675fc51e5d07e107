// Stands in for JMessage SDK's ChatRoomMessageEvent (messages came in to a chat room).
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

import java.util.List;

public class ChatRoomMessageEvent extends MessageBaseEvent {
    private final List<Message> messages;

    public ChatRoomMessageEvent(int responseCode, String responseDesc, List<Message> messages) {
        super(responseCode, responseDesc);
        this.messages = messages;
    }
}

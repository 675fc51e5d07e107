// Stands in for the JMessage SDK's base of message requests: ends a send with the reply's status.
package cn.jpush.im.android.message.task;

import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.options.MessageSendingOptions;

public abstract class BaseMessageOperation extends MessageAction {
    public BaseMessageOperation(int type, long extraId, long requestId) {
        super(type, extraId, requestId);
    }

    /** The message was not sent: marks it failed and reports the code. */
    protected final void reportFailure(Message message, int code, String desc) {
        if (message != null) {
            message.setStatus(MessageStatus.send_fail);
        }
        onFailure(code, desc);
    }

    /** The server replied to a send: the message is sent when the status is 0, failed otherwise. */
    protected final void handleSend(MessageEnvelope envelope, Message message, MessageSendingOptions options) {
        int code = envelope.status.getCode();
        if (message != null) {
            message.setStatus(code == 0 ? MessageStatus.send_success : MessageStatus.send_fail);
        }
        onFailure(code, envelope.status.getMessage().toStringUtf8());
    }
}

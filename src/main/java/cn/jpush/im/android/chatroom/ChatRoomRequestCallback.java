/*
 * Handles the result of the room-info request started by ChatRoomConversation.getTargetInfo and
 * applies it to that conversation. On success it copies the first record into the placeholder
 * targetInfo, sets the title and posts a refresh event. On failure or an empty list it clears
 * targetInfo.
 */
package cn.jpush.im.android.chatroom;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.message.Logger;

import java.util.List;

final class ChatRoomRequestCallback extends RequestCallback {
    private static final String LOG_MESSAGE;
    /**
     * The conversation whose targetInfo and title this callback writes.
     */
    final ChatRoomConversation owner;

    // XOR-decodes the log message
    static {
        char[] chars = "".toCharArray();
        int[] key = {16, 62, 119, 110, 70};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
            i++;
        } while (i < chars.length);
        LOG_MESSAGE = new String(chars).intern();
    }

    ChatRoomRequestCallback(ChatRoomConversation owner) {
        this.owner = owner;
    }

    @Override
    public final void gotResult(int status, String desc, Object result) {
        List<ChatRoomDetails> grs = (List<ChatRoomDetails>) result;
        // A nonzero status means failure. Clearing targetInfo makes the next getTargetInfo build a
        // new placeholder and request again.
        if (status != 0) {
            owner.targetInfo = null;
            Logger.warn(ChatRoomConversation.TAG, LOG_MESSAGE);
        } else if (grs.size() > 0) {
            ((ChatRoomDetails)owner.targetInfo).copyFrom(grs.get(0));
            // The title falls back to targetId when the room has no name.
            owner.title = ((ChatRoomDetails)owner.targetInfo).getName() == null ?
                    owner.targetId : ((ChatRoomDetails)owner.targetInfo).getName();
            // The event tells listeners that the conversation's title and details changed.
            EventBus.getDefault().post(new ConversationRefreshEvent(owner, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED));
        } else {
            owner.targetInfo = null;
            Logger.warn(ChatRoomConversation.TAG, LOG_MESSAGE);
        }
    }
}

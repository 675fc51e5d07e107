// Stands in for the JMessage SDK's chat-room-info request; the IM stand-in server has no chat rooms.
package cn.jpush.im.android.tasks;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.message.CallbackUtil;

import java.util.ArrayList;
import java.util.Set;

public class GetChatRoomInfoTask {
    private final Set<Long> roomIds;
    private final RequestCallback callback;

    public GetChatRoomInfoTask(Set<Long> roomIds, RequestCallback callback, boolean async) {
        this.roomIds = roomIds;
        this.callback = callback;
    }

    /** Answers an empty list: none of the rooms exists. */
    public void execute() {
        CallbackUtil.doCompleteCallback(callback, 0, "", new ArrayList<Object>());
    }
}

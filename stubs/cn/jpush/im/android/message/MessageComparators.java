// Stands in for the JMessage SDK's message orderings.
package cn.jpush.im.android.message;

import cn.jpush.im.android.chatroom.ChatMessage;

import java.util.Comparator;

public class MessageComparators {
    /** Oldest first. */
    public static class MessageTimeComparator implements Comparator<ChatMessage> {
        @Override
        public int compare(ChatMessage a, ChatMessage b) {
            return Long.compare(a.getCreateTime(), b.getCreateTime());
        }
    }
}

// Stands in for the JMessage SDK's queue of notifications held back until the notifier starts.
package cn.jpush.im.android.common;

import java.util.LinkedList;

public class NotificationQueue {
    public int count;
    private final LinkedList<Object> items = new LinkedList<Object>();

    public synchronized void enqueue(Object item) {
        items.addLast(item);
        count = items.size();
    }

    public synchronized boolean hasNext() {
        return !items.isEmpty();
    }

    public synchronized Object dequeue() {
        Object item = items.removeFirst();
        count = items.size();
        return item;
    }

    public synchronized void clear() {
        items.clear();
        count = 0;
    }
}

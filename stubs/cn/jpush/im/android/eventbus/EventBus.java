// Stands in for the event bus inside the JMessage SDK: hands events to receivers' onEvent / onEventMainThread methods.
package cn.jpush.im.android.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventBus {
    private static final EventBus defaultInstance = new EventBus();
    /** Weakly held: the app registers every screen and never unregisters. */
    private final List<WeakReference<Object>> receivers = new ArrayList<WeakReference<Object>>();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    /**
     * A receiver already held is skipped silently here, while the SDK's bus throws when the same
     * receiver registers twice.
     */
    public synchronized void register(Object receiver) {
        for (WeakReference<Object> ref : receivers) {
            if (ref.get() == receiver) {
                return;
            }
        }
        receivers.add(new WeakReference<Object>(receiver));
    }

    public synchronized void unregister(Object receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            Object o = receivers.get(i).get();
            if (o == null || o == receiver) {
                receivers.remove(i);
            }
        }
    }

    /**
     * Calls each receiver's public onEvent(X) with X a type of the event at once, and its onEventMainThread(X)
     * on the main thread (at once when posted there).
     */
    public void post(final Object event) {
        List<Object> targets = new ArrayList<Object>();
        synchronized (this) {
            for (WeakReference<Object> ref : receivers) {
                Object o = ref.get();
                if (o != null) {
                    targets.add(o);
                }
            }
        }
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();
        for (final Object receiver : targets) {
            for (final Method m : receiver.getClass().getMethods()) {
                if (m.getParameterTypes().length != 1 || !m.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                // Only onEvent and onEventMainThread are matched here; the SDK's bus also delivers
                // to onEventBackgroundThread and onEventAsync, which this stub never calls.
                if (m.getName().equals("onEvent") || (onMainThread && m.getName().equals("onEventMainThread"))) {
                    invoke(m, receiver, event);
                } else if (m.getName().equals("onEventMainThread")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            invoke(m, receiver, event);
                        }
                    });
                }
            }
        }
    }

    private static void invoke(Method m, Object receiver, Object event) {
        try {
            m.setAccessible(true);
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}

// Stands in for the JMessage SDK's no-disturb-list request; the IM stand-in server keeps no such list.
package cn.jpush.im.android.tasks;

import java.util.ArrayList;
import java.util.List;

public class GetNoDisturbListTask {
    public interface GetNoDisturbListResultCallback {
        /** The ids of the users and groups whose messages raise no notification. */
        void onResult(List<Long> result);
    }

    private final GetNoDisturbListResultCallback callback;

    public GetNoDisturbListTask(GetNoDisturbListResultCallback callback, boolean async) {
        this.callback = callback;
    }

    public GetNoDisturbListTask(boolean async) {
        this(null, async);
    }

    public void execute() {
        if (callback != null) {
            callback.onResult(new ArrayList<Long>());
        }
    }
}

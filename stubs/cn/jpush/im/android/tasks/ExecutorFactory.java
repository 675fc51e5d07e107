// Stands in for the JMessage SDK's executor factory.
package cn.jpush.im.android.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorFactory {
    public static ExecutorService newExecutorService() {
        return Executors.newCachedThreadPool();
    }
}

/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package apitask;

import com.xiaomi.xms.wearable.tasks.Task;

public final class ApiTaskRunner {
    private ApiTaskRunner() {
    }

    public static <T> Task<T> run(ApiTask<T> task) {
        try {
            task.execute();
        } catch (Exception e) {
            task.taskSource.setException(e);
        }
        return task.getTask();
    }
}

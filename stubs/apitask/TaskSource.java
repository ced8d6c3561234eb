/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package apitask;

import com.xiaomi.xms.wearable.tasks.Task;

public final class TaskSource<T> {
    private final Task<T> task = new Task<>();

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }

    public Task<T> getTask() {
        return task;
    }
}

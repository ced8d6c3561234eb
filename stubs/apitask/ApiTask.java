/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package apitask;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.tasks.Task;

public abstract class ApiTask<T> {
    public final TaskSource<T> taskSource = new TaskSource<>();

    public abstract void execute() throws RemoteException;

    public Task<T> getTask() {
        return taskSource.getTask();
    }
}

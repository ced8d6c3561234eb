/*
 * A thread whose run invokes the function held in task once per start and ignores its Unit result.
 */
package task;



import app.util.LogDrainTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs LogDrainTask.INSTANCE once on this thread instead of the caller's.
 */
public final class LogDrainThread extends Thread {

    public final Function0<Unit> task = LogDrainTask.INSTANCE;

    @Override
    public final void run() {
        task.invoke();
    }
}

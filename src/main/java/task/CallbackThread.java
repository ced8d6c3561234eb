package task;

import callback.GrantCallback;

import core.UnitValue;

import app.util.LogDrainTask;

/**
 * Runs LogDrainTask.INSTANCE once on this thread instead of the caller's.
 */
public final class CallbackThread extends Thread {

    public final GrantCallback<UnitValue> task = LogDrainTask.INSTANCE;

    @Override
    public final void run() {
        task.invoke();
    }
}

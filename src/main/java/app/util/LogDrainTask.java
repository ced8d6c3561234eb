/*
 * Consumer side of FileLogger's queue. invoke loops without end, polling pending and writing each
 * entry with writeEntry, and sleeps 100 ms when nothing is queued, so it occupies whatever thread
 * runs it.
 */
package app.util;

import android.util.Log;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class LogDrainTask
        extends Lambda
        implements Function0 {
    public static final LogDrainTask INSTANCE = new LogDrainTask();

    @Override
    public final Object invoke() {
        // Drains the queue forever, sleeping briefly whenever it is empty
        while (true) {
            // Exceptions, including an interrupted sleep, are logged, and the loop carries on.
            try {
                FileLogger.LogEntry entry = FileLogger.pending.poll();
                if (entry != null) {
                    FileLogger.writeEntry(entry);
                } else {
                    Thread.sleep(100L);
                }
            } catch (Exception e) {
                Log.e("Logger", "处理日志失败", e);
            }
        }
    }

    public LogDrainTask() {
        super(0);
    }
}

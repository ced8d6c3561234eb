/*
 * A Runnable posted to the main handler, where taskType picks the job and payload is cast to match
 * it. Type 0 delivers text to every MessageCenter listener, 1 reports a push-session timeout, 2
 * starts the file logger and its drain thread, and any other value completes a WearableMessenger
 * callback. A payload whose type does not match taskType fails the cast with ClassCastException.
 */
package app.wear;

import android.content.Context;
import android.util.Log;

import task.LogDrainThread;
import app.util.FileLogger;
import app.util.WearableMessenger;

import com.belteria.syclass.ui.message.MessageFragment;

import java.io.File;

public final class MessageTask implements Runnable {
    public final int taskType;
    public final Object payload;
    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                String text = (String) payload;
                // Each listener is called in its own try, so one that throws does not stop
                // delivery to the rest.
                for (MessageCenter.MessageListener listener : MessageCenter.listeners) {
                    try {
                        listener.onMessage(text);
                    } catch (Exception e) {
                        FileLogger.error("WearMessageCenter", "分发消息到回调失败", e);
                    }
                }
                return;
            }
            case 1: {
                MessageFragment.ChunkedPushSession session = (MessageFragment.ChunkedPushSession) payload;
                String sessionId = session.sessionId;
                FileLogger.warn(session.logTag, "等待手环响应超时", "sessionId=" + sessionId + ", phase=" + MessageFragment.PushPhase.phaseName(session.phase) + ", stepRetry=" + session.retryCount);
                // The timeout is logged with the session's phase and retry count before the
                // session is told to handle it.
                session.onTimeout("等待手环响应超时");
                return;
            }
            case 2: {
                Context context = (Context) payload;
                try {
                    // Logs go to a log directory under the app's internal files dir, which is
                    // created if it does not exist.
                    FileLogger.logDir = new File(context.getFilesDir(), "log");
                    if (!FileLogger.logDir.exists()) {
                        FileLogger.logDir.mkdirs();
                        Log.d("Logger", "创建日志目录: " + FileLogger.logDir.getAbsolutePath());
                    }
                    FileLogger.resumeLatestFile();
                    FileLogger.enabled = true;
                    FileLogger.info("Logger", "日志系统初始化完成", null);
                    Thread thread = new LogDrainThread();
                    // As a daemon, the drain thread does not keep the process alive.
                    thread.setDaemon(true);
                    thread.start();
                } catch (Exception e) {
                    // Failures in this setup are reported only to Logcat.
                    Log.e("Logger", "初始化日志系统失败", e);
                }
                return;
            }
            default: {
                // A null callback is skipped; otherwise onComplete runs before onSuccess.
                WearableMessenger.MessageCallback callback = (WearableMessenger.MessageCallback) payload;
                if (callback != null) {
                    callback.onComplete();
                }
                if (callback != null) {
                    callback.onSuccess();
                    return;
                }
                return;
            }
        }
    }

    public MessageTask(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }
}

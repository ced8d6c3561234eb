/*
 * Passes a wearable send result on to a WearableMessenger.MessageCallback. One class serves as
 * both the success and the failure listener, and each outcome is posted to mainHandler so the
 * callback runs on the main thread.
 */
package app.util;

import app.wear.MessageTask;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;
import ui.ResultRunnable;
import kotlin.jvm.internal.Intrinsics;

public final class MessageResultListener
        implements OnSuccessListener,
        OnFailureListener {
    public final WearableMessenger.MessageCallback callback;

    @Override
    public final void onFailure(Exception exception) {
        Intrinsics.checkNotNullParameter(exception, "e");
        WearableMessenger.mainHandler.post(new ResultRunnable(5, callback, exception));
    }

    @Override
    public final void onSuccess(Object result) {
        // The result value is discarded; only the callback is passed on.
        WearableMessenger.mainHandler.post(new MessageTask(3, callback));
    }

    public MessageResultListener(WearableMessenger.MessageCallback callback) {
        this.callback = callback;
    }
}

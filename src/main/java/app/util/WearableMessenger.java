/*
 * Sends a byte payload to a wearable node through the given MessageApi. The outcome reaches the
 * MessageCallback through MessageResultListener, which posts it to the main thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.xms.wearable.message.MessageApi;

public final class WearableMessenger {

    public interface MessageCallback {
        void onSuccess();

        void onFailure(Exception e);

        void onComplete();
    }

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void send(MessageApi messageApi, String nodeId, byte[] data, MessageCallback callback) {
        // Empty data fails at once on the caller's thread, without calling the API.
        if (data.length == 0) {
            callback.onFailure(new IllegalArgumentException("Data is empty"));
        } else {
            messageApi
                    .sendMessage(nodeId, data)
                    .addOnSuccessListener(new MessageResultListener(callback))
                    .addOnFailureListener(new MessageResultListener(callback));
        }
    }
}

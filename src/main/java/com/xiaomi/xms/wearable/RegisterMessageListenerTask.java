/*
 * Registers a listener for messages from a node and records it on the client once the service
 * confirms. The client's messageListener field is shared state. It must be null before
 * registering, it is set only after a successful status, and UnregisterMessageListenerTask clears
 * it. Incoming messages reach the caller's listener through a binder stub that forwards them.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.message.IMessageListener;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;

import apitask.ApiTask;

/**
 * @hide
 */
public final class RegisterMessageListenerTask extends ApiTask<Void> {

    public final WearableApiClient client;
    public final String nodeId;
    public final OnMessageReceivedListener listener;

    public RegisterMessageListenerTask(WearableApiClient client, String nodeId, OnMessageReceivedListener listener) {
        this.client = client;
        this.nodeId = nodeId;
        this.listener = listener;
    }

    @Override
    public final void execute() throws RemoteException {
        // Only one listener per client is allowed. A second registration fails the task through
        // taskSource instead of throwing, and no binder call is made.
        if(client.messageListener != null) {
            taskSource.setException(new IllegalStateException("you have registered"));
            return;
        }

        // This local shadows the listener field, so the stub uses
        // RegisterMessageListenerTask.this.listener to reach the caller's
        // OnMessageReceivedListener.
        IMessageListener listener = new IMessageListener.Stub() {
            @Override
            public final void onMessageReceived(String node, byte[] message) {
                RegisterMessageListenerTask.this.listener.onMessageReceived(node, message);
            }
        };

        IMessageCallback callback = new IMessageCallback.Stub() {
            @Override
            public final void onMessageSent(Status result) {
                if (result.isSuccess()) {
                    taskSource.setResult(null);
                    // The field is updated only on success, so a failed registration leaves it
                    // null and a later attempt can still pass the check above.
                    client.messageListener = RegisterMessageListenerTask.this.listener;
                } else {
                    Exception e = ExceptionUtil.convertStatusToException(result);
                    if(e != null) {
                        taskSource.setException(e);
                    } else {
                        taskSource.setException(new Exception("registerMessageListener failed"));
                    }
                }
            }
        };

        client.wearableInterface.addMessageListener(nodeId, listener, callback);
    }
}

/*
 * Removes the message listener for a node and clears the client's messageListener once the service
 * reports success. That is the same field RegisterMessageListenerTask sets, and it must be
 * non-null here. Otherwise the task fails without contacting the service.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;

import apitask.ApiTask;

/**
 * @hide
 */
public final class UnregisterMessageListenerTask extends ApiTask<Void> {

    public final WearableApiClient client;
    public final String nodeId;

    public UnregisterMessageListenerTask(WearableApiClient client, String nodeId) {
        this.client = client;
        this.nodeId = nodeId;
    }

    @Override
    public final void execute() throws RemoteException {
        if(client.messageListener == null) {
            taskSource.setException(new IllegalStateException("you have not registered"));
            return;
        }

        IMessageCallback callback = new IMessageCallback.Stub() {

            @Override
            public final void onMessageSent(Status result) {
                if (result.isSuccess()) {
                    taskSource.setResult(null);
                    // Clearing only on success keeps the field set after a failed removal, so
                    // unregister can be retried and a new registration is still refused.
                    client.messageListener = null;
                } else {
                    Exception e = ExceptionUtil.convertStatusToException(result);
                    if(e != null) {
                        taskSource.setException(e);
                    } else {
                        taskSource.setException(new Exception("unregisterMessageListener failed"));
                    }
                }
            }
        };

        client.wearableInterface.removeMessageListener(nodeId, callback);
    }
}

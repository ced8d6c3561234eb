/*
 * Sends a notification built from a title and a message to a node and completes with the service's
 * Status on success. execute packs the two strings into a NotificationData, then passes it with a
 * callback to sendNotification. A non-success status becomes an exception, with a generic one used
 * when conversion returns null.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;

import apitask.ApiTask;

/**
 * @hide
 */
public final class SendNotificationTask extends ApiTask<Status> {

    public final WearableApiClient client;
    public final String title;
    public final String message;
    public final String nodeId;

    public SendNotificationTask(WearableApiClient client, String title, String message, String nodeId) {
        this.client = client;
        this.title = title;
        this.message = message;
        this.nodeId = nodeId;
    }

    @Override
    public final void execute() throws RemoteException {
        // Only title and message go into the data; nodeId travels as a separate argument to the
        // service.
        NotificationData data = new NotificationData();
        data.setTitle(title);
        data.setMessage(message);

        INotifyCallback callback = new INotifyCallback.Stub() {

            @Override
            public final void onResult(Status status) {
                if (status.isSuccess()) {
                    // The result is always a successful Status, because failures go to
                    // setException.
                    taskSource.setResult(status);
                } else {
                    Exception e = ExceptionUtil.convertStatusToException(status);
                    if(e != null) {
                        taskSource.setException(e);
                    } else {
                        taskSource.setException(new Exception("send Notification failed"));
                    }
                }
            }
        };

        client.wearableInterface.sendNotification(nodeId, data, callback);
    }
}

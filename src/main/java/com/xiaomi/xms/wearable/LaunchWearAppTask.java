/*
 * Asks the wearable interface to launch the wear app on a node with the given path and turns the
 * single status reply into a Void task. A successful status completes with null, and any other
 * status fails with the converted exception or a generic one. execute does no bond check.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.IWearAppLaunchedCallback;

import apitask.ApiTask;

/**
 * @hide
 */
public final class LaunchWearAppTask extends ApiTask<Void> {

    public final WearableApiClient client;
    public final String nodeId;
    public final String path;

    public LaunchWearAppTask(WearableApiClient client, String nodeId, String path) {
        this.client = client;
        this.nodeId = nodeId;
        this.path = path;
    }

    @Override
    public final void execute() throws RemoteException {
        IWearAppLaunchedCallback callback = new IWearAppLaunchedCallback.Stub() {
            @Override
            public final void onWearAppLaunched(Status status) {
                // Success and failure share one callback here, so the status alone decides the
                // outcome; null is the only value a Void result can hold.
                if(status.isSuccess()) {
                    taskSource.setResult(null);
                } else {
                    Exception e = ExceptionUtil.convertStatusToException(status);
                    if (e != null) {
                        taskSource.setException(e);
                    } else {
                        taskSource.setException(new Exception("launchWearApp failed"));
                    }
                }
            }
        };
        client.wearableInterface.watchWearAppLaunched(nodeId, path, callback);
    }
}

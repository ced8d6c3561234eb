/*
 * Asks the wearable interface, through watchWearAppInstalled, whether the wear app is installed on
 * the given node, and returns a Boolean. The callback either completes the task with the flag or
 * fails it with the converted exception. It falls back to a generic exception when conversion
 * yields null. No bond check is made.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.IWearAppInstalledCallback;

import apitask.ApiTask;

/**
 * @hide
 */
public final class IsWearAppInstalledTask extends ApiTask<Boolean> {

    public final WearableApiClient client;
    public final String nodeId;

    public IsWearAppInstalledTask(WearableApiClient client, String nodeId) {
        this.client = client;
        this.nodeId = nodeId;
    }

    @Override
    public final void execute() throws RemoteException {
        IWearAppInstalledCallback callback = new IWearAppInstalledCallback.Stub() {

            @Override
            public final void onFailure(Status status) {
                Exception e = ExceptionUtil.convertStatusToException(status);
                if(e != null) {
                    taskSource.setException(e);
                } else {
                    taskSource.setException(new Exception("get isWearAppInstalled failed"));
                }
            }

            @Override
            public final void onWearAppInstalled(boolean isInstalled) {
                // Both true and false count as success; only onFailure fails the task.
                taskSource.setResult(isInstalled);
            }
        };

        // The node id goes to the service unchecked, and nothing is validated locally.
        client.wearableInterface.watchWearAppInstalled(nodeId, callback);
    }
}

/*
 * Asks the bonded wearable interface whether one permission is granted on a node and returns the
 * answer as a Boolean task result. execute first requires a bonded interface, then passes a binder
 * callback to checkPermission. The callback later completes the task with the granted flag or
 * fails it with an exception built from the failure status.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;

import apitask.ApiTask;

/**
 * @hide
 */
public final class CheckPermissionTask extends ApiTask<Boolean> {

    public final WearableApiClient client;
    public final String nodeId;
    public final Permission permission;

    public CheckPermissionTask(WearableApiClient client, String nodeId, Permission permission) {
        this.client = client;
        this.nodeId = nodeId;
        this.permission = permission;
    }

    @Override
    public final void execute() throws RemoteException {
        // Without a bonded interface there is nothing to call, so execute throws
        // IllegalStateException before it creates any callback.
        if(client.bondedWearableInterface == null) {
            throw new IllegalStateException("not bond");
        }

        IPermissionCheckCallback callback = new IPermissionCheckCallback.Stub() {
            @Override
            public final void onPermissionGranted(boolean granted) {
                taskSource.setResult(granted);
            }

            @Override
            public final void onFailure(Status result) {
                Exception e = ExceptionUtil.convertStatusToException(result);
                if(e != null) {
                    taskSource.setException(e);
                } else {
                    // convertStatusToException can return null, so this fallback names the
                    // permission, for example "checkPermission X failed" when getName returns X.
                    taskSource.setException(new Exception("checkPermission " + permission.getName() + " failed"));
                }
            }
        };

        client.bondedWearableInterface.checkPermission(nodeId, permission, callback);
    }
}

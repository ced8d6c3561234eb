/*
 * Checks several permissions on a node in one call through the bonded wearable interface and
 * returns one boolean per answer. Like the single-permission check, execute throws
 * IllegalStateException when there is no bonded interface. Otherwise it hands checkPermissions a
 * callback that completes the task with the array or fails it.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;

import apitask.ApiTask;

/**
 * @hide
 */
public final class CheckPermissionsTask extends ApiTask<boolean[]>  {

    public final WearableApiClient client;
    public final String nodeId;
    public final Permission[] permissions;

    public CheckPermissionsTask(WearableApiClient client, String nodeId, Permission[] permissions) {
        this.client = client;
        this.nodeId = nodeId;
        this.permissions = permissions;
    }

    @Override
    public final void execute() throws RemoteException {
        if(client.bondedWearableInterface == null) {
            throw new IllegalStateException("not bond");
        }

        IPermissionsCheckCallback callback = new IPermissionsCheckCallback.Stub() {

            @Override
            public final void onPermissionGranted(boolean[] granted) {
                // The array becomes the task result as received, with no length check against
                // permissions.
                taskSource.setResult(granted);
            }

            @Override
            public final void onFailure(Status result) {
                Exception e = ExceptionUtil.convertStatusToException(result);
                if(e != null) {
                    taskSource.setException(e);
                } else {
                    // Arrays.toString uses each element's toString, giving a message such as
                    // "checkPermission [p1, p2] failed" for a two-element request.
                    taskSource.setException(new Exception("checkPermission " + java.util.Arrays.toString(permissions) + " failed"));
                }
            }
        };
        client.bondedWearableInterface.checkPermissions(nodeId, permissions, callback);
    }
}

/*
 * Asks the wearable interface to request permissions on a node and completes with the permissions
 * it reports as granted. No bond check is made. The callback treats an empty grant as a denial, so
 * a successful task always holds at least one permission.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.exception.ExceptionUtil;

import apitask.ApiTask;

/**
 * @hide
 */
public final class RequestPermissionsTask extends ApiTask<Permission[]>  {

    public final WearableApiClient client;
    public final String nodeId;
    public final Permission[] permissions;

    public RequestPermissionsTask(WearableApiClient client, String nodeId, Permission[] permissions) {
        this.client = client;
        this.nodeId = nodeId;
        this.permissions = permissions;
    }

    @Override
    public final void execute() throws RemoteException {
         IPermissionCallback callback = new IPermissionCallback.Stub() {


            @Override
            public final void onPermissionGranted(Permission[] permission) {
                // Null and a zero-length array both mean nothing was granted. For example,
                // requesting two permissions and getting back [] fails with "permission denied",
                // while getting back one of the two succeeds with that one.
                if (permission == null || permission.length == 0) {
                    taskSource.setException(new Exception("permission denied"));
                } else {
                    taskSource.setResult(permission);
                }
            }

            @Override
            public final void onFailure(Status result) {
                Exception e = ExceptionUtil.convertStatusToException(result);
                if(e != null) {
                    taskSource.setException(e);
                } else {
                    taskSource.setException(new Exception("requestPermissions failed"));
                }
            }
        };

        client.wearableInterface.requestPermissions(nodeId, permissions, callback);
    }
}

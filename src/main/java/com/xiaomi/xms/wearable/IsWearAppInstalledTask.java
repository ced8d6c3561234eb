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
    public final String path;

    public IsWearAppInstalledTask(WearableApiClient client, String path) {
        this.client = client;
        this.path = path;
    }

    @Override
    public final void execute() throws RemoteException {
        // A false answer completes the task normally; only onFailure makes it fail.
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
                taskSource.setResult(isInstalled);
            }
        };

        // The path goes to the service unchecked, and nothing is validated locally.
        client.wearableInterface.watchWearAppInstalled(path, callback);
    }
}

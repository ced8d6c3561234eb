/*
 * Reads the API version from the bonded interface and completes the task with it directly, with no
 * callback; execute throws IllegalStateException when the client is not bonded.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import apitask.ApiTask;

/**
 * @hide
 */
public final class GetBondedNodeVersionTask extends ApiTask<Integer> {

    public final WearableApiClient client;

    public GetBondedNodeVersionTask(WearableApiClient client) {
        this.client = client;
    }

    @Override
    public final void execute() throws RemoteException {
        if(client.bondedWearableInterface == null) {
            throw new IllegalStateException("not bond");
        }

        // A synchronous binder call, so a RemoteException propagates out of execute.
        int version = client.bondedWearableInterface.getApiVersion();
        taskSource.setResult(version);
    }
}

/*
 * Queries the wearable interface for connected nodes and completes the task with the returned
 * list, or fails it with an exception built from the failure status. execute does no bond check
 * and calls wearableInterface rather than bondedWearableInterface.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.Node;

import java.util.List;

import apitask.ApiTask;

/**
 * @hide
 */
public final class GetConnectedNodesTask extends ApiTask<List<Node>> {

    public final WearableApiClient client;

    public GetConnectedNodesTask(WearableApiClient client) {
        this.client = client;
    }

    @Override
    public final void execute() throws RemoteException {
        INodeCallback callback = new INodeCallback.Stub() {

            @Override
            public final void onNodesConnected(List<Node> nodes) {
                // The list is passed through unchanged, so an empty list is still a successful
                // result.
                taskSource.setResult(nodes);
            }

            @Override
            public final void onFailure(Status status) {
                Exception e = ExceptionUtil.convertStatusToException(status);
                if(e != null) {
                    taskSource.setException(e);
                } else {
                    taskSource.setException(new Exception("getConnectedNodes failed"));
                }
            }
        };

        client.wearableInterface.queryNodes(callback);
    }
}

/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.node;

import android.content.Context;

import com.xiaomi.xms.wearable.AddDataListenerTask;
import com.xiaomi.xms.wearable.DataQueryTask;
import com.xiaomi.xms.wearable.GetConnectedNodesTask;
import com.xiaomi.xms.wearable.IsWearAppInstalledTask;
import com.xiaomi.xms.wearable.LaunchWearAppTask;
import com.xiaomi.xms.wearable.RemoveDataListenerTask;
import com.xiaomi.xms.wearable.WearableHolder;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.List;

import apitask.ApiTaskRunner;

public class NodeApi extends WearableHolder {
    public NodeApi(Context context) {
        super(context);
    }

    public Task<List<Node>> getConnectedNodes() {
        return ApiTaskRunner.run(new GetConnectedNodesTask(apiClient));
    }

    public Task<Boolean> isWearAppInstalled(String nodeId) {
        return ApiTaskRunner.run(new IsWearAppInstalledTask(apiClient, nodeId));
    }

    public Task<Void> launchWearApp(String nodeId, String uri) {
        return ApiTaskRunner.run(new LaunchWearAppTask(apiClient, nodeId, uri));
    }

    public Task<DataQueryResult> query(String nodeId, DataItem item) {
        return ApiTaskRunner.run(new DataQueryTask(apiClient, item, nodeId));
    }

    public Task<Void> subscribe(String nodeId, DataItem item, OnDataChangedListener listener) {
        return ApiTaskRunner.run(new AddDataListenerTask(apiClient, nodeId, item, listener));
    }

    public Task<Void> unsubscribe(String nodeId, DataItem item) {
        return ApiTaskRunner.run(new RemoveDataListenerTask(apiClient, item, nodeId));
    }
}

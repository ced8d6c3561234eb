/*
 * Registers a change listener for one data item on one node by passing the client's shared data
 * listener to the remote service and recording the caller's listener under the item's type.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.OnDataChangedListener;

import apitask.ApiTask;

public final class AddDataListenerTask extends ApiTask<Void> {
  public final WearableApiClient apiClient;
  public final String nodeId;
  public final DataItem dataItem;
  public final OnDataChangedListener listener;

  public AddDataListenerTask(WearableApiClient apiClient, String nodeId, DataItem dataItem,
    OnDataChangedListener listener) {
    this.apiClient = apiClient;
    this.nodeId = nodeId;
    this.dataItem = dataItem;
    this.listener = listener;
  }

  @Override
  public final void execute() throws RemoteException {
    this.apiClient.service.addDataListener(this.nodeId, this.dataItem, this.apiClient.dataListener);
    // Recorded only after the remote call returns, so a RemoteException from the service leaves
    // the local table untouched.
    this.apiClient.dataListeners.put(this.dataItem.getType(), this.listener);
    this.taskSource.setResult(null);
  }
}

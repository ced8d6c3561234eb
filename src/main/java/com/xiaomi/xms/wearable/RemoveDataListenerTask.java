/*
 * Stops delivery of one data item's changes by dropping the local listener for its type and then
 * asking the service to remove the registration on the node.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.node.DataItem;

import apitask.ApiTask;

public final class RemoveDataListenerTask extends ApiTask<Void> {
  public final WearableApiClient apiClient;
  public final DataItem dataItem;
  public final String nodeId;


  public RemoveDataListenerTask(WearableApiClient apiClient, DataItem dataItem, String nodeId) {
    this.apiClient = apiClient;
    this.dataItem = dataItem;
    this.nodeId = nodeId;
  }

  @Override
  public final void execute() throws RemoteException {
    // Removed before the remote call, so the local entry is gone even if that call throws.
    this.apiClient.dataListeners.remove(Integer.valueOf(this.dataItem.getType()));
    this.apiClient.service.removeDataListener(this.nodeId, this.dataItem);
    this.taskSource.setResult(null);
  }
}

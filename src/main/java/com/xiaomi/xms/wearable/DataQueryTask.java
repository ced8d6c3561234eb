/*
 * Asks the remote service for the current value of one data item on a node, and completes the task
 * asynchronously. execute only starts the query; the result or failure arrives later through the
 * callback created there. The callback turns the returned Bundle into a DataQueryResult, setting
 * only the field that matches the item's type.
 */
package com.xiaomi.xms.wearable;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.DataQueryResult;
import com.xiaomi.xms.wearable.node.IDataCallback;

import apitask.ApiTask;

public final class DataQueryTask extends ApiTask<DataQueryResult> {
  public final WearableApiClient apiClient;
  public final String nodeId;
  public final DataItem dataItem;

  /**
   * Arguments come as item then node id, unlike the order of the fields and of
   * AddDataListenerTask.
   */
  public DataQueryTask(WearableApiClient apiClient, DataItem dataItem, String nodeId) {
    this.apiClient = apiClient;
    this.nodeId = nodeId;
    this.dataItem = dataItem;
  }

  @Override
  public final void execute() throws RemoteException {
    WearableInterface service = this.apiClient.service;

    IDataCallback.Stub callback = new IDataCallback.Stub() {

      @Override
      public final void onResult(DataItem dataItem, Bundle extras) {
        DataQueryResult result = new DataQueryResult();
        // The type reported back by the service, not the one requested, picks the field; an
        // unmatched type yields a result with no field set here.
        if (dataItem.getType() == DataItem.ITEM_CONNECTION.getType()) {
          // Connection is an int flag: 1 gives true, while 0, any other number or a missing key
          // gives false.
          result.isConnected = extras.getInt("connection_status", 0) == 1;
        } else if (dataItem.getType() == DataItem.ITEM_CHARGING.getType()) {
          result.isCharging = extras.getBoolean("charging_status");
        } else if (dataItem.getType() == DataItem.ITEM_SLEEP.getType()) {
          result.isSleeping = extras.getBoolean("sleep_status");
        } else if (dataItem.getType() == DataItem.ITEM_WEARING.getType()) {
          result.isWearing = extras.getBoolean("wearing_status");
        } else if (dataItem.getType() == DataItem.ITEM_BATTERY.getType()) {
          result.battery = extras.getInt("battery_status");
        }

        DataQueryTask.this.taskSource.setResult(result);
      }

      @Override
      public final void onFailure(Status status) {
        // A null from the conversion still fails the task with a generic exception, so every
        // reported failure completes the task.
        Exception exception = ExceptionUtil.convertStatusToException(status);
        if (exception != null) {
          DataQueryTask.this.taskSource.setException(exception);
        } else {
          DataQueryTask.this.taskSource.setException(new Exception("query failed"));
        }

      }
    };

    service.queryData(this.nodeId, this.dataItem, callback);
  }
}

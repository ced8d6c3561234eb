/*
 * Sends a byte payload to a node through the remote service and completes the task when the
 * service reports back through the callback; execute returns as soon as the request is handed
 * over.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.message.IMessageCallback;

import apitask.ApiTask;

public final class SendMessageTask extends ApiTask<Void> {
  public final WearableApiClient apiClient;
  public final String nodeId;
  public final byte[] payload;

  public SendMessageTask(WearableApiClient apiClient, String nodeId, byte[] payload) {
    this.apiClient = apiClient;
    this.nodeId = nodeId;
    this.payload = payload;
  }

  @Override
  public final void execute() throws RemoteException {
    WearableInterface service = this.apiClient.service;

    IMessageCallback.Stub callback = new IMessageCallback.Stub() {
      @Override
      public final void onMessageSent(Status status) {
        // A failed status that converts to no exception still fails the task with a generic one,
        // so every reported failure completes the task.
        if (status.isSuccess()) {
          SendMessageTask.this.taskSource.setResult(null);
        } else {
          Exception e = ExceptionUtil.convertStatusToException(status);
          if (e != null) {
            SendMessageTask.this.taskSource.setException(e);
          } else {
            SendMessageTask.this.taskSource.setException(new Exception("sendMessage failed"));
          }
        }

      }
    };

    service.sendMessage(this.nodeId, this.payload, callback);
  }
}

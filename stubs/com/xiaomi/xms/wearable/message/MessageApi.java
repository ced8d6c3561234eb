/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.message;

import android.content.Context;

import com.xiaomi.xms.wearable.RegisterMessageListenerTask;
import com.xiaomi.xms.wearable.SendMessageTask;
import com.xiaomi.xms.wearable.UnregisterMessageListenerTask;
import com.xiaomi.xms.wearable.WearableHolder;
import com.xiaomi.xms.wearable.tasks.Task;

import apitask.ApiTaskRunner;

public class MessageApi extends WearableHolder {
    public MessageApi(Context context) {
        super(context);
    }

    public Task<Void> sendMessage(String nodeId, byte[] message) {
        return ApiTaskRunner.run(new SendMessageTask(apiClient, nodeId, message));
    }

    public Task<Void> addListener(String nodeId, OnMessageReceivedListener listener) {
        return ApiTaskRunner.run(new RegisterMessageListenerTask(apiClient, nodeId, listener));
    }

    public Task<Void> removeListener(String nodeId) {
        return ApiTaskRunner.run(new UnregisterMessageListenerTask(apiClient, nodeId));
    }
}

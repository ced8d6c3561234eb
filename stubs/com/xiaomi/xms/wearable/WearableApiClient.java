/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable;

import android.content.Context;
import android.os.Bundle;

import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.IDataListener;
import com.xiaomi.xms.wearable.node.OnDataChangedListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The connection to the companion service; here all three service fields hold FakeWearableService. */
public final class WearableApiClient {
    public static WearableApiClient instance;

    public final WearableInterface service;
    public final WearableInterface wearableInterface;
    public final WearableInterface bondedWearableInterface;
    public final Map<Integer, OnDataChangedListener> dataListeners = new ConcurrentHashMap<>();
    public volatile OnMessageReceivedListener messageListener;

    public final IDataListener dataListener = new IDataListener.Stub() {
        @Override
        public void onDataChanged(String nodeId, DataItem item, Bundle data) {
            OnDataChangedListener listener = dataListeners.get(item.getType());
            if (listener != null) {
                listener.onDataChanged(nodeId, item, data);
            }
        }
    };

    public WearableApiClient(Context context) {
        FakeWearableService fake = FakeWearableService.get();
        this.service = fake;
        this.wearableInterface = fake;
        this.bondedWearableInterface = fake;
    }
}

/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.xms.wearable.WearableHolder;

public class ServiceApi extends WearableHolder {
    public ServiceApi(Context context) {
        super(context);
    }

    /** The stand-in service is always bound: the listener hears it connect on the main looper. */
    public void registerServiceConnectionListener(OnServiceConnectionListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onServiceConnected);
    }
}

/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.service;

public interface OnServiceConnectionListener {
    void onServiceConnected();

    void onServiceDisconnected();
}

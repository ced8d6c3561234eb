/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.node;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.os.Bundle;

public interface IDataListener extends IInterface {
    void onDataChanged(String nodeId, DataItem item, Bundle data) throws RemoteException;

    abstract class Stub implements IDataListener {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

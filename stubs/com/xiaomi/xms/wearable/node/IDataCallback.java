/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.node;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import android.os.Bundle;

import com.xiaomi.xms.wearable.Status;

public interface IDataCallback extends IInterface {
    void onResult(DataItem item, Bundle data) throws RemoteException;
    void onFailure(Status status) throws RemoteException;

    abstract class Stub implements IDataCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

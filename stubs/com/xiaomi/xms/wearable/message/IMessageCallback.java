/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.message;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.Status;

public interface IMessageCallback extends IInterface {
    void onMessageSent(Status status) throws RemoteException;

    abstract class Stub implements IMessageCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.message;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;


public interface IMessageListener extends IInterface {
    void onMessageReceived(String nodeId, byte[] message) throws RemoteException;

    abstract class Stub implements IMessageListener {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

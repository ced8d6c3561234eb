/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.node;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.Status;

import java.util.List;

public interface INodeCallback extends IInterface {
    void onNodesConnected(List<Node> nodes) throws RemoteException;
    void onFailure(Status status) throws RemoteException;

    abstract class Stub implements INodeCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

/* Stand-in for the watch vendor SDK (outside code that cannot be had): only the members the app calls. */
package com.xiaomi.xms.wearable.auth;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.Status;

public interface IPermissionsCheckCallback extends IInterface {
    void onPermissionGranted(boolean[] granted) throws RemoteException;
    void onFailure(Status status) throws RemoteException;

    abstract class Stub implements IPermissionsCheckCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}

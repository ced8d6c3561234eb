/*
 * Defines the calls a client makes into the remote wearable service over Binder, together with the
 * client-side Proxy that performs them. Each Proxy method writes the interface token and its
 * arguments into a fresh Parcel, sends it with a fixed transaction code, waits for the reply and
 * rethrows any exception the service wrote into it. Apart from getApiVersion, results do not come
 * back in the reply: they are delivered later through the callback or listener binders passed
 * along. Both parcels are recycled on every exit path.
 */
package com.xiaomi.xms.wearable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.xms.wearable.auth.IPermissionCallback;
import com.xiaomi.xms.wearable.auth.IPermissionCheckCallback;
import com.xiaomi.xms.wearable.auth.IPermissionsCheckCallback;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.IMessageCallback;
import com.xiaomi.xms.wearable.message.IMessageListener;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.IDataCallback;
import com.xiaomi.xms.wearable.node.IDataListener;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.IWearAppInstalledCallback;
import com.xiaomi.xms.wearable.node.IWearAppLaunchedCallback;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;

/**
 * The transaction codes used by Proxy follow its own method order, not the declaration order here:
 * queryNodes, declared seventh, uses code 5.
 */
public interface WearableInterface extends IInterface {

  int getApiVersion() throws RemoteException;

  void checkPermission(String nodeId, Permission permission, IPermissionCheckCallback cb) throws RemoteException;

  void checkPermissions(String nodeId, Permission[] permissions, IPermissionsCheckCallback cb) throws RemoteException;

  void requestPermissions(String nodeId, Permission[] permissions, IPermissionCallback cb) throws RemoteException;

  void watchWearAppInstalled(String nodeId, IWearAppInstalledCallback cb) throws RemoteException;

  void watchWearAppLaunched(String nodeId, String packageName, IWearAppLaunchedCallback cb) throws RemoteException;

  void queryNodes(INodeCallback cb) throws RemoteException;

  /**
   * Unlike the other calls, a null listener is allowed here and is sent as a null binder.
   */
  void addDataListener(String nodeId, DataItem dataItem, IDataListener listener) throws RemoteException;

  void removeDataListener(String nodeId, DataItem dataItem) throws RemoteException;

  void queryData(String nodeId, DataItem dataItem, IDataCallback cb) throws RemoteException;

  void addMessageListener(String nodeId, IMessageListener listener, IMessageCallback cb) throws RemoteException;

  void removeMessageListener(String nodeId, IMessageCallback cb) throws RemoteException;

  void sendMessage(String nodeId, byte[] bytes, IMessageCallback cb) throws RemoteException;

  /**
   * The only call taking a NodeChangeListener; the Proxy requires it to be a
   * NodeChangeListener.Impl, which is itself written as the binder.
   */
  void unregisterNodeListener(NodeChangeListener listener) throws RemoteException;

  void sendNotification(String nodeId, NotificationData data, INotifyCallback cb) throws RemoteException;

  /**
   * Its nested Proxy wraps a remote IBinder and turns each interface call into a transaction on
   * it.
   */
  abstract class Stub extends Binder implements WearableInterface {

    public Stub() {
    }

    public static final class Proxy implements WearableInterface {
      /**
       * The service's binder; every call is a transact on it, and asBinder returns it so the proxy
       * can itself be passed as a binder.
       */
      public final IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public final IBinder asBinder() {
        return this.remote;
      }

      @Override
      public final int getApiVersion() throws RemoteException {
        // Two pooled parcels per call: one for the request, one for the reply.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          // Written first so the receiving side can check that the request belongs to this
          // interface before reading arguments; the same token string begins every call.
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          // Code 1 identifies this method to the service; flags 0 make the call block until the
          // reply arrives.
          this.remote.transact(1, _data, _reply, 0);

          // Rethrows an exception the service recorded in the reply, before the result int is
          // read.
          _reply.readException();
          int result = _reply.readInt();
          return result;
        } finally {
          // Returned to the pool even when transact or readException throws, and never used after.
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void checkPermission(String nodeId, Permission perm, IPermissionCheckCallback cb)
      throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          // A nullable parcelable is sent with a presence marker, 1 followed by its fields or a
          // lone 0, which the reader must check before reading the object.
          if (perm != null) {
            _data.writeInt(1);
            perm.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }

          // The callback goes as a binder the service can call back into; cb must not be null,
          // since asBinder is called on it directly.
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(2, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void checkPermissions(String nodeId, Permission[] perms, IPermissionsCheckCallback cb)
      throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          // Arrays use writeTypedArray, which records the length before the elements, so no
          // separate marker int is written.
          _data.writeTypedArray(perms, 0);
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(3, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void requestPermissions(String nodeId, Permission[] perms, IPermissionCallback cb)
      throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          _data.writeTypedArray(perms, 0);
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(4, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void queryNodes(INodeCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          // queryNodes carries no node id; the callback is its only argument.
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(5, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void watchWearAppInstalled(String nodeId, IWearAppInstalledCallback cb)
      throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(6, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void watchWearAppLaunched(String nodeId, String packageName,
        IWearAppLaunchedCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          _data.writeString(packageName);
          _data.writeStrongBinder(cb.asBinder());
          // Arguments are written in parameter order, node id, package name, then callback, and
          // the service must read them in that order.
          this.remote.transact(7, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void queryData(String nodeId, DataItem item, IDataCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          if (item != null) {
            _data.writeInt(1);
            // Same presence-marker layout as the Permission in checkPermission, reused by
            // addDataListener and removeDataListener.
            item.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }

          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(8, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void addDataListener(String nodeId, DataItem item, IDataListener listener)
      throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          if (item != null) {
            _data.writeInt(1);
            item.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }

          // The one place a null binder may be written: a missing listener becomes a null strong
          // binder instead of failing.
          _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          this.remote.transact(9, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void removeDataListener(String nodeId, DataItem item) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          if (item != null) {
            _data.writeInt(1);
            item.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }

          // No callback is sent, so success is known only from the reply carrying no exception.
          this.remote.transact(10, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void sendMessage(String nodeId, byte[] message, IMessageCallback cb)
      throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          // writeByteArray stores the length before the bytes, so a null or empty payload is still
          // encoded unambiguously.
          _data.writeByteArray(message);
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(11, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void addMessageListener(String nodeId, IMessageListener listener,
        IMessageCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          // The listener binder comes first, then the callback binder; neither may be null here.
          _data.writeStrongBinder(listener.asBinder());
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(12, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void removeMessageListener(String nodeId, IMessageCallback cb)
      throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          // Carries no listener binder, only the node id and the callback.
          _data.writeStrongBinder(cb.asBinder());
          this.remote.transact(13, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void unregisterNodeListener(NodeChangeListener listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          // The cast throws ClassCastException unless the listener is a NodeChangeListener.Impl,
          // whose object is written directly as a strong binder, so Impl must itself be an
          // IBinder.
          _data.writeStrongBinder((NodeChangeListener.Impl) listener);
          this.remote.transact(14, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }

      @Override
      public final void sendNotification(String nodeId, NotificationData notification,
        INotifyCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
          _data.writeInterfaceToken("com.xiaomi.xms.wearable.IWearableInterface");
          _data.writeString(nodeId);
          // The marker is always 1 and writeToParcel is called directly, so notification must not
          // be null.
          _data.writeInt(1);
          notification.writeToParcel(_data, 0);
          _data.writeStrongBinder(cb.asBinder());
          // Highest code used here; a new method needs an unused code that the service also
          // handles.
          this.remote.transact(15, _data, _reply, 0);

          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }

      }
    }
  }
}

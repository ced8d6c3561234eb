/*
 * Stand-in for the watch vendor's companion service (a device host that cannot be had here): one
 * connected watch, permissions granted (a test may have the user refuse one), status values, and
 * message delivery to FakeWatch.
 */
package com.xiaomi.xms.wearable;

import android.os.Bundle;
import android.os.IBinder;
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
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.notify.INotifyCallback;
import com.xiaomi.xms.wearable.notify.NotificationData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FakeWearableService extends WearableInterface.Stub {
    private static FakeWearableService instance;

    public static final Node NODE = new Node("fake-band-1", "Fake Band");

    /** Whether the watch is connected; when false no node is found. */
    public volatile boolean connected = true;
    public volatile boolean charging;
    public volatile boolean sleeping;
    public volatile boolean wearing = true;
    public volatile int battery = 80;
    public volatile String launchedUri;
    /** The permission that the user refuses in the request dialog; null grants all. */
    public volatile Permission refused;

    public final FakeWatch watch = new FakeWatch(this);
    volatile IMessageListener messageListener;
    final Map<Integer, IDataListener> dataListeners = new ConcurrentHashMap<>();

    public static synchronized FakeWearableService get() {
        if (instance == null) {
            instance = new FakeWearableService();
        }
        return instance;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int getApiVersion() {
        return 1;
    }

    @Override
    public void checkPermission(String nodeId, Permission permission, IPermissionCheckCallback cb) throws RemoteException {
        cb.onPermissionGranted(true);
    }

    @Override
    public void checkPermissions(String nodeId, Permission[] permissions, IPermissionsCheckCallback cb) throws RemoteException {
        boolean[] granted = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            granted[i] = !isRefused(permissions[i]);
        }
        cb.onPermissionGranted(granted);
    }

    @Override
    public void requestPermissions(String nodeId, Permission[] permissions, IPermissionCallback cb) throws RemoteException {
        List<Permission> granted = new ArrayList<>();
        for (Permission permission : permissions) {
            if (!isRefused(permission)) {
                granted.add(permission);
            }
        }
        cb.onPermissionGranted(granted.toArray(new Permission[0]));
    }

    private boolean isRefused(Permission permission) {
        return refused != null && refused.getName().equals(permission.getName());
    }

    @Override
    public void watchWearAppInstalled(String nodeId, IWearAppInstalledCallback cb) throws RemoteException {
        if (connected) {
            cb.onWearAppInstalled(true);
        } else {
            cb.onFailure(Status.FAILED);
        }
    }

    @Override
    public void watchWearAppLaunched(String nodeId, String uri, IWearAppLaunchedCallback cb) throws RemoteException {
        if (connected) {
            launchedUri = uri;
        }
        cb.onWearAppLaunched(connected ? Status.SUCCESS : Status.FAILED);
    }

    @Override
    public void queryNodes(INodeCallback cb) throws RemoteException {
        List<Node> nodes = connected ? Collections.singletonList(NODE) : new ArrayList<>();
        cb.onNodesConnected(nodes);
    }

    @Override
    public void addDataListener(String nodeId, DataItem item, IDataListener listener) {
        dataListeners.put(item.getType(), listener);
    }

    @Override
    public void removeDataListener(String nodeId, DataItem item) {
        dataListeners.remove(item.getType());
    }

    @Override
    public void queryData(String nodeId, DataItem item, IDataCallback cb) throws RemoteException {
        if (!connected) {
            cb.onFailure(Status.FAILED);
            return;
        }
        cb.onResult(item, statusBundle(item));
    }

    /** The status value of one item, under the key the SDK uses for it. */
    Bundle statusBundle(DataItem item) {
        Bundle data = new Bundle();
        switch (item.getType()) {
            case 1:
                data.putInt("connection_status", connected ? 1 : 0);
                break;
            case 2:
                data.putBoolean("charging_status", charging);
                break;
            case 3:
                data.putBoolean("sleep_status", sleeping);
                break;
            case 4:
                data.putBoolean("wearing_status", wearing);
                break;
            default:
                data.putInt("battery_status", battery);
                break;
        }
        return data;
    }

    /** Tells the subscribed listener of the item that its value changed to what the fields hold now. */
    public void reportChange(DataItem item) throws RemoteException {
        IDataListener listener = dataListeners.get(item.getType());
        if (listener != null) {
            listener.onDataChanged(NODE.id, item, statusBundle(item));
        }
    }

    @Override
    public void addMessageListener(String nodeId, IMessageListener listener, IMessageCallback cb) throws RemoteException {
        messageListener = listener;
        cb.onMessageSent(Status.SUCCESS);
    }

    @Override
    public void removeMessageListener(String nodeId, IMessageCallback cb) throws RemoteException {
        messageListener = null;
        cb.onMessageSent(Status.SUCCESS);
    }

    @Override
    public void sendMessage(String nodeId, byte[] bytes, IMessageCallback cb) throws RemoteException {
        if (!connected) {
            cb.onMessageSent(Status.FAILED);
            return;
        }
        cb.onMessageSent(Status.SUCCESS);
        watch.receive(bytes);
    }

    @Override
    public void unregisterNodeListener(NodeChangeListener listener) {
    }

    @Override
    public void sendNotification(String nodeId, NotificationData data, INotifyCallback cb) throws RemoteException {
        cb.onResult(connected ? Status.SUCCESS : Status.FAILED);
    }
}

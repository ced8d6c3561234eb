package app.wear;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import app.util.FileLogger;

import com.xiaomi.xms.wearable.Wearable;
import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

import org.json.JSONObject;

/**
 * The one link to the watch for the whole app: finds the connected node, gets the permissions,
 * keeps one message listener on it, sends JSON messages and hands every message received to the
 * listeners on the main thread.
 */
public final class MessageCenter {

    /** Receives each message from the watch as text, on the main thread. */
    public interface MessageListener {
        void onMessage(String message);
    }

    /** The parts of one chunked message received so far. */
    public static final class ChunkBuffer {
        public final int chunkCount;
        public final byte[][] chunks;
        public int received;

        public ChunkBuffer(int chunkCount, byte[][] chunks) {
            this.chunkCount = chunkCount;
            this.chunks = chunks;
        }
    }

    public static final CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ConcurrentHashMap<String, ChunkBuffer> chunkBuffers = new ConcurrentHashMap<>();

    public static Node connectedNode;
    public static boolean permissionGranted;
    public static boolean listenerRegistered;

    static Context appContext;
    static NodeApi nodeApi;
    static AuthApi authApi;
    static MessageApi messageApi;
    static final List<byte[]> pending = new ArrayList<>();

    private MessageCenter() {
    }

    /** Sets up the wearable clients once and starts looking for the watch. */
    public static synchronized void init(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        nodeApi = Wearable.getNodeApi(appContext);
        authApi = Wearable.getAuthApi(appContext);
        messageApi = Wearable.getMessageApi(appContext);
        nodeApi.getConnectedNodes().addOnSuccessListener(new WearCallback(1)).addOnFailureListener(new WearCallback(2));
    }

    /** Checks the connected node again; then sends whatever is waiting. */
    public static void ensureConnected() {
        if (nodeApi == null) {
            return;
        }
        nodeApi.getConnectedNodes().addOnSuccessListener(new WearCallback(3)).addOnFailureListener(new WearCallback(4));
    }

    public static void afterNodeSelected(boolean flush) {
        Node node = connectedNode;
        if (node == null) {
            return;
        }
        if (permissionGranted) {
            notifyPermissionsReady(flush);
            return;
        }
        authApi.checkPermissions(node.id, new Permission[]{Permission.DEVICE_MANAGER, Permission.NOTIFY})
                .addOnSuccessListener(new PermissionCheckListener(flush, node))
                .addOnFailureListener(new NodeRegisterListener(node));
    }

    /** Whether a permission request's result lists both DEVICE_MANAGER and NOTIFY. */
    public static boolean grantsBoth(Permission[] granted) {
        List<String> names = new ArrayList<>();
        for (Permission permission : granted) {
            names.add(permission.getName());
        }
        return names.contains(Permission.DEVICE_MANAGER.getName()) && names.contains(Permission.NOTIFY.getName());
    }

    public static void grantPermissions(Node node) {
        authApi.requestPermission(node.id, Permission.DEVICE_MANAGER, Permission.NOTIFY)
                .addOnSuccessListener(new WearCallback(5))
                .addOnFailureListener(new WearCallback(6));
    }

    /**
     * Registers the one message listener on the node if needed; with flush, sends the queue once a
     * listener is in place, so that no reply is lost.
     */
    public static void notifyPermissionsReady(boolean flush) {
        Node node = connectedNode;
        if (node == null) {
            return;
        }
        if (!listenerRegistered) {
            Runnable afterRegister = () -> {
                if (flush && listenerRegistered) {
                    flushPending();
                }
            };
            Function0<Unit> doRegister = () -> {
                messageApi.addListener(node.id, new WearCallback(0))
                        .addOnSuccessListener(new NodeRegisterListener(node))
                        .addOnFailureListener(new WearCallback(7))
                        .addOnSuccessListener(result -> afterRegister.run())
                        .addOnFailureListener(e -> afterRegister.run());
                return Unit.INSTANCE;
            };
            RegisterCallback callback = new RegisterCallback(doRegister);
            messageApi.removeListener(node.id).addOnSuccessListener(callback).addOnFailureListener(callback);
        } else if (flush) {
            flushPending();
        }
    }

    private static void flushPending() {
        List<byte[]> queued;
        synchronized (pending) {
            queued = new ArrayList<>(pending);
            pending.clear();
        }
        for (byte[] bytes : queued) {
            sendBytes(bytes);
        }
    }

    private static void sendBytes(byte[] bytes) {
        messageApi.sendMessage(connectedNode.id, bytes)
                .addOnFailureListener(e -> FileLogger.error("WearMessageCenter", "发送消息失败", e));
    }

    /** Sends the message now when the watch is ready, else queues it and reconnects. Never throws. */
    public static void send(JSONObject message) {
        try {
            byte[] bytes = message.toString().getBytes(Charsets.UTF_8);
            if (messageApi != null && connectedNode != null && permissionGranted && listenerRegistered) {
                sendBytes(bytes);
                return;
            }
            synchronized (pending) {
                pending.add(bytes);
            }
            ensureConnected();
        } catch (Exception e) {
            FileLogger.error("WearMessageCenter", "发送消息失败", e);
        }
    }

    /** One part of a chunked message: {"__c", "id", "i", "n", "d" (base64)}. */
    public static void handleControlMessage(JSONObject message) {
        String id = message.optString("id");
        int index = message.optInt("i", -1);
        int count = message.optInt("n", 0);
        byte[] bytes = Base64.decode(message.optString("d", ""), Base64.NO_WRAP);
        CompatUtils.computeEntry(chunkBuffers, id, new ChunkAssembler(count, index, bytes, id));
    }
}

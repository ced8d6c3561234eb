/*
 * Listens for several wearable tasks, with the type code choosing the branch. Incoming messages
 * are decoded as UTF-8 and split into control messages, handed to
 * MessageCenter.handleControlMessage, and plain text, posted to the main thread as a type 0
 * MessageTask. Node-list successes of type 1 or 3 set connectedNode to the first node and continue
 * through afterNodeSelected, and any other success type treats the result as granted permissions.
 * Failure types 2, 4 and 6 only log; any other failure type is handled as a listener registration
 * error and updates listenerRegistered.
 */
package app.wear;

import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.OnMessageReceivedListener;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import app.util.FileLogger;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import kotlin.text.StringsKt;

// The type selects which wearable task this callback serves.
public final class WearCallback implements OnMessageReceivedListener, OnSuccessListener<Object>, OnFailureListener {
    public final int type;

    @Override
    public final void onMessageReceived(String nodeId, byte[] bytes) {
        try {
            // Text is decoded before the JSON check, so the same string can be posted when it is
            // not a control message.
            String json = new String(bytes, Charsets.UTF_8);
            JSONObject jsonObj = null;
            boolean isControl = false;
            // JSON objects carrying "__c" are control messages; everything else is plain text
            try {
                // Only text whose trimmed form starts with a brace is parsed, which spares a
                // JSONException for ordinary text.
                boolean isJson = StringsKt.startsWith(StringsKt.trim(json).toString(), "{", false);
                if (isJson) {
                    jsonObj = new JSONObject(json);
                    if (jsonObj.has("__c")) {
                        isControl = true;
                    } else {
                        jsonObj = null;
                    }
                }
            } catch (Exception e) {
                // Malformed JSON falls back to being delivered as plain text.
                isControl = false;
                jsonObj = null;
            }
            if (isControl && jsonObj != null) {
                MessageCenter.handleControlMessage(jsonObj);
                return;
            }
            FileLogger.info("WearMessageCenter", "收到普通消息", "nodeId=" + nodeId + ", length=" + json.length());
            MessageCenter.mainHandler.post(new MessageTask(0, json));
        } catch (Throwable t) {
            // The outer catch stops any Throwable, errors included, from leaving the wearable
            // callback; it is wrapped in an Exception for the logger.
            FileLogger.error("WearMessageCenter", "OnMessageReceivedListener 内部发生严重错误", new Exception(t));
        }
    }

    @Override
    public final void onSuccess(Object result) {
        switch (type) {
            case 1: {
                List<Node> nodes = (List<Node>) result;
                // An empty or null node list leaves connectedNode unchanged here, unlike type 3,
                // which clears it.
                if (nodes == null || nodes.isEmpty()) {
                    FileLogger.warn("WearMessageCenter", "当前没有已连接设备", null);
                    return;
                }
                // Only the first node is used when several are connected.
                MessageCenter.connectedNode = nodes.get(0);
                StringBuilder sb = new StringBuilder();
                sb.append("name=");
                Node conn = MessageCenter.connectedNode;
                String name = conn != null ? conn.name : null;
                sb.append(name).append(", id=");
                Node conn2 = MessageCenter.connectedNode;
                String id = conn2 != null ? conn2.id : null;
                sb.append(id);
                FileLogger.info("WearMessageCenter", "找到已连接设备", sb.toString());
                MessageCenter.afterNodeSelected(false);
                return;
            }
            case 3: {
                List<Node> nodes = (List<Node>) result;
                if (nodes == null || nodes.isEmpty()) {
                    FileLogger.warn("WearMessageCenter", "当前没有已连接设备 (ensureConnection)", null);
                    MessageCenter.connectedNode = null;
                    return;
                }
                Node node = nodes.get(0);
                Node conn = MessageCenter.connectedNode;
                String connId = conn != null ? conn.id : null;
                // Objects.equals lets a missing previous node count as a change. For example, no
                // stored node and a new node with id x logs a switch.
                if (!Objects.equals(connId, node.id)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("old=");
                    Node conn2 = MessageCenter.connectedNode;
                    String oldId = conn2 != null ? conn2.id : null;
                    sb2.append(oldId).append(", new=").append(node.id);
                    FileLogger.info("WearMessageCenter", "设备已切换", sb2.toString());
                    MessageCenter.connectedNode = node;
                    // Both flags are cleared so that permission and listener state from the old
                    // device is not reused for the new one.
                    MessageCenter.permissionGranted = false;
                    MessageCenter.listenerRegistered = false;
                } else {
                    // Even with the same id, the stored Node is replaced by the newly returned
                    // object.
                    MessageCenter.connectedNode = node;
                }
                // Passes true for this connection-check path, whereas type 1 passes false.
                MessageCenter.afterNodeSelected(true);
                return;
            }
            default: {
                // Unless both permissions were granted, permissionGranted stays as it was and no
                // readiness notification is sent.
                Permission[] granted = (Permission[]) result;
                if (MessageCenter.grantsBoth(granted)) {
                    MessageCenter.permissionGranted = true;
                    // A limit of -1 joins every granted permission without truncation.
                    FileLogger.info("WearMessageCenter", "权限申请成功", "granted=".concat(ArraysKt.joinToString(granted, ", ", "", "", -1, "...", null)));
                    MessageCenter.notifyPermissionsReady(true);
                    return;
                }
                FileLogger.warn("WearMessageCenter", "用户未授予必要权限", null);
                return;
            }
        }
    }

    @Override
    public final void onFailure(Exception e) {
        switch (type) {
            case 2: {
                FileLogger.error("WearMessageCenter", "获取已连接设备失败", e);
                return;
            }
            case 4: {
                FileLogger.error("WearMessageCenter", "检查连接设备失败", e);
                return;
            }
            case 6: {
                FileLogger.error("WearMessageCenter", "申请权限失败", e);
                return;
            }
            default: {
                String msg = e.getMessage();
                boolean isAlreadyRegistered = false;
                // A case-sensitive match on "registered", such as a message ending in "already
                // registered", is taken to mean the listener already exists and counts as success.
                if (msg != null && StringsKt.contains(msg, "registered", false)) {
                    isAlreadyRegistered = true;
                }
                if (isAlreadyRegistered) {
                    MessageCenter.listenerRegistered = true;
                    FileLogger.warn("WearMessageCenter", "监听器似乎已存在 (忽略报错)", e);
                    return;
                }
                // Any other registration failure clears the flag.
                MessageCenter.listenerRegistered = false;
                FileLogger.error("WearMessageCenter", "全局消息监听器注册失败", e);
                return;
            }
        }
    }

    public WearCallback(int type) {
        this.type = type;
    }
}

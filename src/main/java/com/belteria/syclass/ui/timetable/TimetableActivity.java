/*
 * Lets the user pick a connected watch and push a JSON timetable to it through the wearable node,
 * auth and message APIs. onCreate gets the three APIs, wires the two buttons and starts a device
 * lookup. fetchConnectedNodes stores the first connected node in selectedNode. A send then runs
 * checkPermissionsThenSend, then requestPermissions if a permission is missing, then
 * sendTimetable, and each step reports progress or errors in statusText. selectedNode and
 * permissionsGranted are shared state that later clicks reuse, so a node must be found before
 * anything is sent.
 */
package com.belteria.syclass.ui.timetable;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belteria.syclass.R;
import com.xiaomi.xms.wearable.Wearable;
import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.message.MessageApi;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.util.WearableMessenger;
import app.wear.MessageCenter;

/**
 * 手机端课表管理页面
 * 通过MessageApi向手表发送课表数据
 */
public final class TimetableActivity extends Activity {
    /**
     * Position in the connected-node list to use; with several watches connected, the node at
     * index 0 is chosen and the rest are ignored.
     */
    public static final int DEFAULT_INDEX = 0;

    public Button getDeviceButton;
    public Button sendButton;
    public TextView statusText;
    public EditText timetableJsonInput;

    public NodeApi nodeApi;
    public MessageApi messageApi;
    public AuthApi authApi;
    /**
     * Null until a lookup finds a node; a later lookup that finds nothing does not clear it, so
     * the earlier node stays selected.
     */
    public Node selectedNode;
    /**
     * Set only in requestPermissions; once true, every later send from this activity skips both
     * the check and the request.
     */
    public boolean permissionsGranted = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The APIs are fetched before the listeners and before the lookup at the end of onCreate,
        // which needs nodeApi.
        nodeApi = Wearable.getNodeApi(getApplicationContext());
        messageApi = Wearable.getMessageApi(getApplicationContext());
        authApi = Wearable.getAuthApi(getApplicationContext());
        setContentView(R.layout.activity_timetable);

        getDeviceButton = findViewById(R.id.btnGetConnectedDevice);
        sendButton = findViewById(R.id.btnSendTimetable);
        timetableJsonInput = findViewById(R.id.editTimetableJson);
        statusText = findViewById(R.id.txtStatus);

        getDeviceButton.setOnClickListener(v -> fetchConnectedNodes());

        sendButton.setOnClickListener(v -> {
            // With no node yet, a click only starts a lookup and sends nothing; the user must
            // click again after a node is found.
            if (selectedNode == null) {
                fetchConnectedNodes();
                return;
            }
            String json = getTimetableJson();
            checkPermissionsThenSend(selectedNode, json);
        });

        fetchConnectedNodes();
    }

    public final void fetchConnectedNodes() {
        statusText.setText("正在获取已连接设备...");

        // The status text is set before these checks, so a null API or null task leaves it showing
        // the lookup message with no later update.
        if (nodeApi == null) return;
        Task<List<Node>> connectedNodes = nodeApi.getConnectedNodes();
        if (connectedNodes == null) return;
        connectedNodes
                .addOnSuccessListener(nodes -> {
                    if (nodes == null || nodes.isEmpty()) {
                        statusText.setText("未发现已连接的手表");
                    } else {
                        selectedNode = nodes.get(DEFAULT_INDEX);
                        statusText.setText("已选择设备：" + selectedNode.name + "\nID：" + selectedNode.id);
                    }
                })
                .addOnFailureListener(e -> statusText.setText("获取设备失败：" + e.getMessage()));
    }

    /**
     * Entry point for a send once a node exists; it sends at once if the grant is cached,
     * otherwise it asks the auth API first.
     */
    public final void checkPermissionsThenSend(Node node, String json) {
        if (permissionsGranted) {
            sendTimetable(node, json);
            return;
        }

        // requestPermissions asks for these same two permissions, so the check and the request
        // agree on what must be granted.
        Permission[] permissions = {Permission.DEVICE_MANAGER, Permission.NOTIFY};

        statusText.setText("检查权限中...");

        // A null auth API or task stops the chain here, leaving the permission-check message on
        // screen.
        if (authApi == null) return;
        Task<boolean[]> checkTask = authApi.checkPermissions(node.id, permissions);

        if (checkTask != null) {
            checkTask.addOnSuccessListener(results -> {
                boolean allGranted = true;
                // Each boolean is boxed for the comparison; an empty results array leaves
                // allGranted true and goes straight to sending.
                for (Boolean granted : results) {
                    if (!Boolean.TRUE.equals(granted)) {
                        allGranted = false;
                        break;
                    }
                }

                // A passing check sends without setting permissionsGranted, so each later send
                // repeats this check until a request succeeds.
                if (allGranted) {
                    sendTimetable(node, json);
                } else {
                    requestPermissions(node, json);
                }
            }).addOnFailureListener(e ->
                statusText.setText("权限检查失败：" + e.getMessage())
            );
        }
    }

    /**
     * Called from the check path when a permission is missing; on success it continues to
     * sendTimetable with the same node and JSON.
     */
    public final void requestPermissions(Node node, String json) {
        statusText.setText("请求穿戴权限中...");

        if (authApi == null) return;
        Task<Permission[]> requestTask = authApi.requestPermission(node.id, Permission.DEVICE_MANAGER, Permission.NOTIFY);

        if (requestTask != null) {
            // Only a result that lists both permissions caches the grant.
            requestTask.addOnSuccessListener(result -> {
                if (!MessageCenter.grantsBoth(result)) {
                    statusText.setText("用户未授予必要权限");
                    return;
                }
                permissionsGranted = true;
                sendTimetable(node, json);
            }).addOnFailureListener(e -> statusText.setText("权限请求失败：" + e.getMessage()));
        }
    }

    public final void sendTimetable(Node node, String json) {
        statusText.setText("发送中...");
        // A local copy keeps the null check and the send on the same reference.
        MessageApi api = messageApi;
        if (api == null) return;
        // The JSON is encoded as UTF-8 rather than the platform default, so the Chinese course
        // names produce the same bytes on every device; node.id addresses the target watch.
        WearableMessenger.send(api, node.id, json.getBytes(StandardCharsets.UTF_8),
                new WearableMessenger.MessageCallback() {
                    @Override public void onSuccess() { statusText.setText("发送成功"); }
                    @Override public void onFailure(Exception e) { statusText.setText("发送失败: " + e.getMessage()); }
                    @Override public void onComplete() {
                        // 1.0f * 100 is 100.0f, cast to 100, so this callback always shows 100%.
                        int progress = (int) (1.0f * 100);
                        statusText.setText("发送中... " + progress + "%");
                    }
                });
    }

    public final String getTimetableJson() {
        // Input is trimmed, so a field holding only spaces counts as empty and falls back to the
        // sample below.
        String userJson = timetableJsonInput.getText() == null ? "" : timetableJsonInput.getText().toString().trim();
        if (!userJson.isEmpty()) {
            return userJson;
        }
        // Built-in sample with ten lessons, two on each of days 1 to 5, each 45 minutes long and
        // starting at 08:00 or 09:00.
        return "[\n" +
                "  {\"day\":1,\"name\":\"语文\",\"start\":\"08:00\",\"end\":\"08:45\"},\n" +
                "  {\"day\":1,\"name\":\"数学\",\"start\":\"09:00\",\"end\":\"09:45\"},\n" +
                "  {\"day\":2,\"name\":\"英语\",\"start\":\"08:00\",\"end\":\"08:45\"},\n" +
                "  {\"day\":2,\"name\":\"物理\",\"start\":\"09:00\",\"end\":\"09:45\"},\n" +
                "  {\"day\":3,\"name\":\"化学\",\"start\":\"08:00\",\"end\":\"08:45\"},\n" +
                "  {\"day\":3,\"name\":\"生物\",\"start\":\"09:00\",\"end\":\"09:45\"},\n" +
                "  {\"day\":4,\"name\":\"历史\",\"start\":\"08:00\",\"end\":\"08:45\"},\n" +
                "  {\"day\":4,\"name\":\"地理\",\"start\":\"09:00\",\"end\":\"09:45\"},\n" +
                "  {\"day\":5,\"name\":\"体育\",\"start\":\"08:00\",\"end\":\"08:45\"},\n" +
                "  {\"day\":5,\"name\":\"音乐\",\"start\":\"09:00\",\"end\":\"09:45\"}\n" +
                "]";
    }
}

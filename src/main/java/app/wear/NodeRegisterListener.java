/*
 * On success, sets MessageCenter.listenerRegistered and logs the stored node's id. On failure,
 * logs a warning and asks MessageCenter to grant permissions for that same node.
 */
package app.wear;

import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import app.util.FileLogger;


public final class NodeRegisterListener implements OnFailureListener, OnSuccessListener<Void> {
    public final Node node;

    @Override
    public final void onFailure(Exception e) {
        FileLogger.warn("WearMessageCenter", "检查权限失败，尝试申请", e);
        MessageCenter.grantPermissions(node);
    }

    public NodeRegisterListener(Node node) {
        this.node = node;
    }

    @Override
    public final void onSuccess(Void result) {
        MessageCenter.listenerRegistered = true;
        FileLogger.info("WearMessageCenter", "全局消息监听器注册成功", "nodeId=" + node.id);
    }
}

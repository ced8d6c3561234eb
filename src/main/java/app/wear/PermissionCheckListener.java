/*
 * Receives per-permission grant flags for a node. Either it marks MessageCenter as permitted and
 * notifies readiness, passing autoRequest through, or it requests the permissions for that node.
 */
package app.wear;

import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import app.util.FileLogger;


public final class PermissionCheckListener implements OnSuccessListener<boolean[]> {
    public final boolean autoRequest;
    public final Node node;

    @Override
    public final void onSuccess(boolean[] granted) {
        boolean allGranted = true;
        int len = granted.length;
        int i = 0;
        // Stops at the first false entry; an empty array leaves allGranted true.
        while (true) {
            if (i >= len) {
                break;
            }
            if (!granted[i]) {
                allGranted = false;
                break;
            }
            i++;
        }
        if (allGranted) {
            MessageCenter.permissionGranted = true;
            FileLogger.info("WearMessageCenter", "已有必要权限", null);
            MessageCenter.notifyPermissionsReady(autoRequest);
        } else {
            // Any missing grant leads to a new permission request rather than a failure.
            MessageCenter.grantPermissions(node);
        }
    }

    public PermissionCheckListener(boolean autoRequest, Node node) {
        this.autoRequest = autoRequest;
        this.node = node;
    }
}

/*
 * Handles the result of a permission check for a wearable node. When every flag in the returned
 * boolean array is true, it marks the fragment as granted, logs and runs the callback. Otherwise,
 * or when the check fails, it hands the same node and callback to the fragment's
 * requestPermissions.
 */
package app.timetable;

import com.belteria.syclass.ui.message.MessageFragment;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import app.util.FileLogger;
import kotlin.jvm.functions.Function0;

public final class PermissionCheckListener implements OnSuccessListener, OnFailureListener {
    public final MessageFragment fragment;
    public final Function0 onGranted;
    public final Node node;

    @Override
    public final void onSuccess(Object result) {
        boolean[] results = (boolean[]) result;
        boolean allGranted = true;
        // An empty array leaves allGranted true, so no flags counts as granted. The loop stops at
        // the first false.
        for (boolean granted : results) {
            if (!granted) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            this.fragment.permissionGranted = true;
            FileLogger.info("MessageFragment", "权限已存在", "DEVICE_MANAGER + NOTIFY");
            this.onGranted.invoke();
        } else {
            this.fragment.requestPermissions(this.node, this.onGranted);
        }
    }

    @Override
    public final void onFailure(Exception exc) {
        // The check failed, so ask for the permissions directly
        FileLogger.warn("MessageFragment", "查询权限失败，尝试申请", exc);
        this.fragment.requestPermissions(this.node, this.onGranted);
    }

    public PermissionCheckListener(MessageFragment messageFragment, Node node, Function0 grantCallback) {
        this.fragment = messageFragment;
        this.node = node;
        this.onGranted = grantCallback;
    }

    /**
     * Does the same assignments as the other constructor with the callback and node arguments
     * swapped, so callers may pass them in either order.
     */
    public PermissionCheckListener(MessageFragment messageFragment, Function0 grantCallback, Node node) {
        this.fragment = messageFragment;
        this.onGranted = grantCallback;
        this.node = node;
    }
}

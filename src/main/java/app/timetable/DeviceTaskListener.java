/*
 * Shows the outcome of wearable node tasks in a MessageFragment's text views, picking the branch
 * by the kind given to the constructor. A successful node lookup stores the first returned node in
 * the fragment's connectedNode, logs it and shows it, then starts a permission check with
 * DefaultAction. An empty list clears connectedNode. Failures are written into the status text
 * with the exception message. Any kind other than 1 or 3 gets the permission-request failure text.
 */
package app.timetable;



import com.belteria.syclass.ui.message.MessageFragment;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.List;

import app.util.FileLogger;

public final class DeviceTaskListener implements OnSuccessListener, OnFailureListener {

    // 0: connected node lookup, 1: node lookup failure, 2/3: watch app launch result
    public final int kind;
    public final MessageFragment fragment;

    @Override // com.xiaomi.xms.wearable.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        switch (this.kind) {
            case 1:
                FileLogger.error(
                        "MessageFragment", "获取设备失败", exc);
                this.fragment.binding.statusText.setText(new StringBuilder("状态：获取设备失败 ").append(exc.getMessage()).toString());
                break;
            case 3:
                this.fragment.binding.statusText.setText(new StringBuilder("状态：启动失败 ").append(exc.getMessage()).toString());
                break;
            // Kinds 0 and 2, and any other unlisted kind, all land here, so they show and log the
            // permission failure text.
            default:
                this.fragment.binding.statusText.setText(new StringBuilder("状态：申请权限失败 ").append(exc.getMessage()).toString());
                FileLogger.error(
                        "MessageFragment", "申请权限失败", exc);
                break;
        }
    }

    @Override // com.xiaomi.xms.wearable.tasks.OnSuccessListener
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0:
                // The result is cast to a List of Node, and only element 0 is used, so other
                // connected devices are ignored.
                List list = (List) result;
                if (!list.isEmpty()) {
                    this.fragment.connectedNode = (Node) list.get(0);
                    StringBuilder sb = new StringBuilder("name=");
                    Node node = this.fragment.connectedNode;
                    sb.append(node != null ? node.name : null);
                    sb.append(", id=");
                    Node node2 = this.fragment.connectedNode;
                    sb.append(node2 != null ? node2.id : null);
                    FileLogger.info(
                            "MessageFragment",
                            "找到设备",
                            sb.toString());
                    Node node3 = this.fragment.connectedNode;
                    String str = node3 != null ? node3.name : null;
                    this.fragment.binding.deviceText.setText(
                            "当前设备：" + (str == null ? "未知设备" : str));
                    this.fragment.binding.statusText.setText(
                            "状态：已找到设备");
                    // If element 0 was null, connectedNode stays null. The text then reads 未知设备
                    // and the permission check is skipped.
                    Node node4 = this.fragment.connectedNode;
                    if (node4 != null) {
                        this.fragment.checkPermissions(
                                node4, DefaultAction.INSTANCE);
                    }
                } else {
                    FileLogger.warn(
                            "MessageFragment",
                            "未发现已连接设备",
                            null);
                    this.fragment.connectedNode = null;
                    this.fragment.binding.deviceText.setText(
                            "当前设备：未连接");
                    this.fragment.binding.statusText.setText(
                            "状态：未发现已连接设备");
                }
                break;
            // Every kind other than 0 only reports that the launch was requested. It does not
            // inspect the result.
            default:
                this.fragment.binding.statusText.setText(
                        "状态：已请求启动手环应用");
                break;
        }
    }

    public DeviceTaskListener(MessageFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}

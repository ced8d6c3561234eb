package app.timetable;


import databinding.FragmentBinding;

import com.belteria.syclass.ui.message.MessageFragment;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.io.File;
import java.util.List;

import app.util.FileLogger;

/**
 * One class serves as both success and failure listener, with kind choosing the branch. Kinds 0
 * and 1 belong to the device lookup, and kinds 2 and 3 to the launch.
 */
public final class DeviceTaskListener implements OnSuccessListener, OnFailureListener {

    // 0: connected node lookup, 1: node lookup failure, 2/3: watch app launch result
    public final int kind;
    public final MessageFragment fragment;

    @Override // com.xiaomi.xms.wearable.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        // Any kind other than 1 or 3 is reported as a failed permission request.
        switch (this.kind) {
            case 1:
                MessageFragment messageFragment = this.fragment;
                File logDir = FileLogger.logDir;
                FileLogger.error(
                        "MessageFragment", "获取设备失败", exc);
                FragmentBinding fragmentBinding = messageFragment.binding;
                String str = new StringBuilder("状态：获取设备失败 ").append(exc.getMessage()).toString();
                fragmentBinding.statusText.setText(str);
                break;
            case 3:
                MessageFragment messageFragment2 = this.fragment;
                FragmentBinding fragmentBinding2 = messageFragment2.binding;
                String str2 = new StringBuilder("状态：启动失败 ").append(exc.getMessage()).toString();
                fragmentBinding2.statusText.setText(str2);
                break;
            default:
                MessageFragment messageFragment3 = this.fragment;
                FragmentBinding fragmentBinding3 = messageFragment3.binding;
                String str3 = new StringBuilder("状态：申请权限失败 ").append(exc.getMessage()).toString();
                fragmentBinding3.statusText.setText(str3);
                File logDir2 = FileLogger.logDir;
                FileLogger.error(
                        "MessageFragment", "申请权限失败", exc);
                break;
        }
    }

    @Override // com.xiaomi.xms.wearable.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                // The result is treated as a list of nodes. When several nodes are connected, only
                // the first is used.
                List list = (List) obj;
                MessageFragment messageFragment = this.fragment;
                if (!list.isEmpty()) {
                    messageFragment.connectedNode = (Node) list.get(0);
                    File logDir = FileLogger.logDir;
                    StringBuilder sb = new StringBuilder("name=");
                    Node node = messageFragment.connectedNode;
                    sb.append(node != null ? node.name : null);
                    sb.append(", id=");
                    Node node2 = messageFragment.connectedNode;
                    sb.append(node2 != null ? node2.id : null);
                    FileLogger.info(
                            "MessageFragment",
                            "找到设备",
                            sb.toString());
                    FragmentBinding fragmentBinding = messageFragment.binding;
                    Node node3 = messageFragment.connectedNode;
                    String str = node3 != null ? node3.name : null;
                    // A node without a name is shown as an unknown device.
                    fragmentBinding.deviceText.setText(
                            "当前设备：" + (str == null ? "未知设备" : str));
                    FragmentBinding fragmentBinding2 =
                            messageFragment.binding;
                    fragmentBinding2.statusText.setText(
                            "状态：已找到设备");
                    Node node4 = messageFragment.connectedNode;
                    // Permissions are checked as soon as a device is found, with DefaultAction as
                    // the follow-up.
                    if (node4 != null) {
                        messageFragment.checkPermissions(
                                node4, DefaultAction.INSTANCE);
                    }
                } else {
                    File logDir2 = FileLogger.logDir;
                    FileLogger.warn(
                            "MessageFragment",
                            "未发现已连接设备",
                            null);
                    // An empty result clears any previously found node. Pull, push and launch then
                    // report "not connected" until the next search finds a device.
                    messageFragment.connectedNode = null;
                    FragmentBinding fragmentBinding3 =
                            messageFragment.binding;
                    fragmentBinding3.deviceText.setText(
                            "当前设备：未连接");
                    FragmentBinding fragmentBinding4 =
                            messageFragment.binding;
                    fragmentBinding4.statusText.setText(
                            "状态：未发现已连接设备");
                }
                break;
            default:
                // The launch result carries no value; reaching this branch is itself the success
                // signal.
                Void result = (Void) obj;
                MessageFragment messageFragment2 = this.fragment;
                FragmentBinding fragmentBinding5 = messageFragment2.binding;
                fragmentBinding5.statusText.setText(
                        "状态：已请求启动手环应用");
                break;
        }
    }

    public DeviceTaskListener(MessageFragment messageFragment, int i2) {
        this.kind = i2;
        this.fragment = messageFragment;
    }
}

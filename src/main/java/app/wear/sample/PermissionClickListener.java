package app.wear.sample;

import android.view.View;

import com.belteria.syclass.ui.sample.PermissionSampleActivity;
import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.Task;
import kotlin.jvm.internal.Intrinsics;

/**
 * Code 0 checks the two permissions and any other code requests them.
 */
public final class PermissionClickListener implements View.OnClickListener {
    // Selects which button action this listener performs.
    public final int action;
    public final PermissionSampleActivity activity;

    public PermissionClickListener(PermissionSampleActivity permissionSampleActivity, int i) {
        this.action = i;
        this.activity = permissionSampleActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node = this.activity.node;
            // With no stored node the click does nothing.
            if (node != null) {
                // Same two permissions as the request branch. Keep both lists in step.
                Permission[] permissionArr = new Permission[2];
                Permission permission = Permission.DEVICE_MANAGER;
                Intrinsics.checkNotNullExpressionValue(permission, "DEVICE_MANAGER");
                permissionArr[0] = permission;
                Permission permission2 = Permission.NOTIFY;
                Intrinsics.checkNotNullExpressionValue(permission2, "NOTIFY");
                permissionArr[1] = permission2;
                AuthApi authApi = this.activity.authApi;
                if (authApi != null) {
                    Task checkPermissions = authApi.checkPermissions(node.id, permissionArr);
                    if (checkPermissions != null) {
                        // Success goes to app.timetable.PermissionResultListener, a different
                        // class with the same simple name, which receives the checked array.
                        // Failure code 4 falls into this package's check-failure branch.
                        Task addOnSuccessListener = checkPermissions.addOnSuccessListener(new app.timetable.PermissionResultListener(1, permissionArr, this.activity));
                        if (addOnSuccessListener != null) {
                            addOnSuccessListener.addOnFailureListener(new PermissionResultListener(this.activity, 4));
                        }
                    }
                }
            }
        } else {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node2 = this.activity.node;
            if (node2 != null) {
                AuthApi authApi2 = this.activity.authApi;
                if (authApi2 != null) {
                    // Success code 2 reaches the Permission-array branch, and code 3 reports
                    // request failure.
                    Task requestPermission = authApi2.requestPermission(node2.id, Permission.DEVICE_MANAGER, Permission.NOTIFY);
                    if (requestPermission != null) {
                        Task addOnSuccessListener2 = requestPermission.addOnSuccessListener(new PermissionResultListener(this.activity, 2));
                        if (addOnSuccessListener2 != null) {
                            addOnSuccessListener2.addOnFailureListener(new PermissionResultListener(this.activity, 3));
                        }
                    }
                }
            }
        }
    }
}

/*
 * Handles the two buttons of the permission sample screen, both acting on the DEVICE_MANAGER and
 * NOTIFY permissions for the activity's current node. Code 0 checks whether they are granted and
 * any other code requests them. Both need the node and the auth client set on the activity
 * beforehand; if either is null the tap does nothing. Outcomes are delivered asynchronously to
 * result listeners keyed by action code.
 */
package app.wear.sample;

import android.view.View;

import com.belteria.syclass.ui.sample.PermissionSampleActivity;
import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.Task;

public final class PermissionClickListener implements View.OnClickListener {
    // Selects which button action this listener performs.
    public final int action;
    public final PermissionSampleActivity activity;

    public PermissionClickListener(PermissionSampleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.action == 0) {
            Node node = this.activity.node;
            if (node != null) {
                Permission[] permissions = new Permission[2];
                permissions[0] = Permission.DEVICE_MANAGER;
                permissions[1] = Permission.NOTIFY;
                AuthApi authApi = this.activity.authApi;
                if (authApi != null) {
                    Task checkTask = authApi.checkPermissions(node.id, permissions);
                    if (checkTask != null) {
                        // Success goes to app.timetable.PermissionResultListener, a separate class
                        // with the same simple name as the one in this package, which also
                        // receives the checked array; failure code 4 reaches the local listener's
                        // check-failure message.
                        Task successTask = checkTask.addOnSuccessListener(new app.timetable.PermissionResultListener(1, permissions, this.activity));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new PermissionResultListener(this.activity, 4));
                        }
                    }
                }
            }
        } else {
            Node node = this.activity.node;
            if (node != null) {
                AuthApi authApi = this.activity.authApi;
                if (authApi != null) {
                    // Codes 2 and 3 make the local listener list the granted permission names or
                    // show the request failure.
                    Task requestTask = authApi.requestPermission(node.id, Permission.DEVICE_MANAGER, Permission.NOTIFY);
                    if (requestTask != null) {
                        Task successTask = requestTask.addOnSuccessListener(new PermissionResultListener(this.activity, 2));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new PermissionResultListener(this.activity, 3));
                        }
                    }
                }
            }
        }
    }
}

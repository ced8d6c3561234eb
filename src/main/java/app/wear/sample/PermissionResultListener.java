/*
 * Turns the results of node queries and permission tasks from the permission sample screen into
 * text in the activity's result view. The action code chosen by the caller picks the branch, and
 * the same type serves both success and failure callbacks.
 */
package app.wear.sample;


import com.belteria.syclass.ui.sample.PermissionSampleActivity;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

public final class PermissionResultListener implements OnSuccessListener, OnFailureListener {
    // Selects which task result this listener reports.
    public final int action;
    public final PermissionSampleActivity activity;

    public PermissionResultListener(PermissionSampleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exc) {
        // Code 1 is the device query, 3 the permission request, and anything else (4 from the
        // check button) the permission check.
        if (this.action == 1) {
            this.activity.getBinding().resultText.setText("get connected devices failed " + exc.getMessage());
        } else if (this.action == 3) {
            this.activity.getBinding().resultText.setText("request permission failed:" + exc.getMessage());
        } else {
            this.activity.getBinding().resultText.setText("check permissions failed:" + exc.getMessage());
        }
    }

    @Override
    public final void onSuccess(Object result) {
        if (this.action == 0) {
            List list = (List) result;
            // Only the first node is kept; an empty list leaves the old one in place, and a null
            // node prints as "null".
            if (list.size() > 0) {
                this.activity.node = (Node) list.get(0);
            }
            this.activity.getBinding().resultText.setText(String.valueOf(this.activity.node));
        } else {
            // Other success codes expect a Permission array; two granted permissions give "granted
            // permission is [" plus their two names and "]" via ArrayList's toString, and none
            // gives "granted permission is []".
            Permission[] permissions = (Permission[]) result;
            ArrayList names = new ArrayList();
            int index = 0;
            int length = permissions.length;
            while (index < length) {
                Permission permission = permissions[index];
                index++;
                String name = permission.getName();
                names.add(name);
            }
            this.activity.getBinding().resultText.setText("granted permission is " + names);
        }
    }
}

package app.wear.sample;

import android.widget.TextView;

import com.belteria.syclass.ui.sample.PermissionSampleActivity;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

/**
 * onFailure uses 1 for device query and 3 for permission request; any other code, including 4,
 * reports a check failure. onSuccess uses 0 for the node list, and every other code expects a
 * Permission array.
 */
public final class PermissionResultListener implements OnSuccessListener, OnFailureListener {
    // Selects which task result this listener reports.
    public final int action;
    public final PermissionSampleActivity activity;

    public PermissionResultListener(PermissionSampleActivity permissionSampleActivity, int i) {
        this.action = i;
        this.activity = permissionSampleActivity;
    }

    @Override
    public final void onFailure(Exception exc) {
        int i = this.action;
        if (i == 1) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Intrinsics.checkNotNullParameter(exc, "it");
            TextView textView2 = (TextView) this.activity.getBinding().resultText;
            textView2.setText("get connected devices failed " + exc.getMessage());
        } else if (i == 3) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Intrinsics.checkNotNullParameter(exc, "it");
            TextView textView3 = (TextView) this.activity.getBinding().resultText;
            textView3.setText("request permission failed:" + exc.getMessage());
        } else {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Intrinsics.checkNotNullParameter(exc, "it");
            TextView textView = (TextView) this.activity.getBinding().resultText;
            textView.setText("check permissions failed:" + exc.getMessage());
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.action;
        if (i == 0) {
            List list = (List) obj;
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            // An empty list leaves the previous node in place, so the text may show a stale node
            // or "null".
            if (list.size() > 0) {
                this.activity.node = (Node) list.get(0);
            }
            ((TextView) this.activity.getBinding().resultText).setText(String.valueOf(this.activity.node));
        } else {
            // Code 2, from requestPermission, lands here too, so that task must deliver a
            // Permission array.
            Permission[] permissionArr = (Permission[]) obj;
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            // Names are listed in array order. For example, two permissions print as "granted
            // permission is [first, second]", and an empty array prints "granted permission is
            // []".
            ArrayList arrayList = new ArrayList();
            Intrinsics.checkNotNullExpressionValue(permissionArr, "permissions");
            int index = 0;
            int length = permissionArr.length;
            while (index < length) {
                Permission permission = permissionArr[index];
                index++;
                String name = permission.getName();
                Intrinsics.checkNotNullExpressionValue(name, "permission.name");
                arrayList.add(name);
            }
            TextView textView = (TextView) this.activity.getBinding().resultText;
            textView.setText("granted permission is " + arrayList);
        }
    }
}

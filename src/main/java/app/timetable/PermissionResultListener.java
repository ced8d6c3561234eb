/*
 * One listener class serves two permission callbacks, chosen by kind, with first and second
 * holding the objects each branch casts them to. Kind 0 treats the result as the granted
 * Permission array for a MessageFragment request. Any other kind treats it as a boolean array of
 * check results for a PermissionSampleActivity.
 */
package app.timetable;


import com.belteria.syclass.ui.message.MessageFragment;
import com.belteria.syclass.ui.sample.PermissionSampleActivity;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.ArrayList;

import app.util.FileLogger;
import app.wear.MessageCenter;
import kotlin.jvm.functions.Function0;
import kotlin.collections.ArraysKt;

public final class PermissionResultListener implements OnSuccessListener {
    public final int kind;

    public final Object first;

    public final Object second;

    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0: {
                // For kind 0 the constructor must get a MessageFragment as first and the callback
                // as second; any other pairing throws ClassCastException here.
                MessageFragment fragment = (MessageFragment) this.first;
                Function0 onGranted = (Function0) this.second;
                Permission[] granted = (Permission[]) result;
                // Success needs both permissions in the granted array.
                if (MessageCenter.grantsBoth(granted)) {
                    fragment.permissionGranted = true;
                    fragment.binding.statusText.setText("状态：权限已授予");
                    // joinToString with limit -1 joins every entry with ", " and no prefix or
                    // suffix, giving text such as "granted=A, B".
                    FileLogger.info("MessageFragment", "权限申请成功", "granted=".concat(ArraysKt.joinToString(granted, ", ", "", "", -1, "...", null)));
                    onGranted.invoke();
                } else {
                    fragment.binding.statusText.setText("状态：用户未授予必要权限");
                    FileLogger.warn("MessageFragment", "用户未授予必要权限", null);
                }
                return;
            }
            default: {
                Permission[] permissions = (Permission[]) this.first;
                PermissionSampleActivity activity = (PermissionSampleActivity) this.second;
                boolean[] results = (boolean[]) result;
                ArrayList list = new ArrayList<>();
                // results is read at the same positions as permissions, so it must be at least as
                // long; each entry reads like "X grant status is true".
                for (int i = 0; i < permissions.length; i++) {
                    list.add(permissions[i].getName() + " grant status is " + results[i]);
                }
                activity.getBinding().resultText.setText("check permissions result is " + list);
                return;
            }
        }
    }

    public PermissionResultListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}

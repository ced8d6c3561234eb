package app.wear.sample;

import android.view.View;

import com.belteria.syclass.ui.sample.CommonSampleActivity;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.service.ServiceApi;
import com.xiaomi.xms.wearable.tasks.Task;
import kotlin.jvm.internal.Intrinsics;

/**
 * Code 0 queries nodes, 1 checks whether the watch app is installed, 2 registers the service
 * connection listener, and any other code launches the watch app.
 */
public final class CommonSampleClickListener implements View.OnClickListener {
    // Selects which button action this listener performs.
    public final int action;
    public final CommonSampleActivity activity;

    public CommonSampleClickListener(CommonSampleActivity commonSampleActivity, int i) {
        this.action = i;
        this.activity = commonSampleActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            this.activity.queryConnectedNodes();
        } else if (i == 1) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            // Without a node from an earlier query the click does nothing, and no message tells
            // the user why.
            Node node = this.activity.node;
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    Task isWearAppInstalled = nodeApi.isWearAppInstalled(node.id);
                    if (isWearAppInstalled != null) {
                        // Codes 4 and 5 route to the installed-check branches of
                        // CommonSampleResultListener. Swapping them would cast the Boolean result
                        // wrongly.
                        Task addOnSuccessListener = isWearAppInstalled.addOnSuccessListener(new CommonSampleResultListener(this.activity, 4));
                        if (addOnSuccessListener != null) {
                            addOnSuccessListener.addOnFailureListener(new CommonSampleResultListener(this.activity, 5));
                        }
                    }
                }
            }
        } else if (i == 2) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            ServiceApi serviceApi = this.activity.serviceApi;
            if (serviceApi != null) {
                serviceApi.registerServiceConnectionListener(this.activity.serviceConnectionCallback);
            }
        } else {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node2 = this.activity.node;
            if (node2 != null) {
                NodeApi nodeApi2 = this.activity.nodeApi;
                if (nodeApi2 != null) {
                    Task launchWearApp = nodeApi2.launchWearApp(node2.id, "/home");
                    if (launchWearApp != null) {
                        // Codes 2 and 3 select the launch branches. The success branch ignores the
                        // Void result.
                        Task addOnSuccessListener2 = launchWearApp.addOnSuccessListener(new CommonSampleResultListener(this.activity, 2));
                        if (addOnSuccessListener2 != null) {
                            addOnSuccessListener2.addOnFailureListener(new CommonSampleResultListener(this.activity, 3));
                        }
                    }
                }
            }
        }
    }
}

/*
 * Handles taps on the common sample screen's buttons, using the action code to pick one of four
 * wearable operations on the shared activity. Code 0 asks the activity to query connected nodes, 1
 * checks whether the watch app is installed, 2 registers the activity's service connection
 * callback, and any other code launches the watch app. The install check and launch need the
 * activity's node, which a successful node query fills in, so they do nothing until one has
 * succeeded. Results arrive asynchronously in CommonSampleResultListener, whose code tells it
 * which message to show.
 */
package app.wear.sample;

import android.view.View;

import com.belteria.syclass.ui.sample.CommonSampleActivity;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.service.ServiceApi;
import com.xiaomi.xms.wearable.tasks.Task;

public final class CommonSampleClickListener implements View.OnClickListener {
    // Selects which button action this listener performs.
    public final int action;
    public final CommonSampleActivity activity;

    public CommonSampleClickListener(CommonSampleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.action == 0) {
            this.activity.queryConnectedNodes();
        } else if (this.action == 1) {
            Node node = this.activity.node;
            // Without a node (none queried yet, or the query returned an empty list) and a node
            // API, the tap is silently ignored.
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    Task installedTask = nodeApi.isWearAppInstalled(node.id);
                    if (installedTask != null) {
                        // Codes 4 and 5 land in the result listener's fallback branches, which
                        // read the result as a Boolean or report an install-check failure.
                        Task successTask = installedTask.addOnSuccessListener(new CommonSampleResultListener(this.activity, 4));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new CommonSampleResultListener(this.activity, 5));
                        }
                    }
                }
            }
        } else if (this.action == 2) {
            ServiceApi serviceApi = this.activity.serviceApi;
            if (serviceApi != null) {
                serviceApi.registerServiceConnectionListener(this.activity.serviceConnectionCallback);
            }
        } else {
            Node node = this.activity.node;
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    // Opens the watch app at the "/home" path; codes 2 and 3 make the result
                    // listener report launch success or failure.
                    Task launchTask = nodeApi.launchWearApp(node.id, "/home");
                    if (launchTask != null) {
                        Task successTask = launchTask.addOnSuccessListener(new CommonSampleResultListener(this.activity, 2));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new CommonSampleResultListener(this.activity, 3));
                        }
                    }
                }
            }
        }
    }
}

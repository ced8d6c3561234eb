/*
 * Shows the outcome of a connected-node lookup in the given activity's status text. On success the
 * result is read as a list of nodes and the first node is kept in activity.node for later calls.
 * On failure the exception message is shown instead.
 */
package listener;

import com.belteria.syclass.ui.sample.StatusSubscribeSampleActivity;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.List;

/** Code 0 stores and shows the first connected node; code 1 shows the query's failure. */
public final class StatusSubscribeResultListener implements OnSuccessListener, OnFailureListener {
    public final int code;
    public final StatusSubscribeSampleActivity activity;

    public StatusSubscribeResultListener(StatusSubscribeSampleActivity activity, int code) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        // Unchecked cast: a result of any other type throws ClassCastException here.
        List<Node> nodes = (List<Node>) result;
        if (nodes.isEmpty()) {
            activity.binding.status.setText("no connected device");
            // Returning early leaves any node stored by an earlier success in place.
            return;
        }
        activity.node = nodes.get(0);
        activity.binding.status.setText(String.valueOf(activity.node));
    }

    @Override
    public final void onFailure(Exception e) {
        activity.binding.status.setText("get connected nodes failed: " + e.getMessage());
    }
}

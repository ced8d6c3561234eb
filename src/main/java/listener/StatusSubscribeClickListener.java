/*
 * Handles the subscribe sample screen's buttons with one listener class. The action number selects
 * a status item with action % 4 and the operation with action < 4. Node and NodeApi are read from
 * the activity at click time, so clicks before both are set do nothing. Every outcome, including
 * each later change event, is written to the screen's status text.
 */
package listener;

import android.view.View;

import com.belteria.syclass.ui.sample.StatusSubscribeSampleActivity;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;

/**
 * Actions 0..3 subscribe to connection, charging, sleep and wearing changes, 4..7 unsubscribe
 * from them in the same order. Nothing happens until a node is known.
 */
public final class StatusSubscribeClickListener implements View.OnClickListener {
    /**
     * ITEMS and NAMES are parallel arrays, and action % 4 indexes both, so their orders must stay
     * in step.
     */
    private static final DataItem[] ITEMS = {DataItem.ITEM_CONNECTION, DataItem.ITEM_CHARGING, DataItem.ITEM_SLEEP,
            DataItem.ITEM_WEARING};
    private static final String[] NAMES = {"connection", "charging", "sleep", "wearing"};

    public final int action;
    public final StatusSubscribeSampleActivity activity;

    public StatusSubscribeClickListener(StatusSubscribeSampleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Node node = activity.node;
        NodeApi nodeApi = activity.nodeApi;
        if (node == null || nodeApi == null) {
            return;
        }
        // For example, action 6 gives index 2, and being 4 or more it unsubscribes from the sleep
        // item.
        int index = action % 4;
        String name = NAMES[index];
        if (action < 4) {
            // Each change event shows the value of the first key the data map's key set yields;
            // the key itself is not shown.
            nodeApi.subscribe(node.id, ITEMS[index], (nodeId, item, data) ->
                            activity.binding.status.setText(name + " changed: " + data.get(data.keySet().iterator().next())))
                    .addOnSuccessListener(result -> activity.binding.status.setText("subscribed " + name))
                    .addOnFailureListener(e -> activity.binding.status.setText("subscribe " + name + " failed: " + e.getMessage()));
        } else {
            // Unsubscribing uses the same node id and item as subscribing, with only success or
            // failure reported.
            nodeApi.unsubscribe(node.id, ITEMS[index])
                    .addOnSuccessListener(result -> activity.binding.status.setText("unsubscribed " + name))
                    .addOnFailureListener(e -> activity.binding.status.setText("unsubscribe " + name + " failed: " + e.getMessage()));
        }
    }
}

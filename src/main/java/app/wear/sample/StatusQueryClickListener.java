/*
 * Handles the status query buttons by sending one query to the activity's current node for the
 * item matching the action code: 0 connection, 1 charging, 2 sleep, 3 wearing, and any other code
 * battery. Every branch first needs the activity's node and node API; when either is null the tap
 * is silently ignored. Each query's success and failure go to StatusQueryResultListener with a
 * distinct pair of codes, so that listener can tell which item a result belongs to and whether it
 * failed. The click returns at once and results arrive asynchronously.
 */
package app.wear.sample;

import android.view.View;

import com.belteria.syclass.ui.sample.StatusQuerySampleActivity;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.tasks.Task;

public final class StatusQueryClickListener implements View.OnClickListener {
    // Selects which status item this listener queries.
    public final int action;
    public final StatusQuerySampleActivity activity;

    public StatusQueryClickListener(StatusQuerySampleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.action == 0) {
            // Stays null until the activity has stored a node, in which case no query is sent.
            Node node = this.activity.node;
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    Task queryTask = nodeApi.query(node.id, DataItem.ITEM_CONNECTION);
                    if (queryTask != null) {
                        // Connection results use codes 4 and 5; each item pairs an even success
                        // code with the next odd failure code.
                        Task successTask = queryTask.addOnSuccessListener(new StatusQueryResultListener(this.activity, 4));
                        if (successTask != null) {
                            // addOnSuccessListener returns the task, so the failure listener is
                            // attached to the same query.
                            successTask.addOnFailureListener(new StatusQueryResultListener(this.activity, 5));
                        }
                    }
                }
            }
        } else if (this.action == 1) {
            Node node = this.activity.node;
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    // Charging results use codes 8 and 9.
                    Task queryTask = nodeApi.query(node.id, DataItem.ITEM_CHARGING);
                    if (queryTask != null) {
                        Task successTask = queryTask.addOnSuccessListener(new StatusQueryResultListener(this.activity, 8));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new StatusQueryResultListener(this.activity, 9));
                        }
                    }
                }
            }
        } else if (this.action == 2) {
            Node node = this.activity.node;
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    // Sleep results use codes 10 and 11.
                    Task queryTask = nodeApi.query(node.id, DataItem.ITEM_SLEEP);
                    if (queryTask != null) {
                        Task successTask = queryTask.addOnSuccessListener(new StatusQueryResultListener(this.activity, 10));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new StatusQueryResultListener(this.activity, 11));
                        }
                    }
                }
            }
        } else if (this.action == 3) {
            Node node = this.activity.node;
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    // Wearing results use codes 2 and 3.
                    Task queryTask = nodeApi.query(node.id, DataItem.ITEM_WEARING);
                    if (queryTask != null) {
                        Task successTask = queryTask.addOnSuccessListener(new StatusQueryResultListener(this.activity, 2));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new StatusQueryResultListener(this.activity, 3));
                        }
                    }
                }
            }
        } else {
            // Any action code outside 0 to 3, including negative ones, falls through to the
            // battery query.
            Node node = this.activity.node;
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    Task queryTask = nodeApi.query(node.id, DataItem.ITEM_BATTERY);
                    if (queryTask != null) {
                        // Battery results use codes 6 and 7.
                        Task successTask = queryTask.addOnSuccessListener(new StatusQueryResultListener(this.activity, 6));
                        if (successTask != null) {
                            successTask.addOnFailureListener(new StatusQueryResultListener(this.activity, 7));
                        }
                    }
                }
            }
        }
    }
}

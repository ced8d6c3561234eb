package app.wear.sample;

import android.view.View;

import com.belteria.syclass.ui.sample.StatusQuerySampleActivity;
import com.xiaomi.xms.wearable.node.DataItem;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.tasks.Task;
import kotlin.jvm.internal.Intrinsics;

/**
 * Code 0 queries connection, 1 charging, 2 sleep, 3 wearing, and any other code battery. Each item
 * passes its own result-code pair, success even and failure one higher: wearing 2/3, connection
 * 4/5, battery 6/7, charging 8/9, sleep 10/11. A new item needs an unused pair.
 */
public final class StatusQueryClickListener implements View.OnClickListener {
    // Selects which status item this listener queries.
    public final int action;
    public final StatusQuerySampleActivity activity;

    public StatusQueryClickListener(StatusQuerySampleActivity statusQuerySampleActivity, int i) {
        this.action = i;
        this.activity = statusQuerySampleActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        if (i == 0) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node = this.activity.node;
            // Every branch does nothing until a node has been stored, and shows no message.
            if (node != null) {
                NodeApi nodeApi = this.activity.nodeApi;
                if (nodeApi != null) {
                    Task query = nodeApi.query(node.id, DataItem.ITEM_CONNECTION);
                    if (query != null) {
                        Task addOnSuccessListener = query.addOnSuccessListener(new StatusQueryResultListener(this.activity, 4));
                        if (addOnSuccessListener != null) {
                            addOnSuccessListener.addOnFailureListener(new StatusQueryResultListener(this.activity, 5));
                        }
                    }
                }
            }
        } else if (i == 1) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node2 = this.activity.node;
            if (node2 != null) {
                NodeApi nodeApi2 = this.activity.nodeApi;
                if (nodeApi2 != null) {
                    Task query2 = nodeApi2.query(node2.id, DataItem.ITEM_CHARGING);
                    if (query2 != null) {
                        Task addOnSuccessListener2 = query2.addOnSuccessListener(new StatusQueryResultListener(this.activity, 8));
                        if (addOnSuccessListener2 != null) {
                            addOnSuccessListener2.addOnFailureListener(new StatusQueryResultListener(this.activity, 9));
                        }
                    }
                }
            }
        } else if (i == 2) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node3 = this.activity.node;
            if (node3 != null) {
                NodeApi nodeApi3 = this.activity.nodeApi;
                if (nodeApi3 != null) {
                    Task query3 = nodeApi3.query(node3.id, DataItem.ITEM_SLEEP);
                    if (query3 != null) {
                        Task addOnSuccessListener3 = query3.addOnSuccessListener(new StatusQueryResultListener(this.activity, 10));
                        if (addOnSuccessListener3 != null) {
                            addOnSuccessListener3.addOnFailureListener(new StatusQueryResultListener(this.activity, 11));
                        }
                    }
                }
            }
        } else if (i == 3) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node4 = this.activity.node;
            if (node4 != null) {
                NodeApi nodeApi4 = this.activity.nodeApi;
                if (nodeApi4 != null) {
                    Task query4 = nodeApi4.query(node4.id, DataItem.ITEM_WEARING);
                    if (query4 != null) {
                        // Wearing uses the lowest pair, 2/3, even though it is action 3. The pairs
                        // do not follow action order.
                        Task addOnSuccessListener4 = query4.addOnSuccessListener(new StatusQueryResultListener(this.activity, 2));
                        if (addOnSuccessListener4 != null) {
                            addOnSuccessListener4.addOnFailureListener(new StatusQueryResultListener(this.activity, 3));
                        }
                    }
                }
            }
        } else {
            // Any action outside 0 to 3 falls through to the battery query.
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Node node5 = this.activity.node;
            if (node5 != null) {
                NodeApi nodeApi5 = this.activity.nodeApi;
                if (nodeApi5 != null) {
                    Task query5 = nodeApi5.query(node5.id, DataItem.ITEM_BATTERY);
                    if (query5 != null) {
                        Task addOnSuccessListener5 = query5.addOnSuccessListener(new StatusQueryResultListener(this.activity, 6));
                        if (addOnSuccessListener5 != null) {
                            addOnSuccessListener5.addOnFailureListener(new StatusQueryResultListener(this.activity, 7));
                        }
                    }
                }
            }
        }
    }
}

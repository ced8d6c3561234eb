/*
 * Builds a screen with five status-query buttons and a status text, each button wired to a
 * StatusQueryClickListener carrying this activity and an index from 0 to 4. onCreate gets the node
 * API handle and checks each child view in turn, throwing with the name of the first missing one.
 * It then stores the binding and shows its root. Last, it asks for the connected nodes and sends
 * the result to StatusQueryResultListener with index 0 on success or 1 on failure.
 */
package com.belteria.syclass.ui.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;


import com.belteria.syclass.R;
import com.xiaomi.xms.wearable.Wearable;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.List;

import app.wear.sample.StatusQueryClickListener;
import app.wear.sample.StatusQueryResultListener;

import databinding.StatusQuerySampleBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

public final class StatusQuerySampleActivity extends Activity {
    public StatusQuerySampleBinding binding;
    public NodeApi nodeApi;
    public Node node;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.nodeApi = Wearable.getNodeApi(getApplicationContext());

        View view = getLayoutInflater().inflate(R.layout.activity_status_query_demo, null, false);
        // Tracks the view being looked up so a missing one can be reported by name
        int missingId = R.id.queryChargingStatus;
        Button queryChargingStatus = ViewBindings.findChildViewById(view, R.id.queryChargingStatus);
        if (queryChargingStatus != null) {
            missingId = R.id.queryConnectionStatus;
            Button queryConnectionStatus = ViewBindings.findChildViewById(view, R.id.queryConnectionStatus);
            if (queryConnectionStatus != null) {
                missingId = R.id.querySleepStatus;
                Button querySleepStatus = ViewBindings.findChildViewById(view, R.id.querySleepStatus);
                if (querySleepStatus != null) {
                    missingId = R.id.queryWarningStatus;
                    Button queryWarningStatus = ViewBindings.findChildViewById(view, R.id.queryWarningStatus);
                    if (queryWarningStatus != null) {
                        missingId = R.id.queryWearingStatus;
                        Button queryWearingStatus = ViewBindings.findChildViewById(view, R.id.queryWearingStatus);
                        if (queryWearingStatus != null) {
                            missingId = R.id.status;
                            TextView status = ViewBindings.findChildViewById(view, R.id.status);
                            if (status != null) {
                                // The root must be a LinearLayoutCompat, and the binding is
                                // assigned before any getBinding call so that those calls do not
                                // throw.
                                binding = new StatusQuerySampleBinding((LinearLayoutCompat) view, queryChargingStatus,
                                        queryConnectionStatus, querySleepStatus, queryWarningStatus,
                                        queryWearingStatus, status);

                                setContentView(getBinding().rootView);

                                // The listener indices do not match the lookup order above.
                                // Connection gets 0, charging 1, sleep 2, wearing 3 and warning 4,
                                // although lookups run charging, connection, sleep, warning,
                                // wearing.
                                getBinding().queryConnectionStatus.setOnClickListener(new StatusQueryClickListener(this, 0));
                                getBinding().queryChargingStatus.setOnClickListener(new StatusQueryClickListener(this, 1));
                                getBinding().querySleepStatus.setOnClickListener(new StatusQueryClickListener(this, 2));
                                getBinding().queryWearingStatus.setOnClickListener(new StatusQueryClickListener(this, 3));
                                getBinding().queryWarningStatus.setOnClickListener(new StatusQueryClickListener(this, 4));

                                // Each null check ends the chain silently. The failure listener is
                                // added to the task returned by addOnSuccessListener, so a null
                                // there leaves failures without a handler.
                                NodeApi nodeApi = this.nodeApi;
                                if (nodeApi != null) {
                                    Task<List<Node>> connectedNodes = nodeApi.getConnectedNodes();
                                    if (connectedNodes != null) {
                                        Task<List<Node>> successTask = connectedNodes.addOnSuccessListener(new StatusQueryResultListener(this, 0));
                                        if (successTask != null) {
                                            successTask.addOnFailureListener(new StatusQueryResultListener(this, 1));
                                        }
                                    }
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Only one ID is reported even if several views are absent, because the first failed
        // lookup skips all the rest.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the stored binding, or throws an UninitializedPropertyAccessException if onCreate
     * has not yet assigned it.
     */
    public final StatusQuerySampleBinding getBinding() {
        StatusQuerySampleBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return binding;
    }
}

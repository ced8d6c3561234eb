/*
 * Builds a screen with four register buttons, four unregister buttons and a status text. Each
 * button is wired to a StatusSubscribeClickListener carrying this activity and an index from 0 to
 * 7. onCreate gets the node API handle, checks all nine child views in a fixed order, stores the
 * binding and shows its root. It then calls queryConnectedNodes. That method sends the outcome of
 * the connected-nodes task to StatusSubscribeResultListener with index 0 on success or 1 on
 * failure. A missing view makes onCreate throw before anything is stored.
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

import listener.StatusSubscribeResultListener;
import listener.StatusSubscribeClickListener;

import databinding.StatusSubscribeSampleBinding;
import androidx.viewbinding.ViewBindings;

public final class StatusSubscribeSampleActivity extends Activity {
    public StatusSubscribeSampleBinding binding;
    public NodeApi nodeApi;
    public Node node;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handle must be set before queryConnectedNodes runs at the end of onCreate, because a
        // null handle makes that query do nothing.
        nodeApi = Wearable.getNodeApi(getApplicationContext());

        View view = getLayoutInflater().inflate(R.layout.activity_status_subscribe_demo, null, false);
        // Tracks the view being looked up so a missing one can be reported by name
        int missingId = R.id.registerChargingChange;
        Button registerChargingChange = ViewBindings.findChildViewById(view, R.id.registerChargingChange);
        if (registerChargingChange != null) {
            missingId = R.id.registerConnectedChange;
            Button registerConnectedChange = ViewBindings.findChildViewById(view, R.id.registerConnectedChange);
            if (registerConnectedChange != null) {
                missingId = R.id.registerSleepChange;
                Button registerSleepChange = ViewBindings.findChildViewById(view, R.id.registerSleepChange);
                if (registerSleepChange != null) {
                    missingId = R.id.registerWearingChange;
                    Button registerWearingChange = ViewBindings.findChildViewById(view, R.id.registerWearingChange);
                    if (registerWearingChange != null) {
                        // The status text is checked between the register and unregister buttons,
                        // so missingId names status only when all four register buttons were
                        // found.
                        missingId = R.id.status;
                        TextView status = ViewBindings.findChildViewById(view, R.id.status);
                        if (status != null) {
                            missingId = R.id.unRegisterChargingChange;
                            Button unRegisterChargingChange = ViewBindings.findChildViewById(view, R.id.unRegisterChargingChange);
                            if (unRegisterChargingChange != null) {
                                missingId = R.id.unRegisterConnectedChange;
                                Button unRegisterConnectedChange = ViewBindings.findChildViewById(view, R.id.unRegisterConnectedChange);
                                if (unRegisterConnectedChange != null) {
                                    missingId = R.id.unRegisterSleepChange;
                                    Button unRegisterSleepChange = ViewBindings.findChildViewById(view, R.id.unRegisterSleepChange);
                                    if (unRegisterSleepChange != null) {
                                        missingId = R.id.unRegisterWearingChange;
                                        Button unRegisterWearingChange = ViewBindings.findChildViewById(view, R.id.unRegisterWearingChange);
                                        if (unRegisterWearingChange != null) {
                                            // The cast requires the inflated root to be a
                                            // LinearLayoutCompat, and it runs only after all nine
                                            // lookups have succeeded.
                                            LinearLayoutCompat root = (LinearLayoutCompat) view;
                                            StatusSubscribeSampleBinding binding = new StatusSubscribeSampleBinding(root,
                                                    registerChargingChange, registerConnectedChange, registerSleepChange,
                                                    registerWearingChange, status, unRegisterChargingChange,
                                                    unRegisterConnectedChange, unRegisterSleepChange,
                                                    unRegisterWearingChange);
                                            // The binding is stored before the click listeners are
                                            // attached and before the node query starts.
                                            this.binding = binding;

                                            setContentView(root);

                                            // The register buttons take 0 to 3 in the order
                                            // connected, charging, sleep, wearing. Each unregister
                                            // button takes its register index plus 4, so
                                            // unRegisterSleepChange gets 2 + 4 = 6.
                                            binding.registerConnectedChange.setOnClickListener(new StatusSubscribeClickListener(this, 0));
                                            binding.registerChargingChange.setOnClickListener(new StatusSubscribeClickListener(this, 1));
                                            binding.registerSleepChange.setOnClickListener(new StatusSubscribeClickListener(this, 2));
                                            binding.registerWearingChange.setOnClickListener(new StatusSubscribeClickListener(this, 3));
                                            binding.unRegisterConnectedChange.setOnClickListener(new StatusSubscribeClickListener(this, 4));
                                            binding.unRegisterChargingChange.setOnClickListener(new StatusSubscribeClickListener(this, 5));
                                            binding.unRegisterSleepChange.setOnClickListener(new StatusSubscribeClickListener(this, 6));
                                            binding.unRegisterWearingChange.setOnClickListener(new StatusSubscribeClickListener(this, 7));

                                            // This call runs only after the binding is stored and
                                            // all eight listeners are attached.
                                            queryConnectedNodes();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the ID whose lookup failed, so a missing unRegisterWearingChange is
        // reported by that ID's full resource name.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * The method can be called again to repeat the query, with each call adding fresh result
     * listeners. A null handle or null task ends it silently with no callback.
     */
    public final void queryConnectedNodes() {
        NodeApi nodeApi = this.nodeApi;
        if (nodeApi != null) {
            Task<List<Node>> connectedNodes = nodeApi.getConnectedNodes();
            if (connectedNodes != null) {
                Task<List<Node>> successTask = connectedNodes.addOnSuccessListener(new StatusSubscribeResultListener(this, 0));
                if (successTask != null) {
                    successTask.addOnFailureListener(new StatusSubscribeResultListener(this, 1));
                }
            }
        }
    }
}

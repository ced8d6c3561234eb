/*
 * Builds a screen whose scrolling layout holds four buttons and a status text. Each button gets a
 * CommonSampleClickListener carrying this activity and an index from 0 to 3. onCreate gets the
 * node and service API handles, builds and stores the binding, and then asks for the connected
 * nodes. The answer goes to CommonSampleResultListener with index 0 on success or 1 on failure.
 * ServiceConnectionCallback writes connection text through the shared binding field and throws if
 * that field is still unset.
 */
package com.belteria.syclass.ui.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;


import databinding.SampleActivityBinding;


import com.belteria.syclass.R;
import com.xiaomi.xms.wearable.Wearable;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.service.OnServiceConnectionListener;
import com.xiaomi.xms.wearable.service.ServiceApi;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.List;

import app.wear.sample.CommonSampleClickListener;
import app.wear.sample.CommonSampleResultListener;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

public final class CommonSampleActivity extends Activity {
    public SampleActivityBinding binding;
    public NodeApi nodeApi;
    public ServiceApi serviceApi;
    public Node node;
    /**
     * There is one callback instance per activity, and as an inner class it reaches the enclosing
     * activity's binding on each connect or disconnect event.
     */
    public final ServiceConnectionCallback serviceConnectionCallback = new ServiceConnectionCallback();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both handles come from the application context, and they must be set before
        // queryConnectedNodes runs, because that method returns silently when nodeApi is null.
        nodeApi = Wearable.getNodeApi(getApplicationContext());
        serviceApi = Wearable.getServiceApi(getApplicationContext());

        View view = getLayoutInflater().inflate(R.layout.activity_commonsample, null, false);
        // Tracks the view being looked up so a missing one can be reported by name
        int missingId = R.id.getConnectedDevice;
        Button getConnectedDevice = ViewBindings.findChildViewById(view, R.id.getConnectedDevice);
        if (getConnectedDevice != null) {
            missingId = R.id.isAppInstalled;
            Button isAppInstalled = ViewBindings.findChildViewById(view, R.id.isAppInstalled);
            if (isAppInstalled != null) {
                missingId = R.id.launchApp;
                Button launchApp = ViewBindings.findChildViewById(view, R.id.launchApp);
                if (launchApp != null) {
                    missingId = R.id.registerServiceConnectedListener;
                    Button registerServiceConnectedListener = ViewBindings.findChildViewById(view, R.id.registerServiceConnectedListener);
                    if (registerServiceConnectedListener != null) {
                        missingId = R.id.status;
                        TextView status = ViewBindings.findChildViewById(view, R.id.status);
                        if (status != null) {
                            // The cast assumes the layout root is a ScrollView, so any other root
                            // type fails here with a ClassCastException after every child lookup
                            // has already succeeded.
                            ScrollView root = (ScrollView) view;
                            SampleActivityBinding binding = new SampleActivityBinding(root, getConnectedDevice,
                                    isAppInstalled, launchApp, registerServiceConnectedListener, status);
                            // The binding is stored before the listeners and the node query are
                            // set up, so later reads of this.binding, such as those in
                            // ServiceConnectionCallback, find it set.
                            this.binding = binding;

                            setContentView(root);

                            binding.getConnectedDevice.setOnClickListener(new CommonSampleClickListener(this, 0));
                            binding.isAppInstalled.setOnClickListener(new CommonSampleClickListener(this, 1));
                            // The indices do not follow the order of the views in the binding:
                            // registerServiceConnectedListener gets 2 and launchApp gets 3.
                            binding.registerServiceConnectedListener.setOnClickListener(new CommonSampleClickListener(this, 2));
                            binding.launchApp.setOnClickListener(new CommonSampleClickListener(this, 3));

                            queryConnectedNodes();
                            return;
                        }
                    }
                }
            }
        }
        // missingId still holds the ID whose lookup failed, so if launchApp is absent the message
        // ends with that ID's full resource name in package:type/entry form.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Each null check ends the chain silently, so a null handle or task means no listener is ever
     * called. The failure listener is added to the task that addOnSuccessListener returns.
     */
    public final void queryConnectedNodes() {
        NodeApi nodeApi = this.nodeApi;
        if (nodeApi != null) {
            Task<List<Node>> connectedNodes = nodeApi.getConnectedNodes();
            if (connectedNodes != null) {
                Task<List<Node>> successTask = connectedNodes.addOnSuccessListener(new CommonSampleResultListener(this, 0));
                if (successTask != null) {
                    successTask.addOnFailureListener(new CommonSampleResultListener(this, 1));
                }
            }
        }
    }

    public final class ServiceConnectionCallback implements OnServiceConnectionListener {
        @Override
        public final void onServiceConnected() {
            SampleActivityBinding binding = CommonSampleActivity.this.binding;
            if (binding == null) {
                // The helper throws an UninitializedPropertyAccessException naming binding, and
                // the throw null after it only satisfies Java flow analysis.
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.resultText.setText("service connected");
        }

        @Override
        public final void onServiceDisconnected() {
            SampleActivityBinding binding = CommonSampleActivity.this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.resultText.setText("service disconnected");
        }
    }
}

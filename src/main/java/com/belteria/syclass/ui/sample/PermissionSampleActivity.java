/*
 * Builds a screen with two buttons and a status text. Each button gets a PermissionClickListener
 * carrying this activity and index 0 or 1. onCreate gets the node and auth API handles, builds the
 * binding, and then asks for the connected nodes. The result goes to PermissionResultListener with
 * index 0 on success or 1 on failure. A missing view makes onCreate throw instead of showing the
 * screen.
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
import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.tasks.Task;

import java.util.List;

import app.wear.sample.PermissionClickListener;
import app.wear.sample.PermissionResultListener;

import databinding.PermissionSampleBinding;
import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;

public final class PermissionSampleActivity extends Activity {
    public PermissionSampleBinding binding;
    public NodeApi nodeApi;
    public AuthApi authApi;
    public Node node;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.nodeApi = Wearable.getNodeApi(getApplicationContext());
        // authApi is only assigned here, and onCreate itself never reads it afterwards.
        authApi = Wearable.getAuthApi(getApplicationContext());

        View view = getLayoutInflater().inflate(R.layout.activity_permission_demo, null, false);
        // Tracks the view being looked up so a missing one can be reported by name
        int missingId = R.id.checkPermissionGranted;
        Button checkPermissionGranted = ViewBindings.findChildViewById(view, R.id.checkPermissionGranted);
        if (checkPermissionGranted != null) {
            missingId = R.id.requestPermissions;
            Button requestPermissions = ViewBindings.findChildViewById(view, R.id.requestPermissions);
            if (requestPermissions != null) {
                missingId = R.id.status;
                TextView status = ViewBindings.findChildViewById(view, R.id.status);
                if (status != null) {
                    // The cast requires the inflated root to be a LinearLayoutCompat, and the
                    // binding is stored before getBinding is first called just below.
                    binding = new PermissionSampleBinding((LinearLayoutCompat) view, checkPermissionGranted,
                            requestPermissions, status);

                    setContentView(getBinding().rootView);

                    getBinding().checkPermissionGranted.setOnClickListener(new PermissionClickListener(this, 0));
                    getBinding().requestPermissions.setOnClickListener(new PermissionClickListener(this, 1));

                    // The query is inlined here rather than placed in a method, and it silently
                    // does nothing if the handle or any returned task is null.
                    NodeApi nodeApi = this.nodeApi;
                    if (nodeApi != null) {
                        Task<List<Node>> connectedNodes = nodeApi.getConnectedNodes();
                        if (connectedNodes != null) {
                            Task<List<Node>> successTask = connectedNodes.addOnSuccessListener(new PermissionResultListener(this, 0));
                            if (successTask != null) {
                                successTask.addOnFailureListener(new PermissionResultListener(this, 1));
                            }
                        }
                    }
                    return;
                }
            }
        }
        // The exception names the first view in lookup order that was not found, for example
        // requestPermissions when checkPermissionGranted exists but it does not.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the stored binding, or throws an UninitializedPropertyAccessException if it is read
     * before onCreate has assigned it.
     */
    public final PermissionSampleBinding getBinding() {
        PermissionSampleBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        return binding;
    }
}

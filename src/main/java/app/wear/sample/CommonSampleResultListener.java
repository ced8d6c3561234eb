/*
 * Reports the outcome of asynchronous wearable tasks started from the common sample screen by
 * writing a message into the activity's result text view. One class serves both success and
 * failure callbacks, and the action code chosen by the caller decides how the result is read and
 * what is shown. A successful node query also stores the first node on the activity, which the
 * later install-check and launch requests depend on. Every branch reads the activity's binding and
 * throws if it has not been set yet.
 */
package app.wear.sample;


import com.belteria.syclass.ui.sample.CommonSampleActivity;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.List;

import databinding.SampleActivityBinding;
import kotlin.jvm.internal.Intrinsics;

public final class CommonSampleResultListener implements OnSuccessListener, OnFailureListener {
    // Selects which task result this listener reports.
    public final int action;
    public final CommonSampleActivity activity;

    public CommonSampleResultListener(CommonSampleActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception exc) {
        // Failure codes: 1 is the node query, 3 the app launch, and anything else (5 from the
        // click listener) the install check.
        if (this.action == 1) {
            SampleActivityBinding binding = this.activity.binding;
            if (binding != null) {
                binding.resultText.setText(new StringBuilder("get connected nodes failed message = ").append(exc.getMessage()).toString());
                return;
            }
            // Throws Kotlin's UninitializedPropertyAccessException naming binding; the throw after
            // it is never reached and only ends the branch.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else if (this.action == 3) {
            SampleActivityBinding binding = this.activity.binding;
            if (binding != null) {
                binding.resultText.setText(new StringBuilder("launch app failed ").append(exc.getMessage()).toString());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else {
            SampleActivityBinding binding = this.activity.binding;
            if (binding != null) {
                binding.resultText.setText(new StringBuilder("get watch app installed failed exception:").append(exc.getMessage()).toString());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // Code 0 expects a List of Node and keeps only the first; an empty list leaves the
        // previous node, so the text may show "null".
        if (this.action == 0) {
            List list = (List) result;
            if (list.size() > 0) {
                this.activity.node = (Node) list.get(0);
            }
            SampleActivityBinding binding = this.activity.binding;
            if (binding != null) {
                binding.resultText.setText(String.valueOf(this.activity.node));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else if (this.action == 2) {
            SampleActivityBinding binding = this.activity.binding;
            if (binding != null) {
                binding.resultText.setText("launch app success");
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else {
            // Any other code (4 from the install check) expects a Boolean; true shows "get watch
            // app installed result is true".
            Boolean installed = (Boolean) result;
            SampleActivityBinding binding = this.activity.binding;
            if (binding != null) {
                binding.resultText.setText("get watch app installed result is " + installed);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}

package app.wear.sample;


import com.belteria.syclass.ui.sample.CommonSampleActivity;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.tasks.OnFailureListener;
import com.xiaomi.xms.wearable.tasks.OnSuccessListener;

import java.util.List;

import databinding.SampleActivityBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves several tasks. The action code picks the branch in each callback, so the code
 * given at registration must match the result type the task delivers.
 */
public final class CommonSampleResultListener implements OnSuccessListener, OnFailureListener {
    // Selects which task result this listener reports.
    public final int action;
    public final CommonSampleActivity activity;

    public CommonSampleResultListener(CommonSampleActivity commonSampleActivity, int i) {
        this.action = i;
        this.activity = commonSampleActivity;
    }

    @Override
    public final void onFailure(Exception exc) {
        int i = this.action;
        // Code 1 is for the node query failure and 3 for launch failure. Every other code,
        // including 5, is reported as an installed-check failure.
        if (i == 1) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Intrinsics.checkNotNullParameter(exc, "it");
            SampleActivityBinding sampleActivityBinding = this.activity.binding;
            if (sampleActivityBinding != null) {
                sampleActivityBinding.resultText.setText(new StringBuilder("get connected nodes failed message = ").append(exc.getMessage()).toString());
                return;
            }
            // If binding was never set, no text is shown and the callback ends in a throw.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else if (i == 3) {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Intrinsics.checkNotNullParameter(exc, "it");
            SampleActivityBinding sampleActivityBinding3 = this.activity.binding;
            if (sampleActivityBinding3 != null) {
                sampleActivityBinding3.resultText.setText(new StringBuilder("launch app failed ").append(exc.getMessage()).toString());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else {
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            Intrinsics.checkNotNullParameter(exc, "it");
            SampleActivityBinding sampleActivityBinding4 = this.activity.binding;
            if (sampleActivityBinding4 != null) {
                sampleActivityBinding4.resultText.setText(new StringBuilder("get watch app installed failed exception:").append(exc.getMessage()).toString());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        int i = this.action;
        // Code 0 expects the node list, 2 a Void launch result, and any other code, including 4, a
        // Boolean. A mismatched code fails the cast with ClassCastException.
        if (i == 0) {
            List list = (List) obj;
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            // An empty list keeps the node stored earlier, so the text shows that old node, or
            // "null" if none was ever found.
            if (list.size() > 0) {
                this.activity.node = (Node) list.get(0);
            }
            SampleActivityBinding sampleActivityBinding = this.activity.binding;
            if (sampleActivityBinding != null) {
                sampleActivityBinding.resultText.setText(String.valueOf(this.activity.node));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else if (i == 2) {
            Void result = (Void) obj;
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            SampleActivityBinding sampleActivityBinding3 = this.activity.binding;
            if (sampleActivityBinding3 != null) {
                sampleActivityBinding3.resultText.setText("launch app success");
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        } else {
            Boolean bool = (Boolean) obj;
            Intrinsics.checkNotNullParameter(this.activity, "this$0");
            SampleActivityBinding sampleActivityBinding2 = this.activity.binding;
            if (sampleActivityBinding2 != null) {
                // A null Boolean prints as "null", not "false".
                sampleActivityBinding2.resultText.setText("get watch app installed result is " + bool);
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}

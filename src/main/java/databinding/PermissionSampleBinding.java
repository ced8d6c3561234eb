/*
 * Holds the permission sample screen's root, its two action buttons and its result text.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

/** The views of the sample screen that its activity and listeners use. */
public final class PermissionSampleBinding {
    public final LinearLayoutCompat rootView;
    public final Button checkPermissionGranted;
    public final Button requestPermissions;
    public final TextView resultText;

    public PermissionSampleBinding(LinearLayoutCompat rootView, Button checkPermissionGranted,
            Button requestPermissions, TextView status) {
        this.rootView = rootView;
        this.checkPermissionGranted = checkPermissionGranted;
        this.requestPermissions = requestPermissions;
        // resultText is filled from the parameter named status.
        this.resultText = status;
    }
}

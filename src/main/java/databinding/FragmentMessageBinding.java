/*
 * Holds the watch screen's buttons, option switch and two text views, stored once in the
 * constructor.
 */
package databinding;

import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.button.MaterialButton;

/** The views of fragment_message that the watch screen uses. */
public final class FragmentMessageBinding {
    public final ScrollView rootView;
    public final MaterialButton btnInstallQuickApp;
    public final MaterialButton btnLaunchWearApp;
    public final Button btnPullTimetable;
    public final MaterialButton btnPushTimetable;
    public final Button btnRefreshDevice;
    /**
     * Filled from the switchAutoAddBreaks argument. deviceText likewise comes from tvCurrentDevice
     * and statusText from tvStatus, so field and parameter names differ here.
     */
    public final SwitchCompat pushOptionSwitch;
    public final TextView deviceText;
    public final TextView statusText;

    /**
     * MaterialButton and plain Button slots alternate, so each view must be passed as the type its
     * slot declares.
     */
    public FragmentMessageBinding(ScrollView rootView, MaterialButton btnInstallQuickApp, MaterialButton btnLaunchWearApp,
            Button btnPullTimetable, MaterialButton btnPushTimetable, Button btnRefreshDevice,
            SwitchCompat switchAutoAddBreaks, TextView tvCurrentDevice, TextView tvStatus) {
        this.rootView = rootView;
        this.btnInstallQuickApp = btnInstallQuickApp;
        this.btnLaunchWearApp = btnLaunchWearApp;
        this.btnPullTimetable = btnPullTimetable;
        this.btnPushTimetable = btnPushTimetable;
        this.btnRefreshDevice = btnRefreshDevice;
        this.pushOptionSwitch = switchAutoAddBreaks;
        this.deviceText = tvCurrentDevice;
        this.statusText = tvStatus;
    }
}

/*
 * Holds the status query sample screen's five query buttons and the text view for results; every
 * field is set once from its same-named argument.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

/** The views of the sample screen that its activity and listeners use. */
public final class StatusQuerySampleBinding {
    public final LinearLayoutCompat rootView;
    public final Button queryChargingStatus;
    public final Button queryConnectionStatus;
    public final Button querySleepStatus;
    public final Button queryWarningStatus;
    public final Button queryWearingStatus;
    public final TextView status;

    /**
     * All five buttons share one type, so their position in the call alone decides the field each
     * lands in. A swap compiles but wires the wrong button.
     */
    public StatusQuerySampleBinding(LinearLayoutCompat rootView, Button queryChargingStatus,
            Button queryConnectionStatus, Button querySleepStatus, Button queryWarningStatus,
            Button queryWearingStatus, TextView status) {
        this.rootView = rootView;
        this.queryChargingStatus = queryChargingStatus;
        this.queryConnectionStatus = queryConnectionStatus;
        this.querySleepStatus = querySleepStatus;
        this.queryWarningStatus = queryWarningStatus;
        this.queryWearingStatus = queryWearingStatus;
        this.status = status;
    }
}

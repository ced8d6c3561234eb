/*
 * Holds the subscribe sample screen's views: four buttons that register for a status change, four
 * that unregister, and the status text. StatusSubscribeClickListener writes every result, change
 * event and failure into status.
 */
package databinding;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

/** The views of the sample screen that its activity and listeners use. */
public final class StatusSubscribeSampleBinding {
    public final LinearLayoutCompat rootView;
    public final Button registerChargingChange;
    public final Button registerConnectedChange;
    public final Button registerSleepChange;
    public final Button registerWearingChange;
    public final TextView status;
    public final Button unRegisterChargingChange;
    public final Button unRegisterConnectedChange;
    public final Button unRegisterSleepChange;
    public final Button unRegisterWearingChange;

    /**
     * status sits between the register and unregister buttons in both the fields and the
     * parameters. Eight Buttons share one type, so a misordered argument still compiles.
     */
    public StatusSubscribeSampleBinding(LinearLayoutCompat root, Button registerChargingChange,
            Button registerConnectedChange, Button registerSleepChange, Button registerWearingChange,
            TextView status, Button unRegisterChargingChange, Button unRegisterConnectedChange,
            Button unRegisterSleepChange, Button unRegisterWearingChange) {
        this.rootView = root;
        this.registerChargingChange = registerChargingChange;
        this.registerConnectedChange = registerConnectedChange;
        this.registerSleepChange = registerSleepChange;
        this.registerWearingChange = registerWearingChange;
        this.status = status;
        this.unRegisterChargingChange = unRegisterChargingChange;
        this.unRegisterConnectedChange = unRegisterConnectedChange;
        this.unRegisterSleepChange = unRegisterSleepChange;
        this.unRegisterWearingChange = unRegisterWearingChange;
    }
}

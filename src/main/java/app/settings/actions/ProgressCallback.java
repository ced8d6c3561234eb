package app.settings.actions;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belteria.syclass.ui.settings.SettingsFragment;

/**
 * A two-argument callback. A progress number and a status string update the bar and the label.
 */
public final class ProgressCallback extends c3.c implements b3.c {
    public final ProgressBar progressBar;
    public final TextView statusView;
    public final SettingsFragment fragment;

    public ProgressCallback(ProgressBar pb, TextView sv, SettingsFragment fragment) {
        super(2);
        this.progressBar = pb;
        this.statusView = sv;
        this.fragment = fragment;
    }

    @Override
    public Object b(Object percent, Object status) {
        // Any Number is accepted and truncated, so 99.7 becomes 99 and does not close the dialog.
        int pct = ((Number) percent).intValue();
        String msg = (String) status;
        c3.b_2.e(msg, "status");
        progressBar.setProgress(pct);
        statusView.setText(msg);
        // At 100 or more the dialog is dismissed and the field nulled, so a later call finds null
        // and skips the dismiss.
        if (pct >= 100) {
            Dialog d = fragment.dialog;
            if (d != null) d.dismiss();
            fragment.dialog = null;
        }
        return u2.d_2.a;
    }
}

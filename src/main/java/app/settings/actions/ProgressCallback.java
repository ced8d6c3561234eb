/*
 * Kotlin two-argument callback that shows a percentage and a status text in the given views, and
 * closes the fragment's dialog once progress reaches 100.
 */
package app.settings.actions;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belteria.syclass.ui.settings.SettingsFragment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ProgressCallback extends Lambda implements Function2 {
    public final ProgressBar progressBar;
    public final TextView statusView;
    public final SettingsFragment fragment;

    public ProgressCallback(ProgressBar progressBar, TextView statusView, SettingsFragment fragment) {
        super(2);
        this.progressBar = progressBar;
        this.statusView = statusView;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object percent, Object status) {
        // percent may be any boxed number and is truncated to an int, so 99.9 counts as 99 and
        // leaves the dialog open.
        int pct = ((Number) percent).intValue();
        String msg = (String) status;
        Intrinsics.checkNotNullParameter(msg, "status");
        progressBar.setProgress(pct);
        statusView.setText(msg);
        // Any value of 100 or more counts as done; the field is cleared so later calls find no
        // dialog to dismiss.
        if (pct >= 100) {
            Dialog d = fragment.dialog;
            if (d != null) d.dismiss();
            fragment.dialog = null;
        }
        return Unit.INSTANCE;
    }
}

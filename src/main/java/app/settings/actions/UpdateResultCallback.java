package app.settings.actions;

import app.update.UpdateCheckResult;
import com.belteria.syclass.ui.settings.SettingsFragment;
import ui.ResultRunnable;

/**
 * Takes the Result value and runs a ResultRunnable built from it and the fragment on the UI thread
 * via N().runOnUiThread.
 */
public final class UpdateResultCallback extends c3.c implements b3.b_2 {
    public final SettingsFragment fragment;

    public UpdateResultCallback(SettingsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object c(Object obj) {
        UpdateCheckResult.Result result = (UpdateCheckResult.Result) obj;
        c3.b_2.e(result, "result");
        SettingsFragment frag = fragment;
        frag.N().runOnUiThread(new ResultRunnable(result, frag));
        return u2.d_2.a;
    }
}

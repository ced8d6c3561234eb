package app.settings.actions;

import androidx.fragment.app.n_2;

import app.update.UpdateCheckResult;
import com.belteria.syclass.ui.settings.SettingsFragment;
import ui.ResultRunnable;

/**
 * Takes the Versions value and runs ResultRunnable code 3 with it on the UI thread via
 * N().runOnUiThread.
 */
public final class UpdateCheckCallback extends c3.c implements b3.b_2 {
    public final SettingsFragment fragment;

    public UpdateCheckCallback(SettingsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object c(Object obj) {
        UpdateCheckResult.Versions versions = (UpdateCheckResult.Versions) obj;
        c3.b_2.e(versions, "versions");
        final n_2 frag = fragment;
        frag.N().runOnUiThread(new ResultRunnable(3, versions, frag));
        return u2.d_2.a;
    }
}

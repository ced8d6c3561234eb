/*
 * Kotlin one-argument callback that passes a version-check result back to the settings screen.
 */
package app.settings.actions;


import app.update.UpdateCheckResult;
import com.belteria.syclass.ui.settings.SettingsFragment;
import ui.ResultRunnable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Takes the Versions value and runs ResultRunnable code 3 with it on the UI thread via
 * requireActivity().runOnUiThread.
 */
public final class UpdateCheckCallback extends Lambda implements Function1 {
    public final SettingsFragment fragment;

    public UpdateCheckCallback(SettingsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        // The value must be a Versions; another type fails the cast, and null fails the check
        // below. requireActivity throws if the fragment is no longer attached.
        UpdateCheckResult.Versions versions = (UpdateCheckResult.Versions) value;
        Intrinsics.checkNotNullParameter(versions, "versions");
        fragment.requireActivity().runOnUiThread(new ResultRunnable(3, versions, fragment));
        return Unit.INSTANCE;
    }
}

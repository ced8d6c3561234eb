package app.settings.actions;

import app.update.UpdateCheckResult;
import com.belteria.syclass.ui.settings.SettingsFragment;
import ui.ResultRunnable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Takes the Result value and runs a ResultRunnable built from it and the fragment on the UI thread
 * via requireActivity().runOnUiThread.
 */
public final class UpdateResultCallback extends Lambda implements Function1 {
    public final SettingsFragment fragment;

    public UpdateResultCallback(SettingsFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        UpdateCheckResult.Info result = (UpdateCheckResult.Info) value;
        Intrinsics.checkNotNullParameter(result, "result");
        fragment.requireActivity().runOnUiThread(new ResultRunnable(result, fragment));
        return Unit.INSTANCE;
    }
}

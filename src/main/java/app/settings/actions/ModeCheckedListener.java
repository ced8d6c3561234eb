/*
 * Turns a radio-button choice into a week-mode string, stores it, and refreshes the settings
 * screen and all course widgets.
 */
package app.settings.actions;

import android.widget.RadioGroup;


import app.util.AbWeekManager;
import com.belteria.syclass.R;
import com.belteria.syclass.ui.settings.SettingsFragment;
import com.belteria.syclass.widget.CourseWidgets;

public final class ModeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingsFragment fragment;

    public ModeCheckedListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the two mode buttons maps to "none", including -1, which arrives when
        // the group is cleared.
        String mode;
        if (checkedId == R.id.rbModeMulti) {
            mode = "multi";
        } else if (checkedId == R.id.rbModeAb) {
            mode = "ab";
        } else {
            mode = "none";
        }
        // The mode is saved first, then the fragment refreshes and CourseWidgets.refreshAll runs.
        AbWeekManager.INSTANCE.setWeekMode(fragment.requireContext(), mode);
        fragment.refreshWeekMode();
        CourseWidgets.refreshAll(fragment.requireContext());
    }
}

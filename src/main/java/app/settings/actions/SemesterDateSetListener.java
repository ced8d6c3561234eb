/*
 * Handles a date picked for the semester start. A day that is not a Monday is rejected with a
 * toast. A Monday is saved as a yyyy-MM-dd string, and then the screen and widgets are refreshed.
 */
package app.settings.actions;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;


import app.util.AbWeekManager;
import com.belteria.syclass.ui.settings.SettingsFragment;
import com.belteria.syclass.widget.CourseWidgets;

public final class SemesterDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final SettingsFragment fragment;

    public SemesterDateSetListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        java.util.Calendar sel = java.util.Calendar.getInstance();
        // Only the date fields are set and the time stays at the current time, which does not
        // change the weekday check.
        sel.set(year, month, day);
        if (sel.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
            Toast.makeText(fragment.requireContext(), "请选择周一作为学期起始日", Toast.LENGTH_SHORT).show();
            return;
        }
        // DatePicker months start at 0, hence month + 1: month index 0 and day 5 are written as
        // -01-05 after the four-digit year.
        String dateStr = String.format("%04d-%02d-%02d", year, month + 1, day);
        AbWeekManager.INSTANCE.setSemesterStart(fragment.requireContext(), dateStr);
        fragment.refreshSemesterStart();
        CourseWidgets.refreshAll(fragment.requireContext());
        Toast.makeText(fragment.requireContext(), "已设置学期起始日：" + dateStr, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Turns a time picked in a TimePickerDialog into an "HH:MM" string and passes it to onSelected.
 */
package app.course.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import kotlin.jvm.functions.Function1;

public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final Function1 onSelected;

    public TimePickerListener(Function1 onSelected) {
        this.onSelected = onSelected;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Both parts are zero-padded to two digits, so 8 and 5 give "08:05".
        String time = String.format("%02d:%02d", Integer.valueOf(hourOfDay), Integer.valueOf(minute));
        this.onSelected.invoke(time);
    }
}

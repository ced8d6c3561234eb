/*
 * Holds the import/export screen's root layout, status text and course count text, set once in the
 * constructor.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of activity_timetable_io that the import/export screen uses. */
public final class TimetableIoBinding {
    public final LinearLayout rootView;
    public final TextView statusText;
    /**
     * TimetableIoActivity.refreshList writes the course total here.
     */
    public final TextView courseCountText;

    public TimetableIoBinding(LinearLayout rootView, TextView statusText, TextView courseCountText) {
        this.rootView = rootView;
        this.statusText = statusText;
        this.courseCountText = courseCountText;
    }
}

/*
 * Holds the AI import screen's root, mode spinner, status text and result list, set once in the
 * constructor.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

/** The views of activity_ai_timetable_import that the AI import screen uses. */
public final class ActivityAiTimetableImportBinding {
    public final ScrollView rootView;
    public final Spinner modeSpinner;
    public final TextView statusText;
    public final LinearLayout resultList;

    /**
     * Arguments are stored exactly as passed; nothing is looked up or checked, so a null view
     * stays null.
     */
    public ActivityAiTimetableImportBinding(ScrollView rootView, Spinner modeSpinner, TextView statusText, LinearLayout resultList) {
        this.rootView = rootView;
        this.modeSpinner = modeSpinner;
        this.statusText = statusText;
        this.resultList = resultList;
    }
}

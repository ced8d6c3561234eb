/*
 * Plain holder for the home screen's views. The constructor only stores each argument in its
 * field, so the caller must find every view first.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

/** The views of fragment_home that HomeFragment uses. */
public final class FragmentHomeBinding {
    public final LinearLayout rootView;
    public final Button btnAddCourse;
    public final MaterialButton btnOpenImportExport;
    public final LinearLayout layoutEmptyCourses;
    public final RecyclerView recyclerCourses;
    public final TextView tvCurrentWeek;
    /**
     * tvDay1 to tvDay7 are seven separate fields, one per day slot, with no array; code that loops
     * over the days has to list them itself.
     */
    public final TextView tvDay1;
    public final TextView tvDay2;
    public final TextView tvDay3;
    public final TextView tvDay4;
    public final TextView tvDay5;
    public final TextView tvDay6;
    public final TextView tvDay7;
    public final TextView tvDaySummary;

    /**
     * Arguments follow the field order. With a long run of TextView parameters, swapping two of
     * them still compiles but shows text in the wrong place.
     */
    public FragmentHomeBinding(LinearLayout rootView, Button btnAddCourse, MaterialButton btnOpenImportExport,
            LinearLayout layoutEmptyCourses, RecyclerView recyclerCourses, TextView tvCurrentWeek, TextView tvDay1,
            TextView tvDay2, TextView tvDay3, TextView tvDay4, TextView tvDay5, TextView tvDay6, TextView tvDay7,
            TextView tvDaySummary) {
        this.rootView = rootView;
        this.btnAddCourse = btnAddCourse;
        this.btnOpenImportExport = btnOpenImportExport;
        this.layoutEmptyCourses = layoutEmptyCourses;
        this.recyclerCourses = recyclerCourses;
        this.tvCurrentWeek = tvCurrentWeek;
        this.tvDay1 = tvDay1;
        this.tvDay2 = tvDay2;
        this.tvDay3 = tvDay3;
        this.tvDay4 = tvDay4;
        this.tvDay5 = tvDay5;
        this.tvDay6 = tvDay6;
        this.tvDay7 = tvDay7;
        this.tvDaySummary = tvDaySummary;
    }
}

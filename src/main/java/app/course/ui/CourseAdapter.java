/*
 * Binds a list of Course entries into item_course rows. Each row shows the course's display name
 * and a meta line with the day, the time span and, depending on weekMode, a week label. The owner
 * fills items and sets weekMode and selectedWeek. onBindViewHolder reads all three on every bind,
 * so changes show only on rows bound afterwards. A row click goes through CourseItemClickListener
 * to the onItemSelected callback with that row's position and course.
 */
package app.course.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belteria.syclass.R;
import course.Course;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.text.StringsKt;

public final class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
    /**
     * Week number used in "multi" mode to dim rows; null keeps every row at full opacity.
     */
    public Integer selectedWeek;
    public final Function2<Integer, Course, Unit> onItemSelected;
    public final ArrayList<Course> items;
    /**
     * Only "ab" and "multi" produce a week label; any other value, including the default "none",
     * leaves the label empty.
     */
    public String weekMode;

    public static final class CourseViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView metaView;

        public CourseViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tvCourseTitle);
            this.metaView = view.findViewById(R.id.tvCourseMeta);
        }
    }

    public CourseAdapter(Function2<Integer, Course, Unit> onItemSelected) {
        this.onItemSelected = onItemSelected;
        this.items = new ArrayList<>();
        this.weekMode = "none";
    }

    @Override
    public final CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        return new CourseViewHolder(row);
    }

    @Override
    public final void onBindViewHolder(CourseViewHolder holder, int position) {
        String weekLabel;
        Course course = this.items.get(position);
        Integer selectedWeek = this.selectedWeek;
        String currentWeekMode = this.weekMode;
        holder.titleView.setText(course.displayName());
        List<Integer> weeks = course.weeks;
        if (Intrinsics.areEqual(currentWeekMode, "ab")) {
            String weekType = course.weekType;
            // weekType is trimmed and lower-cased before matching, so " A " counts as "a"; null or
            // any other text falls through to "all".
            String lowerCase = weekType != null ? StringsKt.trim(weekType).toString().toLowerCase(Locale.ROOT) : null;
            if (Intrinsics.areEqual(lowerCase, "a")) {
                weekType = "a";
            } else {
                weekType = Intrinsics.areEqual(lowerCase, "b") ? "b" : "all";
            }
            if (Intrinsics.areEqual(weekType, "a")) {
                weekLabel = "A周";
            } else if (Intrinsics.areEqual(weekType, "b")) {
                weekLabel = "B周";
            } else {
                weekLabel = "全周";
            }
        } else if (Intrinsics.areEqual(currentWeekMode, "multi") ? !weeks.isEmpty() : false) {
            weekLabel = Course.CourseParser.formatWeeks(weeks);
        } else {
            weekLabel = "";
        }
        // Example: day 3, 08:00 to 09:40 with label A周 gives "周3  08:00 - 09:40  A周"; with an
        // empty label the trailing part is left off.
        String meta = "周" + course.day + "  " + course.startTime + " - " + course.endTime;
        if (weekLabel.length() > 0) {
            StringBuilder withLabel = new StringBuilder().append(meta).append("  ");
            meta = withLabel.append(weekLabel).toString();
        }
        holder.metaView.setText(meta);
        // In multi-week mode, courses that are not held in the selected week are dimmed
        boolean inSelectedWeek = Intrinsics.areEqual(currentWeekMode, "multi") && !weeks.isEmpty() && selectedWeek != null
                ? weeks.contains(selectedWeek) : true;
        holder.itemView.setAlpha(inSelectedWeek ? 1.0f : 0.4f);
        // The position is captured at bind time and passed to the callback as is.
        holder.itemView.setOnClickListener(new CourseItemClickListener(this, position, course));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}

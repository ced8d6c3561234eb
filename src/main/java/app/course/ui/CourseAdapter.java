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

/**
 * Lists courses for the home screen. weekMode chooses the extra label: "ab" shows the A/B week
 * type, "multi" shows the week list, and any other value shows none.
 */
public final class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {
    public Integer selectedWeek;
    public final Function2<Integer, Course, Unit> onItemSelected;
    public final ArrayList<Course> items;
    public String weekMode;

    public static final class CourseViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView metaView;

        public CourseViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.tvCourseTitle);
            this.titleView = (TextView) findViewById;
            View findViewById2 = view.findViewById(R.id.tvCourseMeta);
            // Both ids must exist in item_course as TextViews. A missing id leaves the field null,
            // and binding then fails on setText.
            this.metaView = (TextView) findViewById2;
        }
    }

    public CourseAdapter(Function2<Integer, Course, Unit> onItemSelected) {
        this.onItemSelected = onItemSelected;
        this.items = new ArrayList<>();
        this.weekMode = "none";
    }

    @Override
    public final CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        return new CourseViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(CourseViewHolder holder, int position) {
        String str;
        Course course = this.items.get(position);
        Integer selectedWeek = this.selectedWeek;
        String currentWeekMode = this.weekMode;
        holder.titleView.setText(course.displayName());
        List<Integer> weeks = course.weeks;
        if (Intrinsics.areEqual(currentWeekMode, "ab")) {
            String str2 = course.weekType;
            String lowerCase = str2 != null ? StringsKt.trim(str2).toString().toLowerCase(Locale.ROOT) : null;
            // Any weekType that is not a or b, including null, is labelled 全周.
            if (Intrinsics.areEqual(lowerCase, "a")) {
                str2 = "a";
            } else {
                str2 = Intrinsics.areEqual(lowerCase, "b") ? "b" : "all";
            }
            if (Intrinsics.areEqual(str2, "a")) {
                str = "A周";
            } else if (Intrinsics.areEqual(str2, "b")) {
                str = "B周";
            } else {
                str = "全周";
            }
        } else if (Intrinsics.areEqual(currentWeekMode, "multi") ? !weeks.isEmpty() : false) {
            str = Course.CourseParser.formatWeeks(weeks);
        } else {
            str = "";
        }
        // Example: day 3, 08:00 to 09:40 gives "周3  08:00 - 09:40". Any week label follows after
        // two spaces.
        String str3 = "周" + course.day + "  " + course.startTime + " - " + course.endTime;
        TextView textView = holder.metaView;
        if (str.length() > 0) {
            StringBuilder append = new StringBuilder().append(str3).append("  ");
            str3 = append.append(str).toString();
        }
        textView.setText(str3);
        // In multi-week mode, courses that are not held in the selected week are dimmed
        boolean inSelectedWeek = Intrinsics.areEqual(currentWeekMode, "multi") && !weeks.isEmpty() && selectedWeek != null
                ? weeks.contains(selectedWeek) : true;
        // With no selected week, or no week list, the row stays fully opaque.
        holder.itemView.setAlpha(inSelectedWeek ? 1.0f : 0.4f);
        // Each bind creates a new listener, so the recycled view carries the position it was last
        // bound to.
        holder.itemView.setOnClickListener(new CourseItemClickListener(this, position, course));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}

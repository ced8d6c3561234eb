/*
 * Function that replaces the shared weeks state with a new week list and shows that list as text
 * in a TextView.
 */
package app.course.ui;

import android.widget.TextView;

import course.Course;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class WeeksTextUpdater extends Lambda implements Function1 {
    public final Ref.ObjectRef<List<Integer>> weeksState;
    public final TextView view;

    @Override
    public final Object invoke(Object value) {
        List<Integer> newWeeks = (List) value;
        Intrinsics.checkNotNullParameter(newWeeks, "newWeeks");
        // A copy is stored, so later changes to the caller's list do not alter the state.
        ArrayList weeks = new ArrayList<>(newWeeks);
        this.weeksState.element = weeks;
        // An empty list shows an empty string without calling formatWeeks; otherwise the text
        // comes from the stored copy, which is why the state is set first.
        String text = weeks.isEmpty() ? "" : Course.CourseParser.formatWeeks(this.weeksState.element);
        this.view.setText(text);
        return Unit.INSTANCE;
    }

    public WeeksTextUpdater(TextView view, Ref.ObjectRef<List<Integer>> weeksState) {
        super(1);
        this.weeksState = weeksState;
        this.view = view;
    }
}

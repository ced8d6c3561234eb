package app.course.ui;

import android.widget.TextView;

import collections.ListUtils;
import core.UnitValue;
import course.Course;
import functions.Callback;
import runtime.Intrinsics;
import runtime.Lambda;
import runtime.ObjectRef;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the selected weeks and their displayed text in step.
 */
public final class WeeksTextUpdater extends Lambda implements Callback {
    public final ObjectRef<List<Integer>> weeksState;
    public final TextView view;

    @Override
    public final Object invoke(Object obj) {
        List<Integer> list = (List) obj;
        Intrinsics.checkNotNullParameter(list, "newWeeks");
        ArrayList arrayList = ListUtils.toArrayList(list);
        // The state is replaced before the text is set, so the view always reflects the stored
        // list.
        this.weeksState.element = arrayList;
        // An empty list shows blank text and skips formatWeeks.
        String formatWeeks = arrayList.isEmpty() ? "" : Course.CourseParser.formatWeeks(this.weeksState.element);
        this.view.setText(formatWeeks);
        return UnitValue.INSTANCE;
    }

    public WeeksTextUpdater(TextView textView, ObjectRef<List<Integer>> objectRef) {
        super(1);
        this.weeksState = objectRef;
        this.view = textView;
    }
}

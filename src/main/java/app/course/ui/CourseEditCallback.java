package app.course.ui;

import com.belteria.syclass.ui.home.HomeFragment;

import core.UnitValue;
import course.Course;
import functions.BiCallback;
import runtime.Intrinsics;
import runtime.Lambda;

/**
 * Two-argument callback that opens the course editor with false as the second argument.
 */
public final class CourseEditCallback extends Lambda implements BiCallback {
    public final HomeFragment fragment;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj).intValue();
        Course course = (Course) obj2;
        Intrinsics.checkNotNullParameter(course, "course");
        this.fragment.showCourseEditor(course, false);
        return UnitValue.INSTANCE;
    }

    public CourseEditCallback(HomeFragment homeFragment) {
        super(2);
        this.fragment = homeFragment;
    }
}

/*
 * Two-argument Kotlin function that opens the home fragment's course editor for a clicked course,
 * ignoring its first argument.
 */
package app.course.ui;

import com.belteria.syclass.ui.home.HomeFragment;

import course.Course;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CourseEditCallback extends Lambda implements Function2 {
    public final HomeFragment fragment;

    @Override
    public final Object invoke(Object position, Object item) {
        Course course = (Course) item;
        // A null second argument throws here before the editor opens; a non-Course argument fails
        // earlier at the cast.
        Intrinsics.checkNotNullParameter(course, "course");
        this.fragment.showCourseEditor(course, false);
        return Unit.INSTANCE;
    }

    public CourseEditCallback(HomeFragment fragment) {
        super(2);
        this.fragment = fragment;
    }
}

/*
 * Takes the weeks chosen in a week picker, stores them in a Ref.ObjectRef holder of the kind
 * SaveCourseListener reads on confirm, and shows them formatted in a TextView.
 */
package app.timetable.io;

import android.widget.TextView;


import java.util.List;

import course.Course;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// 周次选择器完成后的回调，接收用户选择的周次列表并格式化显示
public final class WeeksSelectionCallback extends Lambda implements Function1 {
  public final Ref.ObjectRef<List<Integer>> selectedWeeks;
  public final TextView weeksView;

  @Override // Function1#invoke
  public final Object invoke(final Object value) {
    List<Integer> newWeeks = (List) value;
    Intrinsics.checkNotNullParameter(newWeeks, "newWeeks");
    // A mutable copy is stored, so later changes to the picker's list do not reach the saved
    // weeks.
    List<Integer> list = CollectionsKt.toMutableList(newWeeks);
    selectedWeeks.element = list;
    // An empty choice clears the text instead of calling formatWeeks.
    String display = list.isEmpty() ? "" : Course.CourseParser.formatWeeks(selectedWeeks.element);
    weeksView.setText(display);
    return Unit.INSTANCE;
  }

  public WeeksSelectionCallback(final TextView weeksView, final Ref.ObjectRef<List<Integer>> selectedWeeks) {
    super(1);
    this.selectedWeeks = selectedWeeks;
    this.weeksView = weeksView;
  }
}

/*
 * Builds a Course from the edit dialog's fields when it is confirmed and, if the activity's
 * validation accepts it, puts it at the captured position; otherwise it shows an error and leaves
 * the list as it was. Weeks come through a Ref.ObjectRef that a week-picker callback can update
 * while the dialog is open, so confirm reads the latest choice.
 */
package app.timetable.io;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;

import course.Course;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

// 编辑课程对话框确认按钮的点击监听器
public final class SaveCourseListener implements DialogInterface.OnClickListener {
  public final Spinner daySpinner;
  public final EditText nameInput;
  public final AiTimetableImportActivity activity;
  public final EditText startInput;
  public final EditText endInput;
  public final EditText roomInput;
  public final Spinner typeSpinner;
  public final EditText keywordInput;
  /**
   * A shared holder rather than a plain list, so weeks picked after this listener was built are
   * still seen on confirm.
   */
  public final Ref.ObjectRef<List<Integer>> selectedWeeks;
  public final int position;

  @Override // DialogInterface.OnClickListener#onClick
  public final void onClick(final DialogInterface ignored, final int which) {
    // Spinner positions are zero-based, so +1 gives a 1-based day: position 0 becomes 1. Name,
    // room and keyword are trimmed, times go through normalizeTime and weeks are sorted, e.g. [3,
    // 1, 2] becomes [1, 2, 3].
    Course saved = new Course(daySpinner.getSelectedItemPosition() + 1, StringsKt.trim(nameInput.getText().toString()).toString(), AiTimetableImportActivity.normalizeTime(startInput.getText().toString()), AiTimetableImportActivity.normalizeTime(endInput.getText().toString()), StringsKt.trim(roomInput.getText().toString()).toString(), switch (typeSpinner.getSelectedItemPosition()) {
      // Type position 1 maps to "a", 2 to "b", and any other, including 0 or -1, to "all".
      case 1 -> "a";
      case 2 -> "b";
      default -> "all";
    }, StringsKt.trim(keywordInput.getText().toString()).toString(), CollectionsKt.sorted(selectedWeeks.element));

    // Invalid input is not saved; the course at position keeps its old value.
    if (AiTimetableImportActivity.isValidCourse(saved)) {
      List<Course> courses = activity.courses;
      // set replaces in place, so order and every other index stay the same; position must still
      // be in range.
      courses.set(position, saved);
      activity.onCoursesChanged();
    } else {
      activity.showMessage("课程名称和 HH:mm 时间不能为空");
    }
  }

  public SaveCourseListener(final Spinner daySpinner, final EditText nameInput, final AiTimetableImportActivity activity, final EditText startInput, final EditText endInput, final EditText roomInput, final Spinner typeSpinner, final EditText keywordInput, final Ref.ObjectRef<List<Integer>> selectedWeeks, final int position) {
    this.daySpinner = daySpinner;
    this.nameInput = nameInput;
    this.activity = activity;
    this.startInput = startInput;
    this.endInput = endInput;
    this.roomInput = roomInput;
    this.typeSpinner = typeSpinner;
    this.keywordInput = keywordInput;
    this.selectedWeeks = selectedWeeks;
    this.position = position;
  }
}

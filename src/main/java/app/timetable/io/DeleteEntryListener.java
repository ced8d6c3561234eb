/*
 * Removes one course from the import activity's list when the dialog is confirmed, then calls
 * onCoursesChanged to refresh.
 */
package app.timetable.io;

import android.content.DialogInterface;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;

import course.Course;

import java.util.List;


// 删除单门课程的确认对话框监听器，捕获列表索引以定位要删除的条目
public final class DeleteEntryListener implements DialogInterface.OnClickListener {
  public final AiTimetableImportActivity activity;
  public final int index;

  @Override // DialogInterface.OnClickListener#onClick
  public final void onClick(final DialogInterface ignored, final int which) {
    List<Course> courses = activity.courses;
    // index was fixed when the dialog was built, so it must still be in range here or remove
    // throws.
    courses.remove(index);
    activity.onCoursesChanged();
  }

  public DeleteEntryListener(final AiTimetableImportActivity activity, final int index) {
    this.activity = activity;
    this.index = index;
  }
}

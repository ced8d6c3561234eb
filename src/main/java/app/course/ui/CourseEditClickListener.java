/*
 * Handles clicks for two screens, picking the behavior by mode. For HomeFragment it selects a
 * weekday and then re-highlights and refreshes the list. For AiTimetableImportActivity it fills
 * the course editor dialog from activity.courses at index and shows it with delete, cancel and
 * save buttons. The week list being edited lives in one Ref.ObjectRef shared by the weeks picker
 * listener and SaveCourseListener, so weeks picked in the dialog reach the save step without first
 * being written back to the course.
 */
package app.course.ui;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.timetable.io.DeleteEntryListener;
import app.timetable.io.SaveCourseListener;
import com.belteria.syclass.R;
import com.belteria.syclass.ui.home.HomeFragment;
import com.belteria.syclass.ui.io.AiTimetableImportActivity;
import course.Course;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.List;
import java.util.Locale;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

/**
 * Mode 0 sets the selected day in HomeFragment. Any other mode opens the review dialog for one
 * AI-imported course. target must match the mode or the cast throws.
 */
public final class CourseEditClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int index;

    public CourseEditClickListener(int index, int mode, Object target) {
        this.mode = mode;
        this.target = target;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                HomeFragment fragment = (HomeFragment) target;
                // index is 0-based and selectedDay is 1-based, so index 0 selects 1.
                fragment.selectedDay = this.index + 1;
                fragment.highlightSelectedDay();
                fragment.refreshCourseList();
                return;
            }
            default: {
                AiTimetableImportActivity activity = (AiTimetableImportActivity) target;
                Course course = (Course) activity.courses.get(index);
                // Inflated with a null parent because the view is handed to the AlertDialog
                // builder below.
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_ai_course_editor, null);
                EditText nameInput = dialogView.findViewById(R.id.etCourseName);
                EditText roomInput = dialogView.findViewById(R.id.etCourseRoom);
                EditText keywordInput = dialogView.findViewById(R.id.etCourseKeyword);
                EditText startInput = dialogView.findViewById(R.id.etStartTime);
                EditText endInput = dialogView.findViewById(R.id.etEndTime);
                Spinner daySpinner = dialogView.findViewById(R.id.spinnerDay);
                Spinner weekTypeSpinner = dialogView.findViewById(R.id.spinnerWeekType);
                TextView weeksView = dialogView.findViewById(R.id.tvWeeks);
                // Spinner positions 0..6 stand for Monday to Sunday, matching day values 1..7
                // after the offset applied below.
                daySpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                        CollectionsKt.listOf(new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"})));
                weekTypeSpinner.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                        CollectionsKt.listOf(new String[]{"全周", "A周", "B周"})));
                nameInput.setText(course.courseName);
                roomInput.setText(course.room);
                keywordInput.setText(course.keyword);
                startInput.setText(course.startTime);
                endInput.setText(course.endTime);
                // day - 1 is clamped to 0..6, so a day of 0 shows Monday and a day of 9 (8,
                // clamped to 6) shows Sunday.
                daySpinner.setSelection(RangesKt.coerceIn(course.day - 1, 0, 6));
                String weekType = course.weekType;
                // Trimmed and lower-cased so " B " matches "b"; null or any other text becomes
                // "all".
                String lowerCase = weekType != null ? StringsKt.trim(weekType).toString().toLowerCase(Locale.ROOT) : null;
                String normalized;
                if (Intrinsics.areEqual(lowerCase, "a")) {
                    normalized = "a";
                } else if (Intrinsics.areEqual(lowerCase, "b")) {
                    normalized = "b";
                } else {
                    normalized = "all";
                }
                // Positions follow the adapter order above: "a" is 1, "b" is 2 and "all" is 0.
                weekTypeSpinner.setSelection(Intrinsics.areEqual(normalized, "a") ? 1 : Intrinsics.areEqual(normalized, "b") ? 2 : 0);
                Ref.ObjectRef selectedWeeks = new Ref.ObjectRef();
                // toMutableList makes a new list, so edits made in the dialog do not touch
                // course.weeks unless they are saved.
                selectedWeeks.element = CollectionsKt.toMutableList(course.weeks);
                // An empty week list shows blank text instead of a formatted range.
                weeksView.setText(((List) selectedWeeks.element).isEmpty() ? "" : Course.CourseParser.formatWeeks((List) selectedWeeks.element));
                // Mode 2 of DialogClickListener gets the same Ref and weeksView, the shared state
                // that SaveCourseListener reads on save.
                weeksView.setOnClickListener(new DialogClickListener(activity, selectedWeeks, weeksView, 2));
                // The neutral button has no listener, so it only closes the dialog; delete and
                // save both receive index so they act on the same entry in activity.courses.
                new AlertDialog.Builder(activity).setTitle("检查课程").setView(dialogView)
                        .setNegativeButton("删除", new DeleteEntryListener(activity, index))
                        .setNeutralButton("取消", null)
                        .setPositiveButton("保存",
                                new SaveCourseListener(daySpinner, nameInput, activity, startInput, endInput, roomInput,
                                        weekTypeSpinner, keywordInput, selectedWeeks, index)).show();
                return;
            }
        }
    }
}

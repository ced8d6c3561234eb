/*
 * Checks and stores a course from the home screen's course editor dialog. On click it reads the
 * text fields and spinners and builds a new Course. When editing, it finds the original entry in
 * fragment.courses by comparing every field. It rejects the course if its time span is empty or
 * reversed, or if it overlaps a course on the same day that shares a week. Otherwise it replaces
 * or appends the entry, saves, selects the course's day, refreshes the list and closes the dialog.
 * Start and end times and the week list arrive through Ref.ObjectRef holders filled elsewhere in
 * the dialog.
 */
package app.course.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belteria.syclass.ui.home.HomeFragment;
import course.Course;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class CourseEditorSaveListener implements View.OnClickListener {
    public final EditText nameInput;
    public final EditText keywordInput;
    public final EditText roomInput;
    public final HomeFragment fragment;
    public final Spinner daySpinner;
    public final Spinner weekTypeSpinner;
    public final boolean isEditing;
    public final Course originalItem;
    /**
     * These holders are read at click time, so the latest picked values are used, not those
     * present when the listener was built.
     */
    public final Ref.ObjectRef startTime;
    public final Ref.ObjectRef endTime;
    public final Ref.ObjectRef selectedWeeks;
    public final AlertDialog dialog;

    public CourseEditorSaveListener(EditText nameInput, EditText keywordInput, EditText roomInput, HomeFragment fragment,
            Spinner daySpinner, Spinner weekTypeSpinner, boolean isEditing, Course originalItem, Ref.ObjectRef startTime,
            Ref.ObjectRef endTime, Ref.ObjectRef selectedWeeks, AlertDialog dialog) {
        this.nameInput = nameInput;
        this.keywordInput = keywordInput;
        this.roomInput = roomInput;
        this.fragment = fragment;
        this.daySpinner = daySpinner;
        this.weekTypeSpinner = weekTypeSpinner;
        this.isEditing = isEditing;
        this.originalItem = originalItem;
        this.startTime = startTime;
        this.endTime = endTime;
        this.selectedWeeks = selectedWeeks;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String name = StringsKt.trim(nameInput.getText().toString()).toString();
        String keyword = StringsKt.trim(keywordInput.getText().toString()).toString();
        String room = StringsKt.trim(roomInput.getText().toString()).toString();
        Toast toast;
        // A blank name only shows a toast and leaves the dialog open with nothing changed.
        if (StringsKt.isBlank(name)) {
            toast = Toast.makeText(fragment.requireContext(), "请输入课程名称", Toast.LENGTH_SHORT);
        } else {
            int day = daySpinner.getSelectedItemPosition() + 1;
            int weekTypePosition = weekTypeSpinner.getSelectedItemPosition();
            // Spinner position 1 maps to "a", 2 to "b", and anything else to "all".
            String weekType = weekTypePosition != 1 ? weekTypePosition != 2 ? "all" : "b" : "a";
            ArrayList<Course> list = fragment.courses;

            // When editing, find the position of the original entry so it can be replaced
            int editIndex = -1;
            Course original = this.originalItem;
            if (this.isEditing && original != null) {
                int index = 0;
                for (Course existing : list) {
                    // The first entry equal on every field wins, so with two identical courses
                    // only the earlier one is replaced; week types are compared after
                    // normalizeWeekType.
                    if (existing.day == original.day && Intrinsics.areEqual(existing.courseName, original.courseName)
                            && Intrinsics.areEqual(existing.startTime, original.startTime)
                            && Intrinsics.areEqual(existing.endTime, original.endTime)
                            && Intrinsics.areEqual(existing.room, original.room)
                            && Intrinsics.areEqual(existing.keyword, original.keyword)
                            && Intrinsics.areEqual(existing.weeks, original.weeks)
                            && Intrinsics.areEqual(Course.CourseParser.normalizeWeekType(existing.weekType),
                                    Course.CourseParser.normalizeWeekType(original.weekType))) {
                        editIndex = index;
                        break;
                    }
                    index++;
                }
            }

            // Weeks are stored sorted, whatever order they were picked in.
            Course course = new Course(day, name, (String) startTime.element, (String) endTime.element, room, weekType,
                    keyword, CollectionsKt.sorted((Iterable) selectedWeeks.element));
            // The entry being edited is skipped in the overlap scan so a course never conflicts
            // with its own old version.
            Integer skipIndex;
            if (editIndex >= 0) {
                skipIndex = editIndex;
            } else {
                skipIndex = null;
            }

            // A course conflicts if its end is not after its start, or if it overlaps another course
            // held on the same day in a shared week
            int start = HomeFragment.toMinutes(course.startTime);
            int end = HomeFragment.toMinutes(course.endTime);
            boolean conflict;
            // Equal or reversed times count as a conflict without scanning the list.
            if (start < end) {
                conflict = false;
                int position = 0;
                for (Course other : list) {
                    if ((skipIndex == null || position != skipIndex.intValue()) && other.day == course.day) {
                        Collection<Integer> otherWeeks = other.weeks;
                        List<Integer> newWeeks;
                        boolean sharesWeeks;
                        // When both courses list explicit weeks, they share a week only if the
                        // lists intersect. Otherwise the normalized types decide: "all" on either
                        // side shares, else the types must be equal, so an "a" and a "b" course at
                        // the same time pass.
                        if (!otherWeeks.isEmpty() && !(newWeeks = course.weeks).isEmpty()) {
                            Set set = CollectionsKt.toSet(newWeeks);
                            Collection<Integer> shared = new LinkedHashSet<>(otherWeeks);
                            shared.retainAll(set);
                            sharesWeeks = !shared.isEmpty();
                        } else {
                            String otherType = Course.CourseParser.normalizeWeekType(other.weekType);
                            String newType = Course.CourseParser.normalizeWeekType(course.weekType);
                            sharesWeeks = !Intrinsics.areEqual(otherType, "all") && !Intrinsics.areEqual(newType, "all")
                                    ? Intrinsics.areEqual(otherType, newType) : true;
                        }
                        if (sharesWeeks) {
                            int otherStart = HomeFragment.toMinutes(other.startTime);
                            int otherEnd = HomeFragment.toMinutes(other.endTime);
                            // New start in [otherStart, otherEnd), new end in (otherStart,
                            // otherEnd], or new span covering the other. With the other at
                            // 480..540, a new 510..570 conflicts, while 540..600 passes because
                            // touching ends are allowed.
                            if ((otherStart <= start && start < otherEnd) || (otherStart + 1 <= end && end <= otherEnd)
                                    || (start <= otherStart && end >= otherEnd)) {
                                conflict = true;
                                break;
                            }
                        }
                    }
                    position++;
                }
            } else {
                conflict = true;
            }

            if (!conflict) {
                if (editIndex >= 0) {
                    // Replacing at editIndex keeps the entry's place in the list.
                    list.set(editIndex, course);
                } else {
                    list.add(course);
                }
                fragment.saveCourses();
                // selectedDay takes the saved course's day number.
                fragment.selectedDay = day;
                fragment.highlightSelectedDay();
                fragment.refreshCourseList();
                // The dialog is dismissed only on success; conflicts fall through to the toast
                // below with the dialog still shown.
                dialog.dismiss();
                return;
            }
            toast = Toast.makeText(fragment.requireContext(), "时间与其他课程冲突", Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}

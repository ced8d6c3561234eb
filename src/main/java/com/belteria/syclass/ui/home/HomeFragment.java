/*
 * Shows the timetable for one weekday at a time, read from and written back to a JSON file in the
 * app's private files directory. onCreateView binds the layout, then onViewCreated wires the day
 * tabs and buttons, sets selectedDay to today, loads the file and refreshes the list; onResume
 * reloads and refreshes each time the fragment returns. The courses field holds every day's
 * courses, and refreshCourseList filters it by selectedDay and sorts by start time before handing
 * it to the adapter. showCourseEditor builds an edit dialog whose listener objects share mutable
 * holders for the edited values, and saveCourses serialises courses back to the same file and then
 * refreshes the home-screen widgets.
 */
package com.belteria.syclass.ui.home;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belteria.syclass.R;
import com.google.android.material.button.MaterialButton;

import course.Course;

import databinding.FragmentHomeBinding;

import app.course.ui.CourseAdapter;
import app.course.ui.CourseEditCallback;
import app.course.ui.CourseEditClickListener;
import app.course.ui.CourseEditorSaveListener;
import app.course.ui.DialogClickListener;
import app.course.ui.HomeMenuClickListener;
import app.course.ui.ScheduleClickListener;
import app.course.ui.TimePickerListener;

import kotlin.Pair;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;




import app.util.AbWeekManager;
import app.util.ThemeColors;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.viewbinding.ViewBindings;
import com.belteria.syclass.widget.CourseWidgets;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.ranges.RangesKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class HomeFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every method that touches views must
     * run only while the fragment's view exists.
     */
    public FragmentHomeBinding binding;

    /**
     * Created in onViewCreated; refreshCourseList replaces its items on every refresh rather than
     * building a new adapter.
     */
    public CourseAdapter adapter;

    /**
     * Holds the courses of all seven days; loadCourses rebuilds it from the file and saveCourses
     * writes the whole list back, so it is the single source for both the list and the file.
     */
    public final ArrayList courses = new ArrayList();

    /**
     * Index 0 is Monday, matching selectedDay - 1.
     */
    public final String[] weekdayLabels = {"一", "二", "三", "四", "五", "六", "日"};
    /**
     * Weekday in the range 1..7 with Monday as 1; it stays 1 until onViewCreated replaces it with
     * today's day.
     */
    public int selectedDay = 1;

    /**
     * Re-reads the file on every resume, so edits made elsewhere in the app to the timetable file
     * or the week settings show up here.
     */
    @Override
    public final void onResume() {
        super.onResume();

        loadCourses();
        updateWeekLabel();
        applyButtonTheme();

        refreshCourseList();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The seven tabs are listed Monday to Sunday so that their positions line up with
        // weekdayLabels.
        TextView[] textViews = {binding.tvDay1, binding.tvDay2, binding.tvDay3, binding.tvDay4, binding.tvDay5, binding.tvDay6, binding.tvDay7};
        int index = 0;
        for (TextView tv : textViews) {
            tv.setText(weekdayLabels[index]);
            // The index passed to each day tab is zero-based (0 = Monday), unlike selectedDay.
            tv.setOnClickListener(new CourseEditClickListener(index, 0, this));
            index++;
        }

        // Setup RecyclerView
        CourseEditCallback cb = new CourseEditCallback(this);
        // The adapter is built before the RecyclerView is attached, which the null check below
        // depends on.
        adapter = new CourseAdapter(cb);

        RecyclerView recyclerView = binding.recyclerCourses;
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView = binding.recyclerCourses;
        CourseAdapter a = adapter;
        if (a == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        recyclerView.setAdapter(a);

        binding.btnAddCourse.setOnClickListener(new HomeMenuClickListener(this, 0));

        binding.btnOpenImportExport.setOnClickListener(new HomeMenuClickListener(this, 1));

        applyButtonTheme();

        // Get current day
        int calDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Calendar numbers days with Sunday as 1 and Saturday as 7; this shifts them to Monday as
        // 1 and Sunday as 7, e.g. Sunday 1 becomes 7, Monday 2 becomes 1 and Saturday 7 becomes 6.
        selectedDay = calDay == 1 ? 7 : calDay - 1;

        loadCourses();

        // selectedDay must be set before this call and before refreshCourseList, because both
        // read it.
        highlightSelectedDay();

        updateWeekLabel();

        refreshCourseList();
    }

    /**
     * Reads the saved primary color and applies it to the add button, then re-highlights the
     * selected tab, because the tab highlight also uses that color.
     */
    public final void applyButtonTheme() {
        Context context = requireContext();
        int color = ThemeColors.loadPrimaryColor(context);

        ThemeColors.applyColor(binding.btnAddCourse, color);

        ThemeColors.applyTheme(binding.btnOpenImportExport, requireContext());

        highlightSelectedDay();
    }

    /**
     * Replaces courses with the entries in the timetable file, skipping any entry that lacks a day
     * from 1 to 7, a name, a start or an end. A missing or blank file leaves the list empty; on a
     * parse error the courses read before the failure stay in the list and the rest are dropped.
     */
    public final void loadCourses() {
        // Clearing first means a missing file or a failed read never leaves stale courses from an
        // earlier load.
        courses.clear();

        try {

            File file = new File(requireContext().getFilesDir(), "timetable.json");

            if (!file.exists()) {
                return;
            }

            String text = FilesKt.readText(file, Charsets.UTF_8);

            if (StringsKt.isBlank(text)) {
                return;
            }

            JSONArray arr = new JSONArray(text);

            int length = arr.length();

            for (int i = 0; i < length; i++) {
                // optJSONObject yields null for any element that is not an object, so such
                // elements are skipped instead of failing the whole load.
                JSONObject item = arr.optJSONObject(i);

                if (item != null) {
                    int day = item.optInt("day", 0);
                    String rawName = item.optString("name", "");

                    String start = item.optString("start", "");
                    String end = item.optString("end", "");
                    String rawRoom = item.optString("room", "");
                    String weekType = item.optString("weekType", "all");

                    if (weekType != null) {
                        String trimmed = StringsKt.trim(weekType).toString();

                        weekType = trimmed != null ? trimmed.toLowerCase(Locale.ROOT) : null;
                    } else {
                        weekType = null;
                    }
                    // Week types are normalised to exactly "a", "b" or "all": " A " trims and
                    // lowercases to "a", while any other value such as "c" or an empty string
                    // becomes "all".
                    if (!Intrinsics.areEqual(weekType, "a")) {
                        if (Intrinsics.areEqual(weekType, "b")) {
                            weekType = "b";
                        } else {
                            weekType = "all";
                        }
                    } else {
                        weekType = "a";
                    }

                    String keyword = item.optString("keyword", "");
                    keyword = StringsKt.trim(keyword).toString();
                    // A missing weeks array gives an empty list, which is also what saveCourses
                    // omits from the file, so the two stay consistent.
                    JSONArray weeksArray = item.optJSONArray("weeks");
                    List weeks;

                    if (weeksArray != null) {
                        IntRange indices = RangesKt.until(0, weeksArray.length());

                        ArrayList positiveWeeks = new ArrayList();

                        Iterator iterator = indices.iterator();

                        while (iterator.hasNext()) {
                            int idx = ((IntIterator) iterator).nextInt();

                            // optInt returns 0 for a non-numeric element, and the check below
                            // drops zero and negative weeks, so [3, 0, -1, "x", 5] becomes [3, 5].
                            Integer week = weeksArray.optInt(idx);

                            // Only positive week numbers are kept
                            if (!(week.intValue() > 0)) {
                                week = null;
                            }

                            if (week != null) {
                                positiveWeeks.add(week);
                            }
                        }

                        weeks = positiveWeeks;
                    } else {
                        weeks = CollectionsKt.emptyList();
                    }

                    Pair display;

                    // With no room field, the name and room are both taken from the pair returned
                    // by parseDisplay on the raw name; otherwise the stored name and room are
                    // used, trimmed.
                    if (StringsKt.isBlank(rawRoom)) {
                        display = Course.CourseParser.parseDisplay(rawName);
                    } else {
                        String name = StringsKt.trim(rawName).toString();
                        String cleanedRoom = StringsKt.trim(rawRoom).toString();
                        display = new Pair(name, cleanedRoom);
                    }
                    String courseName = (String) display.getFirst();
                    String room = (String) display.getSecond();

                    // Day must be in 1..7 and name, start and end non-blank; an entry failing any
                    // check is dropped silently rather than stored.
                    if (1 <= day) {
                        boolean valid;
                        if (day < 8) {
                            valid = true;
                        } else {
                            valid = false;
                        }
                        if (valid) {
                            if (!StringsKt.isBlank(courseName)) {
                                if (!StringsKt.isBlank(start)) {
                                    if (!StringsKt.isBlank(end)) {
                                        courses.add(new Course(day, courseName, start, end, room, weekType, keyword, weeks));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows only the courses whose day equals selectedDay, ordered by start time in minutes,
     * earliest first.
     */
    public final void refreshCourseList() {

        ArrayList filtered = new ArrayList();
        Iterator iterator = courses.iterator();

        Object element;
        while (iterator.hasNext()) {
            element = iterator.next();
            if (((Course) element).day == selectedDay) {
                filtered.add(element);
            }
        }

        // Times are compared as minutes since midnight, so "08:30" (510) sorts before "10:00"
        // (600); sortedWith is stable, so courses with equal start times keep their file order,
        // and an unparsable time counts as 0 and sorts first.
        List dayCourses = CollectionsKt.sortedWith(
                filtered,
                new Comparator() {
                    @Override
                    public int compare(Object a, Object b) {

                        int otherStart = HomeFragment.toMinutes(((Course) b).startTime);

                        return ComparisonsKt.compareValues(

                                HomeFragment.toMinutes(((Course) a).startTime),
                                otherStart);
                    }
                });

        Context context = requireContext();
        String currentMode = AbWeekManager.getWeekMode(context);
        CourseAdapter courseAdapter = adapter;
        if (courseAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The adapter receives the current week number and week mode with the new items so that
        // all rows are bound with the same week settings after notifyDataSetChanged.
        Integer currentWeek = AbWeekManager.getWeekNumber(requireContext());

        ArrayList items = courseAdapter.items;
        items.clear();
        items.addAll(dayCourses);
        courseAdapter.selectedWeek = currentWeek;
        courseAdapter.weekMode = currentMode;
        courseAdapter.notifyDataSetChanged();

        int itemCount = dayCourses.size();
        // Clamping keeps the label lookup inside the seven-entry array even if selectedDay
        // leaves 1..7.
        int dayIndex = RangesKt.coerceIn(selectedDay - 1, 0, 6);

        String dayName = "周" + weekdayLabels[dayIndex];

        // The summary joins the day name with either the course count, e.g. 3 for three courses,
        // or the no-courses text when the filtered list is empty.
        String summary = itemCount > 0
                ? dayName + "  " + itemCount + " 节课"
                : dayName + "  暂无课程";
        binding.tvDaySummary.setText(summary);

        boolean empty = dayCourses.isEmpty();

        // Only one of the list and the empty placeholder is shown at a time.
        binding.recyclerCourses.setVisibility(empty ? View.GONE : View.VISIBLE);

        binding.layoutEmptyCourses.setVisibility(!empty ? View.GONE : View.VISIBLE);

    }

    /**
     * Rewrites the whole timetable file from courses, so every change must be applied to courses
     * before this is called. Any failure is printed and otherwise ignored, leaving the file as it
     * was if the write itself did not happen.
     */
    public final void saveCourses() {
        try {
            JSONArray arr = new JSONArray();
            Iterator iterator = courses.iterator();
            while (iterator.hasNext()) {
                Course course = (Course) iterator.next();
                JSONObject entry = new JSONObject();
                int i = course.day;
                List<Integer> weeks = course.weeks;
                String keyword = course.keyword;
                String room = course.room;
                entry.put("day", i);
                entry.put("name", course.courseName);

                entry.put("start", course.startTime);
                entry.put("end", course.endTime);

                // Blank rooms and keywords are left out; loadCourses reads a missing key as an
                // empty string, so they round-trip unchanged.
                if (!StringsKt.isBlank(room)) {
                    entry.put("room", room);
                }

                if (!StringsKt.isBlank(keyword)) {
                    entry.put("keyword", keyword);
                }
                // Applies the same normalisation as loadCourses, so the file only ever holds "a",
                // "b" or "all".
                String weekType = course.weekType;
                if (weekType != null) {
                    String s = StringsKt.trim(weekType).toString();

                    weekType = s != null ? s.toLowerCase(Locale.ROOT) : null;
                } else {
                    weekType = null;
                }
                if (!Intrinsics.areEqual(weekType, "a")) {
                    if (Intrinsics.areEqual(weekType, "b")) {
                        weekType = "b";
                    } else {
                        weekType = "all";
                    }
                } else {
                    weekType = "a";
                }
                entry.put("weekType", weekType);

                // An empty weeks list is omitted, and loadCourses turns a missing array back into
                // an empty list.
                if (!weeks.isEmpty()) {
                    JSONArray weeksArr = new JSONArray();
                    Iterator<Integer> weekIterator = weeks.iterator();
                    while (weekIterator.hasNext()) {
                        int w = weekIterator.next().intValue();
                        weeksArr.put(w);
                    }
                    entry.put("weeks", weeksArr);
                }
                arr.put(entry);
            }

            File file = new File(requireContext().getFilesDir(), "timetable.json");

            String json = arr.toString();


            // Overwrites the existing file with the new JSON text in UTF-8, the encoding
            // loadCourses reads it with.
            FilesKt.writeText(file, json, Charsets.UTF_8);

            // Only reached when serialising and writing succeeded, since any exception jumps to
            // the catch block first.
            CourseWidgets.refreshAll(requireContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the course dialog, prefilled from existingCourse when one is given and with
     * defaults otherwise. The start time, end time and selected weeks live in shared holders so
     * that the picker listeners can update them and the save listener can read their final values.
     */
    public final void showCourseEditor(Course existingCourse, boolean isNew) {
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_course_editor, null);

        EditText etName = view.findViewById(R.id.etCourseName);
        EditText etKeyword = view.findViewById(R.id.etCourseKeyword);
        EditText etRoom = view.findViewById(R.id.etCourseRoom);
        Spinner spinnerDay = view.findViewById(R.id.spinnerDay);
        Spinner spinnerWeekType = view.findViewById(R.id.spinnerWeekType);
        TextView tvWeeks = view.findViewById(R.id.tvWeeks);

        TextView tvStartTime = view.findViewById(R.id.tvStartTime);
        TextView tvEndTime = view.findViewById(R.id.tvEndTime);
        Button btnCopyCourse = view.findViewById(R.id.btnCopyCourse);

        Button btnDelete = view.findViewById(R.id.btnDelete);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        Button btnSave = view.findViewById(R.id.btnSave);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setView(view);
        boolean isEditing;
        // Editing needs both an existing course and isNew false; with isNew true the fields are
        // still prefilled from existingCourse, but the dialog uses the new-course title and hides
        // the copy and delete buttons.
        isEditing = existingCourse != null && !isNew;
        builder.setTitle(isEditing ? "编辑课程" : "新增课程");

        List dayTitles = new ArrayList(weekdayLabels.length);
        for (String day : weekdayLabels) {
            dayTitles.add("周" + day);
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, dayTitles);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDay.setAdapter(arrayAdapter);
        // The spinner position is the day minus 1, clamped to 0..6; with no existing course it
        // starts on the day currently shown, e.g. selectedDay 3 selects position 2.
        spinnerDay.setSelection(
                RangesKt.coerceIn((existingCourse != null ? existingCourse.day : selectedDay) - 1, 0, 6));

        Context context = requireContext();
        String mode = AbWeekManager.getWeekMode(context);
        String[] options;
        // The order of these options fixes the spinner positions used below: 0 for "all", 1 for
        // "a" and 2 for "b".
        options = new String[]{"全周", "A周", "B周"};
        List optionList = ArraysKt.asList(options);

        ArrayAdapter optionAdapter = new ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, optionList);
        optionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerWeekType.setAdapter(optionAdapter);

        String weekType;
        if (existingCourse == null || (weekType = existingCourse.weekType) == null) {
            weekType = "all";
        }

        String trimmed = StringsKt.trim(weekType).toString();

        weekType = trimmed != null ? trimmed.toLowerCase(Locale.ROOT) : null;

        if (Intrinsics.areEqual(weekType, "a")) {
            weekType = "a";
        } else if (Intrinsics.areEqual(weekType, "b")) {
            weekType = "b";
        } else {
            weekType = "all";
        }

        // Maps the normalised week type to its option position, e.g. "b" selects position 2 and
        // anything else but "a" selects 0.
        spinnerWeekType.setSelection(Intrinsics.areEqual(weekType, "a") ? 1 : Intrinsics.areEqual(weekType, "b") ? 2 : 0);

        TextView tvWeekTypeLabel = view.findViewById(R.id.tvWeekTypeLabel);
        TextView tvWeeksLabel = view.findViewById(R.id.tvWeeksLabel);

        // "ab" shows the A/B week picker, "multi" the week list, anything else neither
        if (Intrinsics.areEqual(mode, "ab")) {
            spinnerWeekType.setVisibility(View.VISIBLE);

            if (tvWeekTypeLabel != null) {
                tvWeekTypeLabel.setVisibility(View.VISIBLE);
            }

            tvWeeks.setVisibility(View.GONE);

            if (tvWeeksLabel != null) {
                tvWeeksLabel.setVisibility(View.GONE);
            }
        } else {
            boolean isMulti = Intrinsics.areEqual(mode, "multi");
            spinnerWeekType.setVisibility(View.GONE);

            if (isMulti) {
                if (tvWeekTypeLabel != null) {
                    tvWeekTypeLabel.setVisibility(View.GONE);
                }
                tvWeeks.setVisibility(View.VISIBLE);
                if (tvWeeksLabel != null) {
                    tvWeeksLabel.setVisibility(View.VISIBLE);
                }
            } else {
                if (tvWeekTypeLabel != null) {
                    tvWeekTypeLabel.setVisibility(View.GONE);
                }

                tvWeeks.setVisibility(View.GONE);

                if (tvWeeksLabel != null) {
                    tvWeeksLabel.setVisibility(View.GONE);
                }
            }
        }

        // The holder is passed to both the weeks click listener and the save listener, so they
        // operate on the same list object.
        Ref.ObjectRef selectedWeeks = new Ref.ObjectRef();

        List<Integer> existingWeeks;
        ArrayList initialWeeks;
        if (existingCourse != null && (existingWeeks = existingCourse.weeks) != null) {
            // The weeks are copied into a new list, so changes made in the dialog do not alter the
            // existing course's list directly.
            initialWeeks = new ArrayList<>(existingWeeks);
        } else {
            initialWeeks = new ArrayList();
        }

        selectedWeeks.element = initialWeeks;

        String weeksFormatted;
        if (initialWeeks.isEmpty()) {
            weeksFormatted = "";
        } else {
            weeksFormatted = Course.CourseParser.formatWeeks((List) selectedWeeks.element);
        }

        tvWeeks.setText(weeksFormatted);

        ScheduleClickListener weeksListener = new ScheduleClickListener(this, selectedWeeks, tvWeeks, 0);

        tvWeeks.setOnClickListener(weeksListener);

        String courseName;
        if (existingCourse == null || (courseName = existingCourse.courseName) == null) {
            courseName = "";
        }

        etName.setText(courseName);

        String keyword;
        if (existingCourse == null || (keyword = existingCourse.keyword) == null) {
            keyword = "";
        }
        etKeyword.setText(keyword);

        String room = "";
        if (existingCourse != null) {
            String existingRoom = existingCourse.room;
            if (existingRoom != null) {
                room = existingRoom;
            }
        }
        etRoom.setText(room);

        // Start and end times default to 08:00 and 08:45 for a new course, and are kept in holders
        // shared with the time listeners and the save listener.
        Ref.ObjectRef startTime = new Ref.ObjectRef();

        String start;
        if (existingCourse == null || (start = existingCourse.startTime) == null) {
            start = "08:00";
        }

        startTime.element = start;

        Ref.ObjectRef endTime = new Ref.ObjectRef();

        String end;
        if (existingCourse == null || (end = existingCourse.endTime) == null) {
            end = "08:45";
        }

        endTime.element = end;

        tvStartTime.setText((CharSequence) startTime.element);

        tvEndTime.setText((CharSequence) endTime.element);

        ScheduleClickListener startTimeListener = new ScheduleClickListener(this, startTime, tvStartTime, 1);

        tvStartTime.setOnClickListener(startTimeListener);

        ScheduleClickListener endTimeListener = new ScheduleClickListener(this, endTime, tvEndTime, 2);

        tvEndTime.setOnClickListener(endTimeListener);

        // The dialog is created before the listeners below because the save, cancel, copy and
        // delete listeners all receive a reference to it.
        final AlertDialog dialog = builder.create();

        CourseEditorSaveListener courseEditorSaveListener = new CourseEditorSaveListener(
                etName,
                etKeyword,
                etRoom,
                this,
                spinnerDay,
                spinnerWeekType,
                isEditing,
                existingCourse,
                startTime,
                endTime,
                selectedWeeks,
                dialog);

        btnSave.setOnClickListener(courseEditorSaveListener);

        btnCancel.setOnClickListener(new HomeMenuClickListener(dialog, 2));

        // Copy and delete are offered only when editing an existing course.
        if (isEditing && existingCourse != null) {
            btnCopyCourse.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnCopyCourse.setOnClickListener(
                    new DialogClickListener(dialog, this, existingCourse, 0));
            btnDelete.setOnClickListener(
                    new DialogClickListener(dialog, this, existingCourse, 1));
        } else {
            btnCopyCourse.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

        dialog.show();
    }

    /**
     * Hides the current-week label when the week mode is "none"; in every other mode it shows the
     * text produced by AbWeekManager.
     */
    public final void updateWeekLabel() {
        Context context = requireContext();
        if (Intrinsics.areEqual(AbWeekManager.getWeekMode(context), "none")) {
            binding.tvCurrentWeek.setVisibility(View.GONE);
        } else {
            binding.tvCurrentWeek.setVisibility(View.VISIBLE);

            TextView tvCurrentWeek = binding.tvCurrentWeek;
            String weekText = AbWeekManager.getWeekDisplayText(requireContext());
            tvCurrentWeek.setText(weekText);
        }
    }

    /**
     * Fills the tab matching selectedDay with the primary color and resets the others to the
     * normal background.
     */
    public final void highlightSelectedDay() {
        TextView[] textViews;
        textViews = new TextView[]{binding.tvDay1, binding.tvDay2, binding.tvDay3, binding.tvDay4, binding.tvDay5, binding.tvDay6, binding.tvDay7};
        int index = 0;
        for (TextView textView : textViews) {

            // The index is incremented before the comparison, so the tabs are matched 1..7 like
            // selectedDay.
            index++;
            boolean isSelected = index == selectedDay;
            if (isSelected) {
                Context context = requireContext();
                int primaryColor = ThemeColors.loadPrimaryColor(context);
                // The highlight is rebuilt as a new rounded rectangle on each call, so a changed
                // primary color takes effect on the next highlight.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                // The 12 is in dp and is scaled by screen density, e.g. a density of 2.0 gives a
                // 24-pixel radius.
                drawable.setCornerRadius(
                        12f * textView.getResources().getDisplayMetrics().density);
                drawable.setColor(primaryColor);
                textView.setBackground(drawable);
            } else {

                textView.setBackgroundResource(R.drawable.bg_week_day);
            }

            // The selected tab uses the on-primary text color to contrast with the filled
            // background; the others use the secondary ink color.
            textView.setTextColor(ContextCompat.getColor(requireContext(), isSelected ? R.color.brand_on_primary : R.color.ink_secondary));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_home, parent, false);

        // Look up every required view; the first missing one is reported below
        int id = R.id.btnAddCourse;
        // id always holds the ID of the view being looked up, so when a lookup fails and breaks
        // out of this block, the exception below names that exact view. Some views are only
        // checked for presence and are not stored in the binding.
        bind:
        {
            Button btnAddCourse = ViewBindings.findChildViewById(view, id);
            if (btnAddCourse == null) {
                break bind;
            }
            id = R.id.btnOpenImportExport;
            MaterialButton btnOpenImportExport = ViewBindings.findChildViewById(view, id);
            if (btnOpenImportExport == null) {
                break bind;
            }
            id = R.id.layoutEmptyCourses;
            LinearLayout layoutEmptyCourses = ViewBindings.findChildViewById(view, id);
            if (layoutEmptyCourses == null) {
                break bind;
            }
            id = R.id.layoutHomeHeader;
            if (ViewBindings.findChildViewById(view, id) == null) {
                break bind;
            }
            id = R.id.layoutWeekDays;
            if (ViewBindings.findChildViewById(view, id) == null) {
                break bind;
            }
            id = R.id.recyclerCourses;
            RecyclerView recyclerCourses = ViewBindings.findChildViewById(view, id);
            if (recyclerCourses == null) {
                break bind;
            }
            id = R.id.tvCurrentWeek;
            TextView tvCurrentWeek = ViewBindings.findChildViewById(view, id);
            if (tvCurrentWeek == null) {
                break bind;
            }
            id = R.id.tvDay1;
            TextView tvDay1 = ViewBindings.findChildViewById(view, id);
            if (tvDay1 == null) {
                break bind;
            }
            id = R.id.tvDay2;
            TextView tvDay2 = ViewBindings.findChildViewById(view, id);
            if (tvDay2 == null) {
                break bind;
            }
            id = R.id.tvDay3;
            TextView tvDay3 = ViewBindings.findChildViewById(view, id);
            if (tvDay3 == null) {
                break bind;
            }
            id = R.id.tvDay4;
            TextView tvDay4 = ViewBindings.findChildViewById(view, id);
            if (tvDay4 == null) {
                break bind;
            }
            id = R.id.tvDay5;
            TextView tvDay5 = ViewBindings.findChildViewById(view, id);
            if (tvDay5 == null) {
                break bind;
            }
            id = R.id.tvDay6;
            TextView tvDay6 = ViewBindings.findChildViewById(view, id);
            if (tvDay6 == null) {
                break bind;
            }
            id = R.id.tvDay7;
            TextView tvDay7 = ViewBindings.findChildViewById(view, id);
            if (tvDay7 == null) {
                break bind;
            }
            id = R.id.tvDaySummary;
            TextView tvDaySummary = ViewBindings.findChildViewById(view, id);
            if (tvDaySummary == null) {
                break bind;
            }
            id = R.id.tvEmptySubtitle;
            if (ViewBindings.findChildViewById(view, id) == null) {
                break bind;
            }
            id = R.id.tvEmptyTitle;
            if (ViewBindings.findChildViewById(view, id) == null) {
                break bind;
            }
            // The layout root is cast to LinearLayout, so the fragment_home layout's root must be
            // a LinearLayout.
            LinearLayout root = (LinearLayout) view;
            binding = new FragmentHomeBinding(root, btnAddCourse, btnOpenImportExport, layoutEmptyCourses,
                    recyclerCourses, tvCurrentWeek, tvDay1, tvDay2, tvDay3, tvDay4, tvDay5, tvDay6, tvDay7,
                    tvDaySummary);
            return root;
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Clearing the binding drops references to the destroyed view; it is set again when
     * onCreateView runs for the next view.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        binding = null;
    }

    /**
     * Converts an "HH:mm" string to minutes since midnight, e.g. "08:30" gives 8 * 60 + 30 = 510.
     * A missing or non-numeric part counts as 0, so "9" gives 540 and "ab:cd" gives 0.
     */
    public static int toMinutes(String time) {
        int minutes = 0;
        try {
            // Splitting on ":" without a limit means extra parts such as the seconds in "08:30:15"
            // are ignored.
            List parts = StringsKt.split(time, new String[]{":"}, false, 0);
            String hourPart = (String) CollectionsKt.getOrNull(parts, 0);
            Integer parsedHour;
            int hours;
            if (hourPart != null && (parsedHour = StringsKt.toIntOrNull(hourPart)) != null) {
                hours = parsedHour;
            } else {
                hours = 0;
            }
            String minutePart = (String) CollectionsKt.getOrNull(parts, 1);
            if (minutePart != null) {
                Integer parsedMinute = StringsKt.toIntOrNull(minutePart);
                if (parsedMinute != null) {
                    minutes = parsedMinute;
                }
            }
            minutes += hours * 60;
        } catch (Exception ignored) {
            // an unparsable time keeps whatever was parsed so far
        }
        return minutes;
    }

    /**
     * Opens a 24-hour time picker preset from an "HH:mm" string and passes the picked time to
     * onPicked through TimePickerListener. An unreadable hour defaults to 8 and an unreadable
     * minute to 0, so "" opens at 08:00.
     */
    public final void showTimePicker(String time, Function1 onPicked) {
        List parts = StringsKt.split(time, new String[]{":"}, false, 0);
        String hourPart = (String) CollectionsKt.getOrNull(parts, 0);
        Integer parsedHour;
        int hour;
        if (hourPart != null && (parsedHour = StringsKt.toIntOrNull(hourPart)) != null) {
            hour = parsedHour;
        } else {
            hour = 8;
        }
        String minutePart = (String) CollectionsKt.getOrNull(parts, 1);
        Integer parsedMinute;
        int minute;
        if (minutePart != null && (parsedMinute = StringsKt.toIntOrNull(minutePart)) != null) {
            minute = parsedMinute;
        } else {
            minute = 0;
        }
        new TimePickerDialog(requireContext(), new TimePickerListener(onPicked), hour, minute, true).show();
    }
}

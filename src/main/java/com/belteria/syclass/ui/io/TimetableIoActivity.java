/*
 * Runs the timetable import/export screen. onCreate gives each of the eight buttons a
 * TimetableIoClickListener carrying that button's index in BUTTONS. Seven launchers pass picked or
 * created documents to a TimetableIoResultCallback tagged with its own number. The course list
 * lives only in files/timetable.json: loadCourses reads it and saveCourses rewrites it whole.
 * prepareImported cleans a raw list, and replaceCourses saves a list and then redraws every
 * home-screen widget. The on-screen count always comes from the file, never from memory.
 */
package com.belteria.syclass.ui.io;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import app.course.ui.DialogClickHandler;
import app.schedule.TimetableParser;
import app.timetable.io.CreateDocumentContract;
import app.timetable.io.TimetableIoClickListener;
import app.timetable.io.TimetableIoResultCallback;

import com.belteria.syclass.R;
import com.belteria.syclass.widget.CourseWidgets;

import course.Course;

import databinding.TimetableIoBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONObject;

/** Imports and exports the timetable as WakeUp, CSES, ClassIsland and ICS files. */
public class TimetableIoActivity extends AppCompatActivity {

    /**
     * Built in onCreate from the inflated layout, so it is null before then; refreshList relies on
     * it.
     */
    public TimetableIoBinding binding;

    /**
     * Launchers are registered as field initializers because the activity result API requires
     * registration before the activity starts. Each callback gets a different number, 0 to 6, so
     * one callback class can tell the seven launchers apart.
     */
    public final ActivityResultLauncher<String[]> importWakeUpLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), new TimetableIoResultCallback(this, 0));
    public final ActivityResultLauncher<String[]> importCsesLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), new TimetableIoResultCallback(this, 1));
    /**
     * Export launchers take no input (Unit); CreateDocumentContract gets the MIME type and the
     * suggested file name for the new document.
     */
    public final ActivityResultLauncher<Unit> exportWakeUpLauncher = registerForActivityResult(
            new CreateDocumentContract("application/octet-stream", "VarClass.wakeup_schedule"), new TimetableIoResultCallback(this, 2));
    public final ActivityResultLauncher<Unit> exportCsesLauncher = registerForActivityResult(
            new CreateDocumentContract("application/x-yaml", "VarClass_cses.yaml"), new TimetableIoResultCallback(this, 3));
    public final ActivityResultLauncher<String[]> importClassIslandLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), new TimetableIoResultCallback(this, 4));
    public final ActivityResultLauncher<Unit> exportClassIslandLauncher = registerForActivityResult(
            new CreateDocumentContract("application/x-yaml", "VarClass_classisland.yaml"), new TimetableIoResultCallback(this, 5));
    public final ActivityResultLauncher<String[]> importIcsLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(), new TimetableIoResultCallback(this, 6));

    /**
     * A button's position in this array is the number its listener receives, so reordering the ids
     * changes what each button's listener is told. The AI import button is last, index 7.
     */
    private static final int[] BUTTONS = {R.id.btnImportWakeUp, R.id.btnExportWakeUp, R.id.btnImportCses,
            R.id.btnExportCses, R.id.btnImportClassIsland, R.id.btnExportClassIsland, R.id.btnImportIcs, R.id.btnAiImport};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timetable_io);
        // Views are looked up only after setContentView; the arguments go root, status, count,
        // matching the constructor's order.
        binding = new TimetableIoBinding(findViewById(R.id.timetableIoRoot),
                findViewById(R.id.tvIoStatus), findViewById(R.id.tvIoCourseCount));
        for (int i = 0; i < BUTTONS.length; i++) {
            findViewById(BUTTONS[i]).setOnClickListener(new TimetableIoClickListener(this, i));
        }
    }

    /** Counts the courses again on each return, e.g. from the AI import. */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Keeps the valid courses (day 1..7, a name, HH:mm times), trimmed and without exact duplicates. */
    public List<Course> prepareImported(List<Course> imported) {
        // LinkedHashSet keeps the first occurrence in input order and drops later equal ones, as
        // judged by Course's equals and hashCode.
        LinkedHashSet<Course> kept = new LinkedHashSet<>();
        for (Course course : imported) {
            // Only the name is trimmed and the two times normalized; room, weekType, keyword and
            // weeks are copied unchanged.
            Course normalized = new Course(course.day, course.courseName.trim(), TimetableParser.normalizeTime(course.startTime),
                    TimetableParser.normalizeTime(course.endTime), course.room, course.weekType, course.keyword, course.weeks);
            // Validation runs on the normalized copy, so a time that only passes after
            // normalizeTime still counts as valid.
            if (AiTimetableImportActivity.isValidCourse(normalized)) {
                kept.add(normalized);
            }
        }
        // Returns a new list; the list passed in is never modified.
        return new ArrayList<>(kept);
    }

    public void replaceCourses(List<Course> courses) {
        // The save comes first so the widget rebuild sees the new courses. If saving throws, the
        // widgets are not refreshed.
        saveCourses(this, courses);
        CourseWidgets.refreshAll(this);
    }

    public void refreshList() {
        // Reads the file on every call, so the count also reflects saves made by other screens.
        binding.courseCountText.setText("当前课表共 " + loadCourses(this).size() + " 节");
    }

    public List<Course> collectCourses() {
        // Always a fresh read from disk, never a cached list; the result is empty when the file is
        // missing or unreadable.
        return loadCourses(this);
    }

    /** Offers the ICS file's suggested Monday as the semester start. */
    public void saveStartDate(String date) {
        // The date is shown as given and handed to DialogClickHandler with action 2, which runs
        // only on the positive button. The negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("设置学期起始日")
                .setMessage("是否将 " + date + " 设为学期起始日（第1周周一）？")
                .setPositiveButton("设置", new DialogClickHandler(2, this, date))
                .setNegativeButton("取消", null)
                .show();
    }

    /** Reads files/timetable.json; a missing or broken file gives an empty list. */
    public static List<Course> loadCourses(Context context) {
        List<Course> courses = new ArrayList<>();
        File file = new File(context.getFilesDir(), "timetable.json");
        // Before any save there is no file, and that is treated as an empty timetable rather than
        // an error.
        if (!file.exists()) {
            return courses;
        }
        try {
            // The whole file is read as UTF-8 and must be one JSON array; any other top level
            // throws and lands in the catch below.
            JSONArray array = new JSONArray(FilesKt.readText(file, Charsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for entries that are not objects, so those entries are
                // skipped.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // A missing day defaults to 0, which the range check rejects. Name and times are
                // trimmed first, so whitespace-only values also drop the entry. Times are only
                // checked for non-emptiness here, not for format.
                int day = item.optInt("day", 0);
                String name = item.optString("name", "").trim();
                String start = item.optString("start", "").trim();
                String end = item.optString("end", "").trim();
                if (day < 1 || day > 7 || name.isEmpty() || start.isEmpty() || end.isEmpty()) {
                    continue;
                }
                List<Integer> weeks = new ArrayList<>();
                JSONArray weeksArray = item.optJSONArray("weeks");
                // Keeps only positive week numbers: [0, 3, -1, 5] becomes [3, 5]. Non-numeric
                // entries read as 0 and are dropped, and a missing key leaves the list empty.
                for (int j = 0; weeksArray != null && j < weeksArray.length(); j++) {
                    if (weeksArray.optInt(j) > 0) {
                        weeks.add(weeksArray.optInt(j));
                    }
                }
                // Room and keyword default to empty strings, and weekType defaults to "all" before
                // it is normalized.
                courses.add(new Course(day, name, start, end, item.optString("room", "").trim(),
                        Course.CourseParser.normalizeWeekType(item.optString("weekType", "all")),
                        item.optString("keyword", "").trim(), weeks));
            }
        } catch (Exception e) {
            // Any failure also discards the courses already read, so a file broken halfway gives
            // nothing rather than a partial list.
            courses.clear();
        }
        return courses;
    }

    /** Writes the courses to files/timetable.json in the shape the home screen saves. */
    public static void saveCourses(Context context, List<Course> courses) {
        try {
            JSONArray array = new JSONArray();
            for (Course course : courses) {
                JSONObject entry = new JSONObject();
                entry.put("day", course.day);
                entry.put("name", course.courseName);
                entry.put("start", course.startTime);
                entry.put("end", course.endTime);
                // A blank room or keyword is left out of the JSON entirely; loadCourses reads the
                // absent key back as an empty string. A non-blank room is written untrimmed.
                if (!course.room.trim().isEmpty()) {
                    entry.put("room", course.room);
                }
                if (!course.keyword.trim().isEmpty()) {
                    entry.put("keyword", course.keyword);
                }
                // weekType is always written and normalized on the way out, unlike the optional
                // keys.
                entry.put("weekType", Course.CourseParser.normalizeWeekType(course.weekType));
                // An empty weeks list is omitted, and loadCourses turns the missing key back into
                // an empty list.
                if (!course.weeks.isEmpty()) {
                    entry.put("weeks", new JSONArray(course.weeks));
                }
                array.put(entry);
            }
            // The file is replaced in a single write; the new list is not merged with the old
            // contents.
            FilesKt.writeText(new File(context.getFilesDir(), "timetable.json"), array.toString(), Charsets.UTF_8);
        } catch (Exception e) {
            // JSON and file errors become an unchecked exception, so callers like replaceCourses
            // stop before refreshing the widgets.
            throw new IllegalStateException(e);
        }
    }
}

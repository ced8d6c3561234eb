/*
 * Robolectric tests of the import/export screen. Each test starts from three saved courses, opens
 * the screen from the home button and answers its file pickers with files in the cache directory.
 * Round trips export in one of three formats, empty the timetable, import the file back and check
 * that the fields survive. Further tests cover ICS calendars, whose weekly rules become week lists
 * and offer a semester start, loosely written CSES times, and cancelled or malformed files that
 * must leave timetable.json untouched.
 */
package com.belteria.syclass;

import static com.belteria.syclass.TestScreens.click;
import static com.belteria.syclass.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.util.AbWeekManager;

import com.belteria.syclass.ui.io.TimetableIoActivity;

import java.io.File;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    private static final String TIMETABLE = "[{\"day\":1,\"name\":\"高等数学\",\"start\":\"08:00\",\"end\":\"09:35\",\"room\":\"A101\",\"weekType\":\"all\"},"
            + "{\"day\":3,\"name\":\"英语\",\"start\":\"10:00\",\"end\":\"11:35\",\"room\":\"B202\",\"weekType\":\"all\"},"
            + "{\"day\":5,\"name\":\"体育\",\"start\":\"14:00\",\"end\":\"15:35\",\"weekType\":\"all\"}]";

    private MainActivity main;
    private TimetableIoActivity io;
    private File timetable;

    @Before
    public void openFromHomeButton() throws Exception {
        main = TestScreens.startMain();
        timetable = new File(main.getFilesDir(), "timetable.json");
        TestScreens.write(timetable, TIMETABLE);
        click(main.getWindow().getDecorView(), R.id.btnOpenImportExport);
        io = TestScreens.follow(main, TimetableIoActivity.class);
    }

    /** Presses a button, then answers the picker it opened with the file (null: cancelled). */
    private void pick(int buttonId, File file) {
        click(io.getWindow().getDecorView(), buttonId);
        ShadowActivity shadow = shadowOf(io);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        Intent data = file == null ? null : new Intent().setData(Uri.fromFile(file));
        shadow.receiveResult(request, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        // Runs the main looper so result handling, dialogs and toasts happen before the caller
        // checks.
        TestScreens.idle();
    }

    private String status() {
        return text(io.getWindow().getDecorView(), R.id.tvIoStatus);
    }

    private void assertRoundTrip(int exportButton, int importButton, String name) throws Exception {
        File out = new File(io.getCacheDir(), name);
        pick(exportButton, out);
        assertTrue(status(), status().contains("导出成功"));
        // Emptying the timetable ensures the three courses read back come from the exported file.
        TestScreens.write(timetable, "[]");
        pick(importButton, out);
        assertTrue(status(), status().contains("导入成功"));
        JSONArray back = new JSONArray(TestScreens.read(timetable));
        assertEquals(3, back.length());
        JSONObject first = back.getJSONObject(0);
        assertEquals(1, first.getInt("day"));
        assertEquals("高等数学", first.getString("name"));
        assertEquals("08:00", first.getString("start"));
        assertEquals("09:35", first.getString("end"));
        assertEquals("A101", first.getString("room"));
        assertEquals(5, back.getJSONObject(2).getInt("day"));
        // The screen's course count must also show three.
        assertTrue(text(io.getWindow().getDecorView(), R.id.tvIoCourseCount).contains("3"));
    }

    @Test
    public void wakeUpExportImportsBack() throws Exception {
        assertRoundTrip(R.id.btnExportWakeUp, R.id.btnImportWakeUp, "VarClass.wakeup_schedule");
    }

    @Test
    public void csesExportImportsBack() throws Exception {
        assertRoundTrip(R.id.btnExportCses, R.id.btnImportCses, "VarClass_cses.yaml");
        // For CSES the success toast is checked as well.
        assertTrue(TestScreens.toast().contains("导入成功"));
    }

    @Test
    public void classIslandExportImportsBack() throws Exception {
        assertRoundTrip(R.id.btnExportClassIsland, R.id.btnImportClassIsland, "VarClass_classisland.yaml");
    }

    @Test
    public void icsImportReadsWeeklyEventsAndOffersTheSemesterStart() throws Exception {
        File ics = new File(io.getCacheDir(), "course.ics");
        // Two events: a timed weekly one repeating every second week four times, and an all-day
        // one marked VALUE=DATE, which is not imported.
        TestScreens.write(ics, "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:线性代数\r\nLOCATION:C301\r\n"
                + "DTSTART;VALUE=DATE-TIME:20250303T080000\r\nDTEND;VALUE=DATE-TIME:20250303T093500\r\n"
                + "RRULE:FREQ=WEEKLY;INTERVAL=2;COUNT=4\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nSUMMARY:假期\r\nDTSTART;VALUE=DATE:20250305\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        pick(R.id.btnImportIcs, ics);
        JSONArray courses = new JSONArray(TestScreens.read(timetable));
        assertEquals(1, courses.length());
        JSONObject course = courses.getJSONObject(0);
        assertEquals("线性代数", course.getString("name"));
        assertEquals(1, course.getInt("day"));
        assertEquals("08:00", course.getString("start"));
        // Counting weeks from the event's own week, every second week four times gives weeks 1, 3,
        // 5 and 7.
        assertEquals("[1,3,5,7]", course.getJSONArray("weeks").toString());

        // Import then offers the Monday of the first week as semester start; accepting stores it.
        TestScreens.press(TestScreens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2025-03-03", AbWeekManager.getSemesterStart(io));
        assertEquals("已设置学期起始日：2025-03-03", TestScreens.toast());
    }

    @Test
    public void icsUntilBeforeTheCourseInItsWeekEndsAWeekEarlier() throws Exception {
        File ics = new File(io.getCacheDir(), "friday.ics");
        TestScreens.write(ics, "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:体育\r\n"
                + "DTSTART:20250307T080000\r\nDTEND:20250307T093500\r\n"
                + "RRULE:FREQ=WEEKLY;UNTIL=20250430T120000\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        pick(R.id.btnImportIcs, ics);
        // Week 1 starts on the Monday before the first Friday; week 9's Friday falls after UNTIL,
        // which ends on a Wednesday, so the last week is 8.
        assertEquals("[1,2,3,4,5,6,7,8]", new JSONArray(TestScreens.read(timetable)).getJSONObject(0).getJSONArray("weeks").toString());

        TestScreens.press(TestScreens.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("2025-03-03", AbWeekManager.getSemesterStart(io));
        // Importing again with the semester start now stored must give the same weeks.
        pick(R.id.btnImportIcs, ics);
        assertEquals("[1,2,3,4,5,6,7,8]", new JSONArray(TestScreens.read(timetable)).getJSONObject(0).getJSONArray("weeks").toString());
    }

    @Test
    public void csesUnquotedTimesKeepTheirHour() throws Exception {
        File yaml = new File(io.getCacheDir(), "plain.yaml");
        // The times are unquoted and the end time has seconds; both must be stored as HH:mm
        // without losing the hour.
        TestScreens.write(yaml, "version: 1\nsubjects:\n  - name: 物理\nschedules:\n  - enable_day: 2\n    weeks: all\n"
                + "    classes:\n      - subject: 物理\n        start_time: 10:30\n        end_time: 11:15:00\n");
        pick(R.id.btnImportCses, yaml);
        JSONObject course = new JSONArray(TestScreens.read(timetable)).getJSONObject(0);
        assertEquals("10:30", course.getString("start"));
        assertEquals("11:15", course.getString("end"));
    }

    @Test
    public void icsWeeksCountAcrossADaylightSavingChange() throws Exception {
        // TimeZone.setDefault affects the whole JVM, so the old zone is restored in finally to
        // keep later tests unaffected.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Berlin summer time begins on the Sunday before the event, so the first semester week
            // is an hour short; the event on the following Monday must still count as week 2, then
            // week 3.
            AbWeekManager.setSemesterStart(io, "2025-03-24");
            File ics = new File(io.getCacheDir(), "summer.ics");
            TestScreens.write(ics, "BEGIN:VCALENDAR\r\nBEGIN:VEVENT\r\nSUMMARY:化学\r\n"
                    + "DTSTART:20250331T080000\r\nDTEND:20250331T093500\r\n"
                    + "RRULE:FREQ=WEEKLY;COUNT=2\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
            pick(R.id.btnImportIcs, ics);
            assertEquals("[2,3]", new JSONArray(TestScreens.read(timetable)).getJSONObject(0).getJSONArray("weeks").toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void cancelledOrBrokenFilesLeaveTheTimetable() throws Exception {
        // A cancelled picker leaves the status at its ready text.
        pick(R.id.btnImportWakeUp, null);
        assertEquals("状态：就绪", status());
        File broken = new File(io.getCacheDir(), "broken.wakeup_schedule");
        // An empty JSON object is reported as an incomplete file.
        TestScreens.write(broken, "{}\n");
        pick(R.id.btnImportWakeUp, broken);
        assertTrue(TestScreens.toast(), TestScreens.toast().startsWith("导入失败：WakeUp 文件格式不完整"));
        File empty = new File(io.getCacheDir(), "empty.yaml");
        TestScreens.write(empty, "");
        pick(R.id.btnImportCses, empty);
        assertTrue(TestScreens.toast(), TestScreens.toast().startsWith("导入失败"));
        // The file is compared as text: neither failure wrote to it.
        assertEquals(TIMETABLE, TestScreens.read(timetable));
    }
}

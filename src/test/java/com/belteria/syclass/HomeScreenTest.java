/*
 * Robolectric tests of the home screen: adding, editing, copying and deleting courses through the
 * editor dialog, the day tabs, the week modes, and the home-screen widgets that mirror today's
 * courses. Helpers open the real editor, set its time pickers, lay out the course list and read
 * back timetable.json, which is the shared state every test checks. Some tests write that file
 * directly and switch tabs to make the home fragment load it again.
 */
package com.belteria.syclass;

import static com.belteria.syclass.TestScreens.click;
import static com.belteria.syclass.TestScreens.dialog;
import static com.belteria.syclass.TestScreens.idle;
import static com.belteria.syclass.TestScreens.press;
import static com.belteria.syclass.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AbWeekManager;

import com.belteria.syclass.ui.home.HomeFragment;
import com.belteria.syclass.widget.CourseLargeWidgetProvider;
import com.belteria.syclass.widget.CourseMediumTransparentBlackWidgetProvider;
import com.belteria.syclass.widget.CourseMediumWidgetProvider;
import com.belteria.syclass.widget.CourseSmallTransparentWhiteWidgetProvider;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The start command: launches MainActivity and prints what the start screen shows. */
    @Test
    public void startShowsHomeScreen() {
        MainActivity activity = TestScreens.startMain();
        String screen = TestScreens.screenText(activity.getWindow().getDecorView());
        System.out.println("=== MainActivity start screen ===\n" + screen);
        // An empty timetable shows the empty-state text, and the bottom navigation labels are
        // present.
        assertTrue(screen, screen.contains("暂无课程"));
        assertTrue(screen, screen.contains("添加课程") && screen.contains("课表") && screen.contains("设置"));
    }

    private static int today() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday 1 to Saturday 7; this maps Monday to 1 and Sunday to 7, the
        // numbering saved in timetable.json. Example: Wednesday is 4 in Calendar and becomes 3.
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    private static void pickTime(View editor, int viewId, int hour, int minute) {
        // The time field opens a TimePickerDialog, taken as the latest dialog; it is set and
        // confirmed, and that writes the time back to the field.
        click(editor, viewId);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** Fills the open editor and presses save; returns the editor's view. */
    private static AlertDialog addCourse(MainActivity activity, String name, String room, int startHour, int endHour) {
        // End minute 0; the start minute is always 0 in both overloads.
        return addCourse(activity, name, room, startHour, endHour, 0);
    }

    private static AlertDialog addCourse(MainActivity activity, String name, String room, int startHour, int endHour, int endMinute) {
        // The editor adds to the day currently selected on the home screen.
        click(activity.getWindow().getDecorView(), R.id.btnAddCourse);
        AlertDialog editor = dialog();
        ((EditText) editor.findViewById(R.id.etCourseName)).setText(name);
        ((EditText) editor.findViewById(R.id.etCourseRoom)).setText(room);
        pickTime(editor.findViewById(android.R.id.content).getRootView(), R.id.tvStartTime, startHour, 0);
        pickTime(editor.findViewById(android.R.id.content).getRootView(), R.id.tvEndTime, endHour, endMinute);
        click(editor.findViewById(R.id.btnSave).getRootView(), R.id.btnSave);
        // Returned so callers can check whether a refused save left the dialog showing.
        return editor;
    }

    private static JSONArray saved(MainActivity activity) throws Exception {
        return new JSONArray(TestScreens.read(new File(activity.getFilesDir(), "timetable.json")));
    }

    private static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerCourses);
        // A RecyclerView creates and attaches its rows only during layout; measuring and laying it
        // out at a fixed 1000 by 2000 px lets getChildAt return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /** Courses running to 23:58 or 23:59 stay current all day but the last minutes: wait those out. */
    private static void waitOutTheDaysLastMinutes() throws InterruptedException {
        // Minutes since midnight: 23:57 is 23 * 60 + 57 = 1437, so the loop sleeps a second at a
        // time until the clock passes midnight.
        while (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) >= 23 * 60 + 57) {
            Thread.sleep(1000);
        }
    }

    /**
     * Each text is held to the given lines, ending in an ellipsis, so that the widget keeps to its
     * 110dp height (the header and texts measure 102dp on the small widget, 74dp on the medium).
     */
    private static void assertHeldTo(int lines, View widget, int... textIds) {
        for (int id : textIds) {
            TextView text = widget.findViewById(id);
            assertEquals(lines, text.getMaxLines());
            assertEquals(TextUtils.TruncateAt.END, text.getEllipsize());
        }
    }

    @Test
    public void addedCourseIsListedSavedAndShownOnEveryWidgetSize() throws Exception {
        // The course below runs to 23:59 and must be current when the widgets are read.
        waitOutTheDaysLastMinutes();
        MainActivity activity = TestScreens.startMain();
        // The widgets exist before the course is added, so saving must refresh all three.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        int small = widgets.createWidget(CourseSmallTransparentWhiteWidgetProvider.class, R.layout.widget_course_small);
        int medium = widgets.createWidget(CourseMediumTransparentBlackWidgetProvider.class, R.layout.widget_course_medium);
        int large = widgets.createWidget(CourseLargeWidgetProvider.class, R.layout.widget_course_large);

        // 00:00 to 23:59 today keeps the course current at any time the wait above allows.
        AlertDialog editor = addCourse(activity, "高等数学", "A101", 0, 23, 59);
        // A successful save closes the editor.
        assertFalse(editor.isShowing());

        JSONObject course = saved(activity).getJSONObject(0);
        assertEquals(today(), course.getInt("day"));
        assertEquals("高等数学", course.getString("name"));
        assertEquals("00:00", course.getString("start"));
        assertEquals("23:59", course.getString("end"));
        assertEquals("A101", course.getString("room"));
        RecyclerView list = list(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("高等数学（A101）", text(list.getChildAt(0), R.id.tvCourseTitle));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tvDaySummary).endsWith("1 节课"));
        assertTrue(text(widgets.getViewFor(small), R.id.tvWidgetTitle).contains("高等数学（A101）"));
        assertEquals("A101", text(widgets.getViewFor(small), R.id.tvWidgetRoom));
        assertTrue(text(widgets.getViewFor(medium), R.id.tvWidgetCurrent).contains("高等数学"));
        // The large widget shows each course as name, weekday, time range, week type and room,
        // separated by two spaces.
        assertEquals("高等数学  周" + today() + "  00:00-23:59  全周  A101", text(widgets.getViewFor(large), R.id.tvWidgetList));
        assertHeldTo(1, widgets.getViewFor(small), R.id.tvWidgetWeek, R.id.tvWidgetTitle, R.id.tvWidgetTime, R.id.tvWidgetRoom);
        assertHeldTo(2, widgets.getViewFor(medium), R.id.tvWidgetCurrent, R.id.tvWidgetNext);
        android.app.AlarmManager alarms = (android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        // Saving also leaves an alarm scheduled after now.
        assertTrue(shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void widgetsShowAsNextTheFirstCourseStartingAfterNow() throws Exception {
        waitOutTheDaysLastMinutes();
        MainActivity activity = TestScreens.startMain();
        Calendar now = Calendar.getInstance();
        // Start is the current minute in HH:mm, so the first course has just begun and counts as
        // current.
        String start = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        TestScreens.write(new File(activity.getFilesDir(), "timetable.json"),
                "[{\"day\":" + today() + ",\"name\":\"高等数学\",\"start\":\"" + start + "\",\"end\":\"23:58\",\"room\":\"A101\"},"
                        + "{\"day\":" + today() + ",\"name\":\"大学英语\",\"start\":\"23:58\",\"end\":\"23:59\",\"room\":\"B202\"}]");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        // This widget is created after the file is written, so its first update reads both
        // courses.
        View medium = widgets.getViewFor(widgets.createWidget(CourseMediumWidgetProvider.class, R.layout.widget_course_medium));
        assertEquals("上课中：高等数学（A101）  " + start + "-23:58", text(medium, R.id.tvWidgetCurrent));
        // Thanks to the wait, the course at 23:58 is still ahead of now, so it is shown as next.
        assertEquals("下一节：大学英语（B202）  23:58-23:59", text(medium, R.id.tvWidgetNext));
    }

    @Test
    public void dayTabSelectsAnotherDay() throws Exception {
        MainActivity activity = TestScreens.startMain();
        addCourse(activity, "物理", "", 8, 9);
        // Any day but today: Monday falls back to Tuesday, every other day to Monday.
        int other = today() == 1 ? 2 : 1;
        int[] tabs = {R.id.tvDay1, R.id.tvDay2, R.id.tvDay3, R.id.tvDay4, R.id.tvDay5, R.id.tvDay6, R.id.tvDay7};
        click(activity.getWindow().getDecorView(), tabs[other - 1]);
        // Tabs are numbered by day from 1; the summary names the chosen day and reports no
        // courses.
        assertEquals("周" + "一二三四五六日".charAt(other - 1) + "  暂无课程", text(activity.getWindow().getDecorView(), R.id.tvDaySummary));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmptyCourses).getVisibility());

        addCourse(activity, "化学", "", 10, 11);
        JSONArray all = saved(activity);
        assertEquals(2, all.length());
        // A course added while another day is selected is saved under that day, not today.
        assertEquals(other, all.getJSONObject(1).getInt("day"));
    }

    @Test
    public void editCopyAndDeleteGoThroughTheEditor() throws Exception {
        MainActivity activity = TestScreens.startMain();
        addCourse(activity, "英语", "B2", 8, 9);

        list(activity).getChildAt(0).performClick();
        idle();
        AlertDialog editor = dialog();
        ((EditText) editor.findViewById(R.id.etCourseName)).setText("英语听说");
        // Saving an edit replaces the course in place, so the file still holds one entry.
        click(editor.findViewById(R.id.btnSave).getRootView(), R.id.btnSave);
        assertEquals("英语听说", saved(activity).getJSONObject(0).getString("name"));
        assertEquals(1, saved(activity).length());

        list(activity).getChildAt(0).performClick();
        idle();
        click(dialog().findViewById(R.id.btnCopyCourse).getRootView(), R.id.btnCopyCourse);
        AlertDialog copy = dialog();
        assertEquals("英语听说", ((EditText) copy.findViewById(R.id.etCourseName)).getText().toString());
        // The copy starts with the original's fields; moving it to 10 to 11 keeps it from clashing
        // with the 8 to 9 original, since a clash is refused.
        pickTime(copy.findViewById(R.id.btnSave).getRootView(), R.id.tvStartTime, 10, 0);
        pickTime(copy.findViewById(R.id.btnSave).getRootView(), R.id.tvEndTime, 11, 0);
        click(copy.findViewById(R.id.btnSave).getRootView(), R.id.btnSave);
        assertEquals(2, saved(activity).length());

        list(activity).getChildAt(0).performClick();
        idle();
        click(dialog().findViewById(R.id.btnDelete).getRootView(), R.id.btnDelete);
        // Delete asks for confirmation in a second dialog; its positive button removes the course.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        JSONArray left = saved(activity);
        assertEquals(1, left.length());
        // Row 0 was the 08:00 course, so the 10:00 copy is what remains.
        assertEquals("10:00", left.getJSONObject(0).getString("start"));
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void blankNameAndClashingTimeAreRefused() throws Exception {
        MainActivity activity = TestScreens.startMain();
        // A name of only spaces counts as blank; the editor stays open and shows a toast.
        AlertDialog blank = addCourse(activity, "  ", "", 8, 9);
        assertTrue(blank.isShowing());
        assertEquals("请输入课程名称", TestScreens.toast());
        blank.dismiss();

        addCourse(activity, "历史", "", 8, 10);
        // 9 to 11 overlaps 8 to 10 on the same day, so the second save is refused and only one
        // course is stored.
        AlertDialog clash = addCourse(activity, "地理", "", 9, 11);
        assertTrue(clash.isShowing());
        assertEquals("时间与其他课程冲突", TestScreens.toast());
        assertEquals(1, saved(activity).length());
    }

    @Test
    public void weekPickerInMultiModeAndTypeInAbModeAreSaved() throws Exception {
        MainActivity activity = TestScreens.startMain();
        // In multi mode, tvWeeks opens a multi-choice list of weeks.
        AbWeekManager.setWeekMode(activity, "multi");
        click(activity.getWindow().getDecorView(), R.id.btnAddCourse);
        AlertDialog editor = dialog();
        ((EditText) editor.findViewById(R.id.etCourseName)).setText("体育");
        editor.findViewById(R.id.tvWeeks).performClick();
        idle();
        AlertDialog weeks = dialog();
        ListView items = weeks.getListView();
        shadowOf(items).performItemClick(0);
        // List positions count from 0: items 0 and 2 are weeks 1 and 3.
        shadowOf(items).performItemClick(2);
        press(weeks, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1,3周", text(editor.findViewById(R.id.btnSave).getRootView(), R.id.tvWeeks));
        click(editor.findViewById(R.id.btnSave).getRootView(), R.id.btnSave);
        assertEquals("[1,3]", saved(activity).getJSONObject(0).getJSONArray("weeks").toString());

        AbWeekManager.setWeekMode(activity, "ab");
        click(activity.getWindow().getDecorView(), R.id.btnAddCourse);
        AlertDialog second = dialog();
        // In ab mode the editor shows the week-type spinner; position 2 is stored as weekType b.
        assertEquals(View.VISIBLE, second.findViewById(R.id.spinnerWeekType).getVisibility());
        ((EditText) second.findViewById(R.id.etCourseName)).setText("音乐");
        ((Spinner) second.findViewById(R.id.spinnerWeekType)).setSelection(2);
        pickTime(second.findViewById(R.id.btnSave).getRootView(), R.id.tvStartTime, 14, 0);
        pickTime(second.findViewById(R.id.btnSave).getRootView(), R.id.tvEndTime, 15, 0);
        click(second.findViewById(R.id.btnSave).getRootView(), R.id.btnSave);
        assertEquals("b", saved(activity).getJSONObject(1).getString("weekType"));
    }

    @Test
    public void deleteRemovesOnlyTheCourseWithThoseWeeks() throws Exception {
        MainActivity activity = TestScreens.startMain();
        AbWeekManager.setWeekMode(activity, "multi");
        // The two entries match in everything but their weeks; deleting row 1 must leave only the
        // week-1 entry.
        TestScreens.write(new File(activity.getFilesDir(), "timetable.json"),
                "[{\"day\":" + today() + ",\"name\":\"实验\",\"start\":\"08:00\",\"end\":\"09:00\",\"weekType\":\"all\",\"weeks\":[1]},"
                        + "{\"day\":" + today() + ",\"name\":\"实验\",\"start\":\"08:00\",\"end\":\"09:00\",\"weekType\":\"all\",\"weeks\":[2]}]");
        // Going to settings and back recreates the home fragment, which reads the file written
        // above.
        TestScreens.tab(activity, R.id.nav_settings);
        TestScreens.tab(activity, R.id.nav_home);
        list(activity).getChildAt(1).performClick();
        idle();
        click(dialog().findViewById(R.id.btnDelete).getRootView(), R.id.btnDelete);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        JSONArray left = saved(activity);
        assertEquals(1, left.length());
        assertEquals("[1]", left.getJSONObject(0).getJSONArray("weeks").toString());
    }

    @Test
    public void savedTimetableIsReadBackOnResume() throws Exception {
        MainActivity activity = TestScreens.startMain();
        TestScreens.write(new File(activity.getFilesDir(), "timetable.json"),
                "[{\"day\":" + today() + ",\"name\":\"语文（C3）\",\"start\":\"08:00\",\"end\":\"08:45\",\"weekType\":\"all\"},"
                        + "{\"day\":9,\"name\":\"坏\",\"start\":\"08:00\",\"end\":\"08:45\"}]");
        TestScreens.tab(activity, R.id.nav_settings);
        HomeFragment home = (HomeFragment) TestScreens.tab(activity, R.id.nav_home);
        // The day-9 entry is skipped on load, leaving one course.
        assertEquals(1, home.courses.size());
        // With no room the title is the name alone, full-width brackets included.
        assertEquals("语文（C3）", text(list(activity).getChildAt(0), R.id.tvCourseTitle));
    }
}

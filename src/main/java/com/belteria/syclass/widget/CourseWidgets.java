/*
 * Draws nine course widget variants, three sizes times three styles, from one TimetableLoader
 * snapshot and keeps them current with a single alarm. refreshAll walks PROVIDERS and loads the
 * snapshot lazily, only once a provider has placed widgets. It builds one RemoteViews per provider
 * and then calls schedule; scheduleNext only re-arms the alarm. schedule aims the alarm at
 * CourseWidgetRefreshReceiver for the next course start or end today, or else 00:01 tomorrow. A
 * null snapshot means no widget is placed and cancels the alarm.
 */
package com.belteria.syclass.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;

import app.timetable.TimetableLoader;
import app.util.ThemeColors;

import com.belteria.syclass.MainActivity;
import com.belteria.syclass.R;

import course.Course;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The home-screen widgets: fills every placed course widget with today's courses and schedules
 * the next refresh.
 */
public final class CourseWidgets {

    /**
     * Codes compared with == in build; any size other than SMALL or MEDIUM gets the large layout.
     */
    private static final int SMALL = 0, MEDIUM = 1, LARGE = 2;
    /**
     * Any style other than WHITE or BLACK falls through to the themed default look.
     */
    private static final int STYLE_DEFAULT = 0, STYLE_WHITE = 1, STYLE_BLACK = 2;

    /** Each provider with its size and style. */
    private static final Object[][] PROVIDERS = {
            {CourseSmallWidgetProvider.class, SMALL, STYLE_DEFAULT},
            {CourseSmallTransparentWhiteWidgetProvider.class, SMALL, STYLE_WHITE},
            {CourseSmallTransparentBlackWidgetProvider.class, SMALL, STYLE_BLACK},
            {CourseMediumWidgetProvider.class, MEDIUM, STYLE_DEFAULT},
            {CourseMediumTransparentWhiteWidgetProvider.class, MEDIUM, STYLE_WHITE},
            {CourseMediumTransparentBlackWidgetProvider.class, MEDIUM, STYLE_BLACK},
            {CourseLargeWidgetProvider.class, LARGE, STYLE_DEFAULT},
            {CourseLargeTransparentWhiteWidgetProvider.class, LARGE, STYLE_WHITE},
            {CourseLargeTransparentBlackWidgetProvider.class, LARGE, STYLE_BLACK},
    };

    private CourseWidgets() {
    }

    /** Redraws every course widget from timetable.json, then schedules the next refresh. */
    public static void refreshAll(Context ctx) {
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        // Stays null until some provider has placed widgets, so the timetable is read at most once
        // and not at all when no widget exists. In that case the null also makes schedule cancel
        // the alarm.
        TimetableLoader.Snapshot snapshot = null;
        for (Object[] provider : PROVIDERS) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(ctx, (Class<?>) provider[0]));
            if (ids == null || ids.length == 0) {
                continue;
            }
            if (snapshot == null) {
                snapshot = TimetableLoader.loadSnapshot(ctx);
            }
            // Passing the whole id array gives every instance of this provider the same views.
            manager.updateAppWidget(ids, build(ctx, snapshot, (Integer) provider[1], (Integer) provider[2]));
        }
        schedule(ctx, snapshot);
    }

    static RemoteViews build(Context ctx, TimetableLoader.Snapshot snapshot, int size, int style) {
        // SMALL and MEDIUM pick their own layouts; every other size uses the large one.
        int layout = size == SMALL ? R.layout.widget_course_small : size == MEDIUM ? R.layout.widget_course_medium : R.layout.widget_course_large;
        RemoteViews views = new RemoteViews(ctx.getPackageName(), layout);
        // text is the body text color; the header color is chosen separately below.
        int text;
        if (style == STYLE_WHITE) {
            views.setInt(R.id.widgetRoot, "setBackgroundResource", R.drawable.widget_bg_transparent_white);
            // Transparent styles clear the header band so only the translucent background drawable
            // shows.
            views.setInt(R.id.widgetHeader, "setBackgroundColor", Color.TRANSPARENT);
            text = Color.parseColor("#111827");
        } else if (style == STYLE_BLACK) {
            views.setInt(R.id.widgetRoot, "setBackgroundResource", R.drawable.widget_bg_transparent_black);
            views.setInt(R.id.widgetHeader, "setBackgroundColor", Color.TRANSPARENT);
            text = Color.WHITE;
        } else {
            views.setInt(R.id.widgetRoot, "setBackgroundResource", R.drawable.widget_bg);
            // The theme's primary color is read on every build, so a theme change appears at the
            // next refresh.
            views.setInt(R.id.widgetHeader, "setBackgroundColor", ThemeColors.loadPrimaryColor(ctx));
            text = Color.parseColor("#111827");
        }
        // White header text appears only on the colored header of the default style. Transparent
        // styles reuse the body color: STYLE_BLACK gives white and STYLE_WHITE the dark color.
        int headerText = style == STYLE_DEFAULT ? Color.WHITE : text;
        views.setTextViewText(R.id.tvWidgetDay, snapshot.dayLabel);
        views.setTextViewText(R.id.tvWidgetWeek, snapshot.weekLabel);
        views.setTextColor(R.id.tvWidgetDay, headerText);
        views.setTextColor(R.id.tvWidgetWeek, headerText);

        // Fallback text when nothing is current or upcoming: one message when today has no courses
        // at all, another when all of today's courses have ended.
        String empty = snapshot.todayCourses.isEmpty() ? "今日无课" : "今日课程已结束";
        if (size == SMALL) {
            // The small widget shows a single course, and the course in progress wins over the
            // next one.
            Course course = snapshot.current != null ? snapshot.current : snapshot.next;
            if (course == null) {
                views.setTextViewText(R.id.tvWidgetTitle, empty);
                views.setTextViewText(R.id.tvWidgetTime, "");
                views.setTextViewText(R.id.tvWidgetRoom, "");
            } else {
                // Identity comparison: the in-progress prefix is used only when course is the very
                // object held in snapshot.current.
                String prefix = course == snapshot.current ? "上课中 " : "下一节 ";
                views.setTextViewText(R.id.tvWidgetTitle, prefix + course.displayName());
                views.setTextViewText(R.id.tvWidgetTime, course.startTime + "-" + course.endTime);
                views.setTextViewText(R.id.tvWidgetRoom, course.room);
            }
            // Colors are set on the empty branch too, since the three text views stay visible
            // either way.
            for (int id : new int[]{R.id.tvWidgetTitle, R.id.tvWidgetTime, R.id.tvWidgetRoom}) {
                views.setTextColor(id, text);
            }
        } else {
            // Both lines give way to the fallback only when there is neither a current nor a next
            // course. If just one is missing, line() prints its label with the none marker.
            boolean none = snapshot.current == null && snapshot.next == null;
            views.setTextViewText(R.id.tvWidgetCurrent, none ? empty : line("上课中", snapshot.current));
            views.setTextViewText(R.id.tvWidgetNext, none ? "" : line("下一节", snapshot.next));
            views.setTextColor(R.id.tvWidgetCurrent, text);
            views.setTextColor(R.id.tvWidgetNext, text);
            // Only the large widget lists every course of the day, one per line: the name, two
            // spaces, then TimetableLoader.formatCourse. An empty day leaves the list blank.
            if (size == LARGE) {
                List<String> lines = new ArrayList<>();
                for (Course course : snapshot.todayCourses) {
                    lines.add(course.courseName + "  " + TimetableLoader.formatCourse(course));
                }
                views.setTextViewText(R.id.tvWidgetList, String.join("\n", lines));
                views.setTextColor(R.id.tvWidgetList, text);
            }
        }
        // A tap anywhere opens MainActivity. The same request code and intent make all widgets
        // share one PendingIntent, which is updated in place.
        Intent open = new Intent(ctx, MainActivity.class);
        views.setOnClickPendingIntent(R.id.widgetRoot, PendingIntent.getActivity(ctx, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return views;
    }

    /**
     * For a course from 08:00 to 08:45 this gives the label, a full-width colon, displayName(),
     * two spaces and "08:00-08:45". A null course gives the label, the colon and the none marker.
     */
    private static String line(String label, Course course) {
        return course == null ? label + "：无" : label + "：" + course.displayName() + "  " + course.startTime + "-" + course.endTime;
    }

    /**
     * Sets an alarm for the next course start or end today, or 00:01 tomorrow; with no widget
     * placed the alarm is cancelled.
     */
    public static void scheduleNext(Context ctx) {
        // Only checks whether any widget is placed; the timetable is read only in that case.
        AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
        boolean any = false;
        for (Object[] provider : PROVIDERS) {
            int[] ids = manager.getAppWidgetIds(new ComponentName(ctx, (Class<?>) provider[0]));
            any |= ids != null && ids.length > 0;
        }
        schedule(ctx, any ? TimetableLoader.loadSnapshot(ctx) : null);
    }

    /** Schedules from today's courses in the snapshot; a null snapshot (no widget) cancels. */
    private static void schedule(Context ctx, TimetableLoader.Snapshot snapshot) {
        AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // The same request code, intent and flags always resolve to the same PendingIntent, so
        // each set replaces the previous alarm and cancel removes it. There is only ever one
        // refresh alarm.
        PendingIntent pending = PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, CourseWidgetRefreshReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (snapshot == null) {
            alarms.cancel(pending);
            return;
        }
        Calendar now = Calendar.getInstance();
        // Minutes since midnight, so 14:05 gives 845.
        int minutesNow = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Default trigger is 00:01 tomorrow, so the widgets move to the new day even when no
        // course is left today.
        Calendar trigger = (Calendar) now.clone();
        trigger.add(Calendar.DAY_OF_MONTH, 1);
        trigger.set(Calendar.HOUR_OF_DAY, 0);
        trigger.set(Calendar.MINUTE, 1);
        // Finds the earliest start or end strictly after the current minute. With courses
        // 08:00-08:45 and 09:00-09:45 at 08:20 (500), the candidates 480 and 540 are skipped or
        // lose and 525 wins. A time equal to now is skipped.
        int next = Integer.MAX_VALUE;
        for (Course course : snapshot.todayCourses) {
            for (String time : new String[]{course.startTime, course.endTime}) {
                int minutes = TimetableLoader.parseMinutes(time);
                if (minutes > minutesNow && minutes < next) {
                    next = minutes;
                }
            }
        }
        if (next != Integer.MAX_VALUE) {
            trigger = (Calendar) now.clone();
            // Converts back: 525 gives hour 8 and minute 45 today.
            trigger.set(Calendar.HOUR_OF_DAY, next / 60);
            trigger.set(Calendar.MINUTE, next % 60);
        }
        // Seconds and milliseconds are zeroed so the alarm targets the start of the minute. A
        // refresh run later in that same minute no longer counts that minute, because of the
        // strict check above.
        trigger.set(Calendar.SECOND, 0);
        trigger.set(Calendar.MILLISECOND, 0);
        // RTC does not wake a sleeping device, so the alarm is delivered when the device next
        // wakes; the while-idle variant lets it fire during Doze.
        alarms.setAndAllowWhileIdle(AlarmManager.RTC, trigger.getTimeInMillis(), pending);
    }
}

/*
 * Checks, under Robolectric, how AbWeekManager derives the A/B week type and the semester week
 * number from dates held in shared preferences. The reference helper writes a date and type
 * straight into the "ab_week_prefs" store, while the semester start goes in through
 * setSemesterStart. Every date is computed from today, so the assertions hold on whatever day the
 * test runs.
 */
package com.belteria.syclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.util.AbWeekManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeekRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Formats today minus the given days as yyyy-MM-dd. Locale.US keeps the digits ASCII. A
     * negative argument gives a future date, so daysAgo(-7) is a week ahead.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private void reference(int daysAgo, String type) {
        // Stores the date and type in one edit. apply updates the in-memory preferences at once,
        // so the next read in this process already sees them.
        context.getSharedPreferences("ab_week_prefs", 0).edit().putString("ab_ref_date", daysAgo(daysAgo)).putString("ab_ref_type", type).apply();
    }

    @Test
    public void weekTypeAlternatesByCalendarWeek() {
        assertNull(AbWeekManager.getCurrentWeekType(context));
        // Fourteen days back is a whole number of weeks, so the current type matches the
        // reference. Seven days back flips it.
        reference(14, "a");
        assertEquals("a", AbWeekManager.getCurrentWeekType(context));
        reference(7, "a");
        assertEquals("b", AbWeekManager.getCurrentWeekType(context));
        reference(7, "b");
        assertEquals("a", AbWeekManager.getCurrentWeekType(context));
        assertEquals("A周", AbWeekManager.getWeekDisplayText(context));
    }

    @Test
    public void weekNumberCountsFromTheSemesterMonday() {
        assertNull(AbWeekManager.getWeekNumber(context));
        assertEquals("无AB区分", AbWeekManager.getWeekDisplayText(context));
        // A semester start a week in the future yields no week number.
        AbWeekManager.setSemesterStart(context, daysAgo(-7));
        assertNull(AbWeekManager.getWeekNumber(context));
        // Turns DAY_OF_WEEK (Sunday 1 to Saturday 7) into days since Monday: Monday gives (2+5)%7
        // = 0 and Sunday gives (1+5)%7 = 6. So daysAgo(21 + sinceMonday) is the Monday three weeks
        // before this week's Monday, which counts as week 4.
        int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        AbWeekManager.setSemesterStart(context, daysAgo(21 + sinceMonday));
        assertEquals(Integer.valueOf(4), AbWeekManager.getWeekNumber(context));
        // An unparseable start gives null rather than throwing.
        AbWeekManager.setSemesterStart(context, "not a date");
        assertNull(AbWeekManager.getWeekNumber(context));
    }
}

package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import ical.IcsCourseParser;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The week settings: week mode, A/B reference day and semester start, kept in the prefs file
 * "ab_week_prefs". Every member is static; INSTANCE lets the callers that use the object form
 * reach the same members.
 */
public final class AbWeekManager {

    public static final AbWeekManager INSTANCE = new AbWeekManager();

    static final String PREFS = "ab_week_prefs";
    static final String KEY_REF_DATE = "ab_ref_date";
    static final String KEY_REF_TYPE = "ab_ref_type";
    static final String KEY_REF_DAY = "ab_ref_day";
    static final String KEY_SEMESTER_START = "semester_start";
    static final String KEY_WEEK_MODE = "week_mode";

    /** The stored A/B reference: the day it was set, its week type, its weekday, the semester start. */
    public static final class AbWeekTag {
        public String refDate;
        public String refType;
        public int refDay;
        public String semesterStart;

        public AbWeekTag(String refDate, String refType, int refDay, String semesterStart) {
            this.refDate = refDate;
            this.refType = refType;
            this.refDay = refDay;
            this.semesterStart = semesterStart;
        }

        public static AbWeekTag withSemesterStart(AbWeekTag tag, String semesterStart) {
            return new AbWeekTag(tag.refDate, tag.refType, tag.refDay, semesterStart);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private static Calendar parseDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            SimpleDateFormat format = dateFormat();
            format.setLenient(false);
            Date date = format.parse(value.trim());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Monday = 1 … Sunday = 7. */
    private static int weekday(Calendar calendar) {
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /** Midnight of the Monday of the calendar's week. */
    private static Calendar monday(Calendar calendar) {
        Calendar monday = (Calendar) calendar.clone();
        monday.add(Calendar.DAY_OF_MONTH, 1 - weekday(calendar));
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        return monday;
    }

    /** "none", "ab" or "multi"; anything else reads as "none". */
    public static String getWeekMode(Context context) {
        String mode = prefs(context).getString(KEY_WEEK_MODE, "none");
        return "ab".equals(mode) || "multi".equals(mode) ? mode : "none";
    }

    public static void setWeekMode(Context context, String mode) {
        prefs(context).edit().putString(KEY_WEEK_MODE, mode).apply();
    }

    /** The semester start as yyyy-MM-dd, or null when none is stored. */
    public static String getSemesterStart(Context context) {
        String value = prefs(context).getString(KEY_SEMESTER_START, null);
        return value == null || value.trim().isEmpty() ? null : value;
    }

    public static void setSemesterStart(Context context, String date) {
        prefs(context).edit().putString(KEY_SEMESTER_START, date).apply();
    }

    /** This week's number counted from the semester start (1 in its first week), or null. */
    public static Integer getWeekNumber(Context context) {
        Calendar start = parseDate(getSemesterStart(context));
        if (start == null) {
            return null;
        }
        int week = IcsCourseParser.weekIndex(Calendar.getInstance(), start);
        return week >= 1 ? week : null;
    }

    /** "a" or "b" for this week from the stored reference, or null when none is set. */
    public static String getCurrentWeekType(Context context) {
        SharedPreferences prefs = prefs(context);
        Calendar refDate = parseDate(prefs.getString(KEY_REF_DATE, null));
        String refType = prefs.getString(KEY_REF_TYPE, null);
        if (refDate == null || refType == null) {
            return null;
        }
        long days = Math.round((monday(Calendar.getInstance()).getTimeInMillis() - monday(refDate).getTimeInMillis()) / 86400000.0);
        long weeks = Math.floorDiv(days, 7L);
        if (weeks % 2 == 0) {
            return refType;
        }
        return "a".equals(refType) ? "b" : "a";
    }

    /** "第N周 | A周", either part alone, or "无AB区分" when neither is known. */
    public static String getWeekDisplayText(Context context) {
        Integer week = getWeekNumber(context);
        String type = getCurrentWeekType(context);
        List<String> parts = new ArrayList<>();
        if (week != null) {
            parts.add("第" + week + "周");
        }
        if ("a".equals(type)) {
            parts.add("A周");
        } else if ("b".equals(type)) {
            parts.add("B周");
        }
        return parts.isEmpty() ? "无AB区分" : String.join(" | ", parts);
    }

    /** Marks this week as week type "a" or "b". */
    public static void setReferenceToday(Context context, String type) {
        Calendar today = Calendar.getInstance();
        prefs(context).edit()
                .putString(KEY_REF_DATE, dateFormat().format(today.getTime()))
                .putString(KEY_REF_TYPE, type)
                .putInt(KEY_REF_DAY, weekday(today))
                .apply();
    }

    /** The stored reference, or null when its date or type is missing. */
    public static AbWeekTag loadTag(Context context) {
        SharedPreferences prefs = prefs(context);
        String refDate = prefs.getString(KEY_REF_DATE, null);
        String refType = prefs.getString(KEY_REF_TYPE, null);
        if (refDate == null || refType == null) {
            return null;
        }
        return new AbWeekTag(refDate, refType, prefs.getInt(KEY_REF_DAY, 1), prefs.getString(KEY_SEMESTER_START, null));
    }

    /** Stores the tag's fields; a null tag clears the reference and keeps the semester start. */
    public static void saveWeekConfig(Context context, AbWeekTag tag) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (tag == null) {
            editor.remove(KEY_REF_DATE).remove(KEY_REF_TYPE).remove(KEY_REF_DAY).apply();
            return;
        }
        putOrRemove(editor, KEY_REF_DATE, tag.refDate);
        putOrRemove(editor, KEY_REF_TYPE, tag.refType);
        editor.putInt(KEY_REF_DAY, tag.refDay);
        putOrRemove(editor, KEY_SEMESTER_START, tag.semesterStart);
        editor.apply();
    }

    private static void putOrRemove(SharedPreferences.Editor editor, String key, String value) {
        if (value == null || value.trim().isEmpty()) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
    }

    /** Takes the abTag object that the watch sends back; keys it lacks are left as they are. */
    public static void importFromJson(Context context, JSONObject abTag) {
        SharedPreferences.Editor editor = prefs(context).edit();
        String refDate = abTag.optString("refDate", "");
        String refType = abTag.optString("refType", "");
        if (!refDate.trim().isEmpty() && ("a".equals(refType) || "b".equals(refType))) {
            editor.putString(KEY_REF_DATE, refDate).putString(KEY_REF_TYPE, refType);
            if (abTag.has("refDay")) {
                editor.putInt(KEY_REF_DAY, abTag.optInt("refDay", 1));
            }
        }
        String semesterStart = abTag.optString("semesterStart", "");
        if (!semesterStart.trim().isEmpty()) {
            editor.putString(KEY_SEMESTER_START, semesterStart);
        }
        String weekMode = abTag.optString("weekMode", "");
        if ("none".equals(weekMode) || "ab".equals(weekMode) || "multi".equals(weekMode)) {
            editor.putString(KEY_WEEK_MODE, weekMode);
        }
        editor.apply();
    }
}

package ical;

import androidx.fragment.app.u0_2;

import course.Course;

import h3.g;

import i3.c$a;
import app.range.f_2;
import app.range.j_2;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import v2.h_2;
import v2.m_2;

public final class IcsCourseParser {
    public static Calendar parseDateTime(String str, TimeZone zone) {
        String value = j_2.Q(str).toString();
        Calendar calendar = Calendar.getInstance();
        boolean endsWithZ = i3.g.w(value.length() - 1, 0, 1, value, "Z", true);
        Calendar result = null;
        if (endsWithZ) {
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date parse = simpleDateFormat.parse(value);
                calendar.setTime(parse);
                Calendar instance2 = Calendar.getInstance();
                instance2.setTimeInMillis(calendar.getTimeInMillis());
                result = instance2;
            } catch (ParseException e) {
                // an unparseable UTC value yields null
            }
            return result;
        }
        if (j_2.z(value, "T", false)) {
            DateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            if (zone != null) {
                simpleDateFormat2.setTimeZone(zone);
            }
            try {
                Date parse2 = simpleDateFormat2.parse(value);
                calendar.setTime(parse2);
            } catch (ParseException e) {
                calendar = null;
            }
            return calendar;
        }
        return null;
    }

    public static TimeZone parseTimeZone(String option) {
        int flags = u0_2.d(1);
        Pattern pattern = Pattern.compile("TZID=([^;:]+)", (flags & 2) != 0 ? flags | 0x40 : flags);
        Matcher matcher = pattern.matcher(option);
        i3.c match;
        if (!matcher.find(0)) {
            match = null;
        } else {
            match = new i3.c(matcher, option);
        }
        if (match == null) {
            return null;
        }
        String trim = j_2.Q((String) ((c$a) match.a()).get(1)).toString();
        if (trim.length() == 0) {
            return null;
        }
        return TimeZone.getTimeZone(trim);
    }

    /** Splits a content line at its first colon into the name part (with parameters) and the value. */
    public static u2.b_2 splitProperty(String line) {
        int indexOf = j_2.D(line, ':', 0, 6);
        if (indexOf <= 0) {
            return null;
        }
        String substring = line.substring(0, indexOf);
        String substring2 = line.substring(indexOf + 1);
        return new u2.b_2<>(substring, substring2);
    }

    public static String formatTime(Calendar c) {
        String format = String.format(Locale.US, "%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(c.get(11)), Integer.valueOf(c.get(12))}, 2));
        return format;
    }

    public static String unescapeText(String value) {
        return i3.g.x(i3.g.x(i3.g.x(i3.g.x(value, "\\n", "\n"), "\\,", ","), "\\;", ";"), "\\\\", "\\");
    }

    public static ImportResult parseCourses(InputStream inputStream, String semesterStartDate) {
        String readText;
        try {
            readText = new String(v2.e_2.k(inputStream), i3.a_2.a);
        } catch (Throwable th) {
            v2.e_2.b(inputStream, th);
            throw th;
        }
        v2.e_2.b(inputStream, null);
        // join folded continuation lines
        Pattern foldPattern = Pattern.compile("\r?\n[ \t]");
        String replace = foldPattern.matcher(readText).replaceAll("");
        ArrayList<String> blocks = new ArrayList<>();
        String upperCase = replace.toUpperCase(Locale.US);
        int start = 0;
        while (start < upperCase.length()) {
            int beginIndex = j_2.E(upperCase, "BEGIN:VEVENT", start, false, 4);
            if (beginIndex < 0) {
                break;
            }
            int endIndex = j_2.E(upperCase, "END:VEVENT", beginIndex, false, 4);
            if (endIndex < 0) {
                break;
            }
            String substring = replace.substring(beginIndex, endIndex);
            blocks.add(substring);
            start = endIndex + 10;
        }
        ArrayList<Calendar> starts = new ArrayList<>();
        for (String block : blocks) {
            Iterable<String> splitLines = j_2.H(block);
            ArrayList<String> trimmedLines = new ArrayList<>(g.r(splitLines, 10));
            for (String rawLine : splitLines) {
                trimmedLines.add(j_2.Q(rawLine).toString());
            }
            ArrayList<String> lines = new ArrayList<>();
            for (String element : trimmedLines) {
                if (element.length() > 0) {
                    lines.add(element);
                }
            }
            for (String line : lines) {
                String upperLine = line.toUpperCase(Locale.US);
                if (upperLine.startsWith("DTSTART")) {
                    u2.b_2 property = splitProperty(line);
                    if (property == null) {
                        continue;
                    }
                    String param = (String) property.c;
                    String value = (String) property.d;
                    if (!j_2.z(param, "VALUE=DATE", true)) {
                        Calendar startCalendar = parseDateTime(value, parseTimeZone(param));
                        if (startCalendar != null) {
                            starts.add(startCalendar);
                        }
                        break;
                    }
                }
            }
        }
        String suggestedStart;
        if (!starts.isEmpty()) {
            Iterator<Calendar> it = starts.iterator();
            Calendar earliest;
            if (!it.hasNext()) {
                earliest = null;
            } else {
                earliest = it.next();
                if (it.hasNext()) {
                    long timeInMillis = earliest.getTimeInMillis();
                    do {
                        Calendar next = it.next();
                        long timeInMillis2 = next.getTimeInMillis();
                        if (timeInMillis > timeInMillis2) {
                            earliest = next;
                            timeInMillis = timeInMillis2;
                        }
                    } while (it.hasNext());
                }
            }
            Calendar calendar = (Calendar) earliest.clone();
            int weekDay = calendar.get(7);
            // move back to the Monday of the same week
            calendar.add(6, -(weekDay == 1 ? 6 : weekDay == 3 ? 1 : weekDay == 4 ? 2 : weekDay == 5 ? 3 : weekDay == 6 ? 4 : weekDay == 7 ? 5 : 0));
            suggestedStart = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
        } else {
            suggestedStart = null;
        }
        if (semesterStartDate == null) {
            semesterStartDate = suggestedStart;
        }
        Calendar semesterCalendar;
        if (semesterStartDate != null) {
            Object parsed;
            try {
                Date parse = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(semesterStartDate);
                if (parse == null) {
                    parsed = null;
                } else {
                    Calendar instance = Calendar.getInstance();
                    parsed = instance;
                    instance.setTime(parse);
                    instance.set(11, 0);
                    instance.set(12, 0);
                    instance.set(13, 0);
                    instance.set(14, 0);
                }
            } catch (Throwable th) {
                parsed = new u2.c.a_2(th);
            }
            semesterCalendar = (Calendar) (parsed instanceof u2.c.a_2 ? null : parsed);
        } else {
            semesterCalendar = null;
        }
        ArrayList<Course> courses = new ArrayList<>();
        for (String block : blocks) {
            Iterable<String> splitLines = j_2.H(block);
            ArrayList<String> trimmedLines = new ArrayList<>(g.r(splitLines, 10));
            for (String rawLine : splitLines) {
                trimmedLines.add(j_2.Q(rawLine).toString());
            }
            ArrayList<String> lines = new ArrayList<>();
            for (String element : trimmedLines) {
                if (element.length() > 0) {
                    lines.add(element);
                }
            }
            String endParam = "";
            String startParam = "";
            String summary = "";
            String location = "";
            String endValue = null;
            String rrule = null;
            String startValue = null;
            String duration = null;
            for (String line : lines) {
                Locale locale = Locale.US;
                String upperCase4 = line.toUpperCase(locale);
                if (upperCase4.startsWith("DTSTART")) {
                    u2.b_2 property = splitProperty(line);
                    if (property != null) {
                        startParam = (String) property.c;
                        startValue = (String) property.d;
                    }
                } else {
                    String upperCase5 = line.toUpperCase(locale);
                    if (upperCase5.startsWith("DTEND")) {
                        u2.b_2 property = splitProperty(line);
                        if (property != null) {
                            endParam = (String) property.c;
                            endValue = (String) property.d;
                        }
                    } else {
                        String upperCase6 = line.toUpperCase(locale);
                        if (upperCase6.startsWith("DURATION")) {
                            u2.b_2 property = splitProperty(line);
                            if (property != null) {
                                duration = (String) property.d;
                            }
                        } else {
                            String upperCase7 = line.toUpperCase(locale);
                            if (upperCase7.startsWith("RRULE")) {
                                u2.b_2 property = splitProperty(line);
                                if (property != null) {
                                    rrule = (String) property.d;
                                }
                            } else {
                                String upperCase8 = line.toUpperCase(locale);
                                if (upperCase8.startsWith("SUMMARY")) {
                                    u2.b_2 property = splitProperty(line);
                                    if (property != null) {
                                        summary = unescapeText((String) property.d);
                                    }
                                } else {
                                    String upperCase9 = line.toUpperCase(locale);
                                    if (upperCase9.startsWith("LOCATION")) {
                                        u2.b_2 property = splitProperty(line);
                                        if (property != null) {
                                            location = unescapeText((String) property.d);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Course course;
            build: {
                Calendar startCalendar;
                if (startValue != null && !j_2.z(startParam, "VALUE=DATE", true)
                        && (startCalendar = parseDateTime(startValue, parseTimeZone(startParam))) != null) {
                    Calendar endCalendar;
                    if (endValue != null && !i3.g.v(endValue) && !j_2.z(endParam, "VALUE=DATE", true)) {
                        endCalendar = parseDateTime(endValue, parseTimeZone(endParam));
                        if (endCalendar == null) {
                            course = null;
                            break build;
                        }
                    } else if (duration != null && !i3.g.v(duration)) {
                        String durationText = j_2.Q(duration).toString().toUpperCase(Locale.US);
                        Long durationMillis;
                        if (durationText.startsWith("P")) {
                            Matcher dayMatcher = Pattern.compile("(\\d+)D").matcher(durationText);
                            i3.c dayMatch;
                            if (!dayMatcher.find(0)) {
                                dayMatch = null;
                            } else {
                                dayMatch = new i3.c(dayMatcher, durationText);
                            }
                            String dayText;
                            Long dayValue;
                            long days;
                            if (dayMatch != null && (dayText = (String) ((c$a) dayMatch.a()).get(1)) != null
                                    && (dayValue = f_2.u(dayText)) != null) {
                                days = dayValue;
                            } else {
                                days = 0L;
                            }
                            long dayMillis = days * 24 * 3600000L;
                            String timePart = j_2.P(durationText, "T", "");
                            if (timePart.length() == 0) {
                                if (dayMillis > 0L) {
                                    durationMillis = dayMillis;
                                } else {
                                    durationMillis = null;
                                }
                            } else {
                                Matcher hourMatcher = Pattern.compile("(\\d+)H").matcher(timePart);
                                i3.c hourMatch;
                                if (!hourMatcher.find(0)) {
                                    hourMatch = null;
                                } else {
                                    hourMatch = new i3.c(hourMatcher, timePart);
                                }
                                String hourText;
                                Long hourValue;
                                long hours;
                                if (hourMatch != null && (hourText = (String) ((c$a) hourMatch.a()).get(1)) != null
                                        && (hourValue = f_2.u(hourText)) != null) {
                                    hours = hourValue;
                                } else {
                                    hours = 0L;
                                }
                                Matcher minuteMatcher = Pattern.compile("(\\d+)M").matcher(timePart);
                                i3.c minuteMatch;
                                if (!minuteMatcher.find(0)) {
                                    minuteMatch = null;
                                } else {
                                    minuteMatch = new i3.c(minuteMatcher, timePart);
                                }
                                String minuteText;
                                Long minuteValue;
                                long minutes;
                                if (minuteMatch != null && (minuteText = (String) ((c$a) minuteMatch.a()).get(1)) != null
                                        && (minuteValue = f_2.u(minuteText)) != null) {
                                    minutes = minuteValue;
                                } else {
                                    minutes = 0L;
                                }
                                Matcher secondMatcher = Pattern.compile("(\\d+)S").matcher(timePart);
                                i3.c secondMatch;
                                if (!secondMatcher.find(0)) {
                                    secondMatch = null;
                                } else {
                                    secondMatch = new i3.c(secondMatcher, timePart);
                                }
                                String secondText;
                                Long secondValue;
                                long seconds;
                                if (secondMatch != null && (secondText = (String) ((c$a) secondMatch.a()).get(1)) != null
                                        && (secondValue = f_2.u(secondText)) != null) {
                                    seconds = secondValue;
                                } else {
                                    seconds = 0L;
                                }
                                long totalMillis = seconds * 1000L + (minutes * 60000L + hours * 3600000L) + dayMillis;
                                if (totalMillis > 0L) {
                                    durationMillis = totalMillis;
                                } else {
                                    durationMillis = null;
                                }
                            }
                        } else {
                            durationMillis = null;
                        }
                        // default length: 45 minutes
                        long millis = durationMillis != null ? durationMillis.longValue() : 45 * 60 * 1000;
                        endCalendar = (Calendar) startCalendar.clone();
                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + millis);
                    } else {
                        endCalendar = (Calendar) startCalendar.clone();
                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + 45 * 60 * 1000);
                    }
                    if (endCalendar.getTimeInMillis() <= startCalendar.getTimeInMillis()) {
                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + 45 * 60 * 1000);
                    }
                    int weekDay = startCalendar.get(7);
                    // Monday = 1 ... Sunday = 7
                    int dayOfWeek = weekDay == 1 ? 7 : weekDay == 3 ? 2 : weekDay == 4 ? 3 : weekDay == 5 ? 4 : weekDay == 6 ? 5 : weekDay == 7 ? 6 : 1;
                    String startTime = formatTime(startCalendar);
                    String endTime = formatTime(endCalendar);
                    String title = j_2.Q(summary).toString();
                    if (i3.g.v(title)) {
                        title = "（无标题）";
                    }
                    String place = j_2.Q(location).toString();
                    List weeks = v2.j_2.c;
                    if (rrule != null && !i3.g.v(rrule)) {
                        String upperRule = rrule.toUpperCase(Locale.US);
                        if (j_2.z(upperRule, "FREQ=WEEKLY", false)) {
                            int flags = u0_2.d(1);
                            if ((flags & 2) != 0) {
                                flags |= 0x40;
                            }
                            Matcher untilMatcher = Pattern.compile("UNTIL=(\\d{8}T?\\d{0,6}Z?)", flags).matcher(rrule);
                            i3.c untilMatch;
                            if (!untilMatcher.find(0)) {
                                untilMatch = null;
                            } else {
                                untilMatch = new i3.c(untilMatcher, rrule);
                            }
                            if (untilMatch == null) {
                                int countFlags = u0_2.d(1);
                                if ((countFlags & 2) != 0) {
                                    countFlags |= 0x40;
                                }
                                Matcher countMatcher = Pattern.compile("COUNT=(\\d+)", countFlags).matcher(rrule);
                                i3.c countMatch;
                                if (!countMatcher.find(0)) {
                                    countMatch = null;
                                } else {
                                    countMatch = new i3.c(countMatcher, rrule);
                                }
                                if (countMatch != null) {
                                    Integer parsedCount = f_2.t((String) ((c$a) countMatch.a()).get(1));
                                    int count;
                                    if (parsedCount != null) {
                                        count = parsedCount;
                                    } else {
                                        count = 1;
                                    }
                                    if (semesterCalendar != null) {
                                        int firstWeek = weekIndex(startCalendar, semesterCalendar);
                                        f3.a_2 range = v2.e_2.p(0, count);
                                        ArrayList<Integer> weekList = new ArrayList<>(g.r(range, 10));
                                        weeks = weekList;
                                        Iterator iterator = range.iterator();
                                        while (((f3.b_2) iterator).e) {
                                            weekList.add(Integer.valueOf(((m_2) iterator).nextInt() + firstWeek));
                                        }
                                    } else {
                                        weeks = h_2.A(new f3.c(1, count));
                                    }
                                } else if (semesterCalendar != null) {
                                    int firstWeek = weekIndex(startCalendar, semesterCalendar);
                                    f3.a_2 range = v2.e_2.p(0, 20);
                                    ArrayList<Integer> weekList = new ArrayList<>(g.r(range, 10));
                                    weeks = weekList;
                                    Iterator iterator = range.iterator();
                                    while (((f3.b_2) iterator).e) {
                                        weekList.add(Integer.valueOf(((m_2) iterator).nextInt() + firstWeek));
                                    }
                                } else {
                                    weeks = h_2.A(new f3.c(1, 20));
                                }
                            } else {
                                Calendar untilCalendar = parseDateTime((String) ((c$a) untilMatch.a()).get(1), null);
                                if (untilCalendar != null) {
                                    int intervalFlags = u0_2.d(1);
                                    if ((intervalFlags & 2) != 0) {
                                        intervalFlags |= 0x40;
                                    }
                                    Matcher intervalMatcher = Pattern.compile("INTERVAL=(\\d+)", intervalFlags).matcher(rrule);
                                    i3.c intervalMatch;
                                    if (!intervalMatcher.find(0)) {
                                        intervalMatch = null;
                                    } else {
                                        intervalMatch = new i3.c(intervalMatcher, rrule);
                                    }
                                    String intervalText;
                                    Integer parsedInterval;
                                    int interval;
                                    if (intervalMatch != null && (intervalText = (String) ((c$a) intervalMatch.a()).get(1)) != null
                                            && (parsedInterval = f_2.t(intervalText)) != null && parsedInterval > 0) {
                                        interval = parsedInterval;
                                    } else {
                                        interval = 1;
                                    }
                                    if (semesterCalendar != null) {
                                        int week = weekIndex(startCalendar, semesterCalendar);
                                        int lastWeek = weekIndex(untilCalendar, semesterCalendar);
                                        ArrayList<Integer> weekList = new ArrayList<>();
                                        while (week <= lastWeek) {
                                            weekList.add(Integer.valueOf(week));
                                            if (week > lastWeek - interval) {
                                                break;
                                            }
                                            week += interval;
                                        }
                                        weeks = weekList;
                                    } else {
                                        Calendar firstMonday = (Calendar) startCalendar.clone();
                                        int firstDay = firstMonday.get(7);
                                        firstMonday.add(6, -(firstDay == 1 ? 6 : firstDay == 3 ? 1 : firstDay == 4 ? 2 : firstDay == 5 ? 3 : firstDay == 6 ? 4 : firstDay == 7 ? 5 : 0));
                                        firstMonday.set(11, 0);
                                        firstMonday.set(12, 0);
                                        firstMonday.set(13, 0);
                                        firstMonday.set(14, 0);
                                        Calendar lastMonday = (Calendar) untilCalendar.clone();
                                        int lastDay = lastMonday.get(7);
                                        lastMonday.add(6, -(lastDay == 1 ? 6 : lastDay == 3 ? 1 : lastDay == 4 ? 2 : lastDay == 5 ? 3 : lastDay == 6 ? 4 : lastDay == 7 ? 5 : 0));
                                        lastMonday.set(11, 0);
                                        lastMonday.set(12, 0);
                                        lastMonday.set(13, 0);
                                        lastMonday.set(14, 0);
                                        ArrayList<Integer> weekList = new ArrayList<>();
                                        Calendar cursor = (Calendar) firstMonday.clone();
                                        int week = 1;
                                        while (cursor.getTimeInMillis() <= lastMonday.getTimeInMillis()) {
                                            if ((week - 1) % interval == 0) {
                                                weekList.add(Integer.valueOf(week));
                                            }
                                            week++;
                                            cursor.add(6, 7);
                                        }
                                        weeks = weekList;
                                    }
                                }
                            }
                        }
                    }
                    course = new Course(dayOfWeek, title, startTime, endTime, place, "all", null, weeks, 64);
                } else {
                    course = null;
                }
            }
            if (course != null) {
                courses.add(course);
            }
        }
        CourseFirstKeyComparator firstKey = new CourseFirstKeyComparator<>();
        CourseSecondKeyComparator secondKey = new CourseSecondKeyComparator<>(firstKey);
        CourseThirdKeyComparator thirdKey = new CourseThirdKeyComparator<>(secondKey);
        List sortedWith = h_2.x(courses, new CourseFourthKeyComparator<>(thirdKey));
        return new ImportResult(sortedWith, sortedWith.isEmpty() ? "未解析到有效日程（需含 DTSTART 时间的 VEVENT）" : null, suggestedStart);
    }

    /** Week number (starting at 1) of the given date relative to the semester start, or 0 before it. */
    public static int weekIndex(Calendar calendar, Calendar semesterStart) {
        Calendar monday = (Calendar) calendar.clone();
        int weekDay = monday.get(7);
        monday.add(6, -(weekDay == 1 ? 6 : weekDay == 3 ? 1 : weekDay == 4 ? 2 : weekDay == 5 ? 3 : weekDay == 6 ? 4 : weekDay == 7 ? 5 : 0));
        monday.set(11, 0);
        monday.set(12, 0);
        monday.set(13, 0);
        monday.set(14, 0);
        Calendar startDay = (Calendar) semesterStart.clone();
        startDay.set(11, 0);
        startDay.set(12, 0);
        startDay.set(13, 0);
        startDay.set(14, 0);
        int days = (int) ((monday.getTimeInMillis() - startDay.getTimeInMillis()) / 86400000L);
        return days >= 0 ? days / 7 + 1 : 0;
    }

    public static final class ImportResult {
        public final List<Course> courses;
        public final String message;
        public final String suggestedSemesterStart;

        public ImportResult(List<Course> courses, String message, String suggestedSemesterStart) {
            this.courses = courses;
            this.message = message;
            this.suggestedSemesterStart = suggestedSemesterStart;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ImportResult)) {
                return false;
            }
            ImportResult importResult = (ImportResult) other;
            if (!c3.b_2.a(this.courses, importResult.courses)) {
                return false;
            }
            if (!c3.b_2.a(this.message, importResult.message)) {
                return false;
            }
            return c3.b_2.a(this.suggestedSemesterStart, importResult.suggestedSemesterStart);
        }

        @Override
        public final int hashCode() {
            int hashCode = this.courses.hashCode() * 31;
            String str = this.message;
            int hashCode2 = (hashCode + (str == null ? 0 : str.hashCode())) * 31;
            String str2 = this.suggestedSemesterStart;
            return hashCode2 + (str2 != null ? str2.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ImportResult(courses=" + this.courses + ", message=" + this.message + ", suggestedSemesterStart=" + this.suggestedSemesterStart + ')';
        }
    }
}

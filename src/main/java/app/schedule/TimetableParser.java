/*
 * Cuts a <timetable> XML span out of free text, walks it with a pull parser, and builds a Course
 * from each <course> element whose fields pass the checks. Fields for the current course collect
 * in local variables. These are reset at each <course> start tag and checked at its end tag. Times
 * go through normalizeTime as they are read and are then checked against the HH:MM rules. Courses
 * that match on all seven fields are reduced to one, the rest are sorted by day, start, end and
 * name, and a message is set only when no XML or no valid course is found.
 */
package app.schedule;

import course.Course;


import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;


// ==================== XML 解析与时间归一化工具 ====================
public final class TimetableParser {
    /**
     * A shared instance that holds no state, because all three working methods are static.
     */
    public static final TimetableParser INSTANCE = new TimetableParser();

    /**
     * Pairs the parsed courses with a message that is null on success and set when no XML or no
     * valid course was found.
     */
    public final static class ParseResult {
        public final List<Course> courses;
        public final String message;

        public ParseResult(String message, List<Course> courses) {
            this.courses = courses;
            this.message = message;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ParseResult)) return false;
            ParseResult other = (ParseResult) o;
            if (!Intrinsics.areEqual(courses, other.courses)) return false;
            return Intrinsics.areEqual(message, other.message);
        }

        @Override
        public final int hashCode() {
            // The message may be null and then hashes to 0, but courses must not be null here.
            return courses.hashCode() * 31 + (message == null ? 0 : message.hashCode());
        }

        @Override
        public final String toString() {
            return "ParseResult(courses=" + courses + ", message=" + message + ")";
        }
    }

    public static ParseResult parseTimetable(String rawText) throws IOException, XmlPullParserException {
        // Keeps the span from the first "<timetable" to the end of the last "</timetable>", so
        // text around it is dropped; for example, "ok <timetable>…</timetable> done" keeps only
        // the XML.
        int start = rawText.indexOf("<timetable");
        int end = rawText.lastIndexOf("</timetable>");
        // If either tag is missing, or the closing tag comes before the opening one, xml stays
        // null.
        String xml = (start >= 0 && end >= start) ? rawText.substring(start, end + "</timetable>".length()) : null;

        if (xml == null) return new ParseResult("未找到 <timetable> XML", Collections.emptyList());

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();

        // 禁用 DTD 防 XXE
        try { parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); } catch (Throwable ignored) {}
        parser.setInput(new StringReader(xml));

        List<Course> courses = new ArrayList<>();

        // State of the course being read. It is reset at each <course> start tag so that one
        // course's fields never carry over to the next.
        int currentDay = 0;
        String rawStart = "", rawEnd = "", currentName = "", currentRoom = "", currentKeyword = "";
        String weekType = "all";

        int eventType = parser.getEventType();
        // Names the element whose text is being read, so each TEXT event can be routed to its
        // field.
        String currentTag = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    if (currentTag == null) currentTag = "";
                    if ("course".equals(currentTag)) {
                        currentDay = 0;
                        weekType = "all";
                        rawStart = rawEnd = currentName = currentRoom = currentKeyword = "";
                    }
                    break;

                case XmlPullParser.TEXT:
                    String text = parser.getText();
                    if (text != null) text = StringsKt.trim(text).toString();
                    if (text == null) text = "";

                    switch (currentTag) {
                        case "day":
                            Integer day = StringsKt.toIntOrNull(text);
                            // A day that is not a number becomes 0, and the end-tag check then
                            // rejects the course.
                            currentDay=  day !=null? day: 0;
                            break;
                        case "name":
                            currentName = text;
                            break;
                        case "start":
                            // Times are normalised as they are read; for example, "8：5" is stored
                            // as "08:05".
                            rawStart = normalizeTime(text);
                            break;
                        case "end":
                            rawEnd = normalizeTime(text);
                            break;
                        case "room":
                            currentRoom = text;
                            break;
                        case "weekType":
                            String value = StringsKt.trim(text).toString().toLowerCase(Locale.ROOT);
                            // Only "a" or "b", in either case, are kept. Any other value,
                            // including empty text, means all.
                            weekType = "a".equals(value) ? "a" : "b".equals(value) ? "b" : "all";
                            break;
                        case "keyword":
                            currentKeyword = text;
                            break;
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("course".equals(parser.getName())) {
                        Course course = null;
                        // A course is kept only with a day from 1 to 7, a name passing the isBlank
                        // check, and both times in exact two-digit HH:MM form. Anything else is
                        // dropped without a message.
                        if (currentDay >= 1 && currentDay < 8
                                && !StringsKt.isBlank(StringsKt.trim(currentName).toString())
                                && isClockTime(rawStart) && isClockTime(rawEnd)
                                && Pattern.compile("^\\d{2}:\\d{2}$").matcher(rawStart).matches()
                                && Pattern.compile("^\\d{2}:\\d{2}$").matcher(rawEnd).matches()) {
                            // Every field is trimmed again, and weekType is reduced once more to
                            // a, b or all, before it goes into the Course.
                            course = new Course(currentDay, StringsKt.trim(currentName).toString(), rawStart, rawEnd,
                                StringsKt.trim(currentRoom).toString(),
                                "a".equals(StringsKt.trim(weekType).toString().toLowerCase(Locale.ROOT)) ? "a"
                                    : "b".equals(StringsKt.trim(weekType).toString().toLowerCase(Locale.ROOT)) ? "b" : "all",
                                StringsKt.trim(currentKeyword).toString(), null, 128);
                        }
                        if (course != null) courses.add(course);
                    }
                    // Cleared at every end tag, so whitespace text between elements, such as
                    // indentation after </name>, does not overwrite the field just read.
                    currentTag = "";
                    break;
            }
            eventType = parser.next();
        }

        // distinctBy 去重
        HashSet<Object> seen = new HashSet<>();
        List<Course> uniqueCourses = new ArrayList<>();
        for (Course c : courses) {
            // The key is a list of all seven fields, and list equality compares element by
            // element. Two courses that match on every field keep only the first, in document
            // order.
            Object key = CollectionsKt.listOf(c.day, c.courseName, c.startTime, c.endTime, c.room, c.weekType, c.keyword);
            if (seen.add(key)) uniqueCourses.add(c);
        }

        // Sort by day, start time, end time, then course name
        Comparator<Course> byDay = (a,b) -> ComparisonsKt.compareValues(a.day, b.day);
        Comparator<Course> byStartTime = (a,b) -> {
            int cmp = byDay.compare(a,b);
            return cmp != 0 ? cmp : ComparisonsKt.compareValues(a.startTime, b.startTime);
        };
        Comparator<Course> byEndTime = (a,b) -> {
            int cmp = byStartTime.compare(a,b);
            return cmp != 0 ? cmp : ComparisonsKt.compareValues(a.endTime, b.endTime);
        };
        List<Course> sortedCourses = CollectionsKt.sortedWith(uniqueCourses, (Comparator<Course>) (a,b) -> {
            int cmp = byEndTime.compare(a,b);
            return cmp != 0 ? cmp : ComparisonsKt.compareValues(a.courseName, b.courseName);
        });

        // A null message signals success; an empty list gets the no-valid-course message.
        String message = sortedCourses.isEmpty() ? "XML 中没有有效课程" : null;
        return new ParseResult(message, sortedCourses);
    }

    /** True for an exact two-digit HH:MM time of day: hour 00-23, minute 00-59. */
    public static boolean isClockTime(String time) {
        // Rejects "24:00" and also one-digit forms such as "9:05", which must pass through
        // normalizeTime first. The argument must not be null.
        return Pattern.compile("^([01]\\d|2[0-3]):[0-5]\\d$").matcher(time).matches();
    }

    // ==================== 时间标准化 ====================
    public static String normalizeTime(String raw) {
        Pattern timePattern=   Pattern.compile("^(\\d{1,2})[:：](\\d{1,2})$");
        String input = StringsKt.trim(raw).toString();
        Matcher matcher = timePattern.matcher(input);
        Matcher m = matcher.matches() ? matcher : null;
        // Each failed step returns the trimmed input instead of throwing, which leaves rejection
        // to the caller.
        if (m == null) return StringsKt.trim(raw).toString();
        Integer hour = StringsKt.toIntOrNull(m.group(1));
        if (hour == null) return StringsKt.trim(raw).toString();
        Integer minute = StringsKt.toIntOrNull(m.group(2));
        if (minute == null) return StringsKt.trim(raw).toString();
        if (hour < 0 || hour >= 24 || minute < 0 || minute >= 60) return StringsKt.trim(raw).toString();
        // Accepts an ASCII or full-width colon and one- or two-digit parts, so "9：5" becomes
        // "09:05". Out-of-range values such as "24:00", and non-matching input, come back as the
        // trimmed form of raw. The HH:MM check in parseTimetable then rejects them.
        return String.format("%02d:%02d", hour, minute);
    }
}

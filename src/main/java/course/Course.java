/*
 * Holds one timetable course entry in eight final fields, plus static text helpers in
 * CourseParser. parseDisplay splits a "name（room）" label back into name and room, the inverse of
 * displayName, while formatWeeks renders week numbers as compact ranges and normalizeWeekType maps
 * free text to "a", "b" or "all". The masked constructor and copy use bit flags to choose, per
 * field, between a default or source value and a given argument, then delegate to the primary
 * constructor. equals, hashCode and toString all cover the same eight fields.
 */
package course;



import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class Course {

    public static final class CourseParser {

        public static Pair<String, String> parseDisplay(String display) {
            Intrinsics.checkNotNullParameter(display, "display");
            String trimmed = StringsKt.trim(display).toString();
            // The name is matched lazily, so the split happens at the first opening bracket. The
            // closing bracket, full-width or ASCII and not necessarily the same kind as the
            // opening one, must end the string. Example: "Math (A101)" gives ("Math", "A101"), and
            // "(A101)" gives an empty name.
            Pattern pattern = Pattern.compile("^\\s*(.*?)\\s*[（(]\\s*(.+?)\\s*[）)]\\s*$");
            Matcher matcher = pattern.matcher(trimmed);
            Matcher matchResult = !matcher.matches() ? null : matcher;
            if (matchResult == null) {
                // Text without a bracketed suffix is returned whole as the name, with an empty
                // room.
                return new Pair<>(trimmed, "");
            }
            String name = StringsKt.trim(matchResult.group(1)).toString();
            String room = StringsKt.trim(matchResult.group(2)).toString();
            return new Pair<>(name, room);
        }

        public static String formatWeeks(List<Integer> weeks) {
            Intrinsics.checkNotNullParameter(weeks, "weeks");
            if (weeks.isEmpty()) {
                return "";
            }
            // Sorted into ascending order so that each run of consecutive numbers can be found in
            // a single pass.
            List<Integer> distinct = CollectionsKt.sorted(weeks);
            ArrayList ranges = new ArrayList();
            // consecutive week numbers are collapsed into ranges such as "1-3"
            int rangeStart = distinct.get(0).intValue();
            int size = distinct.size();
            int rangeEnd = rangeStart;
            // Each number exactly one above rangeEnd extends the current run, and any other number
            // closes it. Example: [5, 1, 2, 3] sorts to [1, 2, 3, 5], closes "1-3" when 5 arrives,
            // and the final add gives "1-3,5周".
            for (int index = 1; index < size; index++) {
                if (distinct.get(index).intValue() == rangeEnd + 1) {
                    rangeEnd = distinct.get(index).intValue();
                } else {
                    ranges.add(rangeStart == rangeEnd ? String.valueOf(rangeStart) : rangeStart + "-" + rangeEnd);
                    rangeStart = distinct.get(index).intValue();
                    rangeEnd = rangeStart;
                }
            }
            // The loop never closes the last run, so it is added here; a one-element list yields
            // just that number.
            ranges.add(rangeStart == rangeEnd ? String.valueOf(rangeStart) : rangeStart + "-" + rangeEnd);
            // The parts are joined with commas and no limit (-1), so the "..." truncation marker
            // is never used.
            return CollectionsKt.joinToString(ranges, ",", "", "", -1, "...", null) + "周";
        }

        public static String normalizeWeekType(String value) {
            String lowerCase;
            String trimmed;
            Locale locale = Locale.ROOT;
            // Null input skips trimming and falls through to "all".
            if (value != null && (trimmed = StringsKt.trim(value).toString()) != null) {
                lowerCase = trimmed.toLowerCase(locale);
            } else {
                lowerCase = null;
            }
            // The match ignores case and surrounding whitespace: " A " gives "a", while "ab", ""
            // or null give "all". Locale.ROOT keeps the lowercasing independent of the default
            // locale.
            return Intrinsics.areEqual(lowerCase, "a") ? "a" : Intrinsics.areEqual(lowerCase, "b") ? "b" : "all";
        }
    }

    public final List<Integer> weeks;
    public final String startTime;
    public final String courseName;
    public final String keyword;
    public final String room;
    public final String weekType;
    public final int day;
    public final String endTime;


    /**
     * Every reference argument is checked for null before any field is set, and a null throws;
     * weeks is stored as passed.
     */
    public Course(int day, String courseName, String startTime, String endTime, String room, String weekType, String keyword, List<Integer> weeks) {
        Intrinsics.checkNotNullParameter(courseName, "name");
        Intrinsics.checkNotNullParameter(startTime, "start");
        Intrinsics.checkNotNullParameter(endTime, "end");
        Intrinsics.checkNotNullParameter(room, "room");
        Intrinsics.checkNotNullParameter(weekType, "weekType");
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        Intrinsics.checkNotNullParameter(weeks, "weeks");
        this.day = day;
        this.courseName = courseName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.room = room;
        this.weekType = weekType;
        this.keyword = keyword;
        this.weeks = weeks;
    }

    /**
     * Mask bits 16, 32, 64 and 128 replace room, weekType, keyword and weeks with "", "all", ""
     * and CollectionsKt.emptyList(). Lower bits are ignored here.
     */
    public Course(int day, String name, String start, String end, String room, String weekType, String keyword, List weeks, int mask) {
        // Example: mask 48 (16 + 32) keeps day, name, times, keyword and weeks as passed, but sets
        // room to "" and weekType to "all".
        this(day, name, start, end, (mask & 16) != 0 ? "" : room, (mask & 32) != 0 ? "all" : weekType, (mask & 64) != 0 ? "" : keyword, (mask & 128) != 0 ? CollectionsKt.emptyList() : weeks);
    }

    /**
     * Each set bit takes that field from src, and each clear bit takes the matching new argument.
     * day has no argument and becomes 0 unless bit 1 is set. Example: mask 253 (every bit but 2)
     * copies src with only the name replaced by newName.
     */
    public static Course copy(Course src, String newName, String newStart, String newEnd, String newRoom, String newWeekType, String newKeyword, List newWeeks, int mask) {
        int day = (mask & 1) != 0 ? src.day : 0;
        if ((mask & 2) != 0) {
            newName = src.courseName;
        }
        String courseName = newName;
        if ((mask & 4) != 0) {
            newStart = src.startTime;
        }
        String startTime = newStart;
        if ((mask & 8) != 0) {
            newEnd = src.endTime;
        }
        String endTime = newEnd;
        if ((mask & 16) != 0) {
            newRoom = src.room;
        }
        String room = newRoom;
        String weekType = (mask & 32) != 0 ? src.weekType : newWeekType;
        String keyword = (mask & 64) != 0 ? src.keyword : newKeyword;
        List weeks = (mask & 128) != 0 ? src.weeks : newWeeks;
        // The checks run after the choice is made, so a null new argument passes whenever its bit
        // selects the src value.
        Intrinsics.checkNotNullParameter(courseName, "name");
        Intrinsics.checkNotNullParameter(startTime, "start");
        Intrinsics.checkNotNullParameter(endTime, "end");
        Intrinsics.checkNotNullParameter(room, "room");
        Intrinsics.checkNotNullParameter(weekType, "weekType");
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        Intrinsics.checkNotNullParameter(weeks, "weeks");
        return new Course(day, courseName, startTime, endTime, room, weekType, keyword, weeks);
    }

    /**
     * The trimmed room is appended in full-width brackets unless it is blank. parseDisplay
     * accepts this form.
     */
    public final String displayName() {
        // Example: name "Math" with room " A101 " gives "Math（A101）"; a room made only of spaces
        // gives just "Math".
        String trimmedRoom = StringsKt.trim(this.room).toString();
        return !StringsKt.isBlank(trimmedRoom) ? this.courseName + "（" + trimmedRoom + "）" : this.courseName;
    }

    public final String displayKeyword() {
        String trimmedKeyword = StringsKt.trim(this.keyword).toString();
        // Falls back to displayName when the trimmed keyword is blank; otherwise it returns
        // the trimmed keyword.
        return StringsKt.isBlank(trimmedKeyword) ? displayName() : trimmedKeyword;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Course)) {
            return false;
        }
        Course course = (Course) other;
        // The cheap int comparison runs before the string and list comparisons.
        if (this.day != course.day) {
            return false;
        }
        if (!Intrinsics.areEqual(this.courseName, course.courseName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startTime, course.startTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.endTime, course.endTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.room, course.room)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.weekType, course.weekType)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.keyword, course.keyword)) {
            return false;
        }
        return Intrinsics.areEqual(this.weeks, course.weeks);
    }

    @Override
    public final int hashCode() {
        // Polynomial hash over the same eight fields as equals, in the same order, multiplying by
        // 31 before each added field; int overflow simply wraps. Courses that are equal therefore
        // have equal hashes.
        int hashCode = this.day * 31;
        int i2 = (hashCode + this.courseName.hashCode()) * 31;
        int hashCode2 = (i2 + this.startTime.hashCode());
        int hashCode3 = (hashCode2 * 31) + this.endTime.hashCode();
        int hashCode4 = ((hashCode3 * 31) + this.room.hashCode()) * 31;
        int hashCode5 = (hashCode4 + this.weekType.hashCode());
        int hashCode6 = (hashCode5 * 31) + this.keyword.hashCode();
        return (hashCode6 * 31) + this.weeks.hashCode();
    }

    @Override
    public final String toString() {
        // weeks appears in its list's own toString form.
        return "Course(day=" + this.day + ", name=" + this.courseName + ", start=" + this.startTime + ", end=" + this.endTime + ", room=" + this.room + ", weekType=" + this.weekType + ", keyword=" + this.keyword + ", weeks=" + this.weeks + ")";
    }
}

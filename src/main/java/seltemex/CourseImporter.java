/*
 * Converts timetable data between Course lists and a text of five JSON sections, one per non-blank
 * line: time-table settings, numbered time nodes, table settings, course definitions and schedule
 * entries. buildCourseJson filters and sorts courses, and it turns each distinct start and end
 * pair into a node numbered from 1 and each distinct trimmed name into a course id from 0. It then
 * writes schedule entries that refer to both. parseWakeUp reverses this from an input stream,
 * reading only sections 1, 3 and 4 and resolving node numbers back to times and ids back to names.
 * isValidTime guards both directions, and parseMinutes orders the time slots.
 */
package seltemex;

import course.Course;


import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;


import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Result;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;

public final class CourseImporter {
    /**
     * Shared instance that the slot comparator passes to parseMinutes.
     */
    public static final CourseImporter instance = new CourseImporter();

    /**
     * Pairs the imported courses with a status message; whenever parsing stops early, the list is
     * empty and the message says what was missing.
     */
    public static final class ImportResult {
        public final List<Course> courses;
        public final String message;

        /**
         * The argument order is message first, then courses.
         */
        public ImportResult(String message, List courses) {
            this.courses = courses;
            this.message = message;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ImportResult)) {
                return false;
            }
            ImportResult importResult = (ImportResult) obj;
            return Intrinsics.areEqual(this.courses, importResult.courses) && Intrinsics.areEqual(this.message, importResult.message);
        }

        /**
         * Combines the same two fields that equals compares, so equal results hash alike.
         */
        public final int hashCode() {
            return this.message.hashCode() + (this.courses.hashCode() * 31);
        }

        public final String toString() {
            return "ImportResult(courses=" + this.courses + ", message=" + this.message + ')';
        }
    }

    /**
     * A missing or non-numeric hour or minute part counts as 0, so "08:05" gives 485, "9" gives
     * 540 and "x:30" gives 30.
     */
    public static final int parseMinutes(CourseImporter courseImporter, String time) {
        List parts = StringsKt.split(time, new String[]{":"}, false, 0);
        String hoursText = (String) CollectionsKt.getOrNull(parts, 0);
        Integer hours;
        int hourValue = hoursText != null && (hours = StringsKt.toIntOrNull(hoursText)) != null ? hours.intValue() : 0;
        int minuteValue = 0;
        String minutesText = (String) CollectionsKt.getOrNull(parts, 1);
        if (minutesText != null) {
            Integer minutes = StringsKt.toIntOrNull(minutesText);
            if (minutes != null) {
                minuteValue = minutes.intValue();
            }
        }
        return (hourValue * 60) + minuteValue;
    }

    /**
     * Any throwable raised inside is rethrown unchanged through sneakyThrow; the output is the
     * five sections in the order parseWakeUp reads them.
     */
    public static String buildCourseJson(List list) {
        try {
            ArrayList validCourses = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Course course = (Course) next;
                int day = course.day;
                // Courses outside days 1–7, with a blank name, or with an invalid start
                // or end time are dropped.
                boolean validDay = 1 <= day && day < 8;
                if (validDay && !StringsKt.isBlank(course.courseName)) {
                    if (isValidTime(course.startTime) && isValidTime(course.endTime)) {
                        validCourses.add(next);
                    }
                }
            }
            // Courses are ordered by day, then by their startTime strings compared as text.
            Comparator byDay = new Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    return ComparisonsKt.compareValues(Integer.valueOf(((Course) a).day), Integer.valueOf(((Course) b).day));
                }
            };
            List sortedCourses = CollectionsKt.sortedWith(validCourses, new Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    int compare = byDay.compare(a, b);
                    return compare != 0 ? compare : ComparisonsKt.compareValues(((Course) a).startTime, ((Course) b).startTime);
                }
            });
            // One entry is kept per distinct (start, end) pair, so courses on different days with
            // the same times share a slot. For example, Mon 08:00–08:45, Tue 08:00–08:45 and Mon
            // 10:00–10:45 give two slots.
            LinkedHashSet timeSlots = new LinkedHashSet();
            Iterator it2 = sortedCourses.iterator();
            while (it2.hasNext()) {
                Course course = (Course) it2.next();
                timeSlots.add(new Pair(course.startTime, course.endTime));
            }
            // Slots are sorted by start time in minutes; pairs with the same start keep their set
            // order, because sortedWith is stable.
            List sortedSlots = CollectionsKt.sortedWith(timeSlots, new Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    return ComparisonsKt.compareValues(Integer.valueOf(parseMinutes(instance, (String) ((Pair) a).getFirst())), Integer.valueOf(parseMinutes(instance, (String) ((Pair) b).getFirst())));
                }
            });
            JSONArray nodesArray = new JSONArray();
            LinkedHashMap nodeIndex = new LinkedHashMap();
            Iterator it3 = sortedSlots.iterator();
            int index = 0;
            while (it3.hasNext()) {
                Object next = it3.next();
                int node = index + 1;
                // Guards the counter against wrapping past Integer.MAX_VALUE.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                Pair slot = (Pair) next;
                // nodeIndex maps each slot to its 1-based node number, so the two slots above
                // become nodes 1 and 2; the schedule loop looks them up by an equal pair.
                nodeIndex.put(slot, Integer.valueOf(node));
                nodesArray.put(new JSONObject().put("node", node).put("startTime", slot.getFirst()).put("endTime", slot.getSecond()).put("timeTable", 1));
                index = node;
            }
            // Fixed settings written as section 0; parseWakeUp never reads them back.
            JSONObject timeTableConfig = new JSONObject().put("courseLen", 45).put("id", 1).put("name", "默认").put("sameBreakLen", false).put("sameLen", true).put("theBreakLen", 10);
            JSONObject tableConfig = new JSONObject().put("id", 1).put("tableName", "Var课程表").put("timeTable", 1);
            // The table declares at least one node even when no course survived filtering.
            int size = sortedSlots.size();
            if (1 > size) {
                size = 1;
            }
            JSONObject tableSettings = tableConfig.put("nodes", size).put("maxWeek", 25);
            // Ids start at 0 and follow first appearance in sorted order; courses whose trimmed
            // names match share one id and one definition.
            LinkedHashMap courseIds = new LinkedHashMap();
            JSONArray coursesArray = new JSONArray();
            int nextId = 0;
            Iterator it4 = sortedCourses.iterator();
            while (it4.hasNext()) {
                String name = StringsKt.trim(((Course) it4.next()).courseName).toString();
                if (!courseIds.containsKey(name)) {
                    courseIds.put(name, Integer.valueOf(nextId));
                    coursesArray.put(new JSONObject().put("id", nextId).put("tableId", 1).put("courseName", name).put("note", "无").put("credit", 0.0d).put("color", "#ff2196f3"));
                    nextId++;
                }
            }
            JSONArray scheduleArray = new JSONArray();
            Iterator it5 = sortedCourses.iterator();
            while (it5.hasNext()) {
                Course course = (Course) it5.next();
                // Every slot came from these same courses, so the lookup finds a node; each course
                // is written as a single node with step 1.
                Integer num = (Integer) nodeIndex.get(new Pair(course.startTime, course.endTime));
                if (num != null) {
                    int startNode = num.intValue();
                    String weekType = course.weekType;
                    // The week type is trimmed and lower-cased: "A" becomes type 1, " b" becomes
                    // type 2, and null or any other text becomes type 0.
                    String lowerCase = weekType != null ? StringsKt.trim(weekType).toString().toLowerCase(Locale.ROOT) : null;
                    String normalizedWeekType = Intrinsics.areEqual(lowerCase, "a") ? "a" : Intrinsics.areEqual(lowerCase, "b") ? "b" : "all";
                    int type = Intrinsics.areEqual(normalizedWeekType, "a") ? 1 : Intrinsics.areEqual(normalizedWeekType, "b") ? 2 : 0;
                    // Names were keyed after trimming, so the lookup trims the same way; 0 is the
                    // fallback id.
                    Number courseId = (Integer) courseIds.get(StringsKt.trim(course.courseName).toString());
                    if (courseId == null) {
                        courseId = 0;
                    }
                    JSONObject entry = new JSONObject().put("id", courseId.intValue()).put("tableId", 1);
                    int day = course.day;
                    scheduleArray.put(entry.put("day", day)
                            .put("startNode", startNode)
                            .put("step", 1)
                            .put("startWeek", 1)
                            .put("endWeek", 25)
                            .put("room", course.room)
                            .put("teacher", "")
                            .put("type", type)
                            .put("ownTime", false)
                            .put("startTime", "")
                            .put("endTime", "")
                            .put("level", 0));
                }
            }
            // Joins the five sections with newlines, giving the one-section-per-line layout that
            // parseWakeUp expects.
            return CollectionsKt.joinToString(CollectionsKt.listOf(new String[]{timeTableConfig.toString(), nodesArray.toString(), tableSettings.toString(), coursesArray.toString(), scheduleArray.toString()}), "\n", "", "", -1, "...", null);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Malformed content gives a result instead of an exception: fewer than five non-blank lines,
     * no usable nodes or an unparsable schedule each return an empty list with a message.
     */
    public static ImportResult parseWakeUp(InputStream inputStream) {
        String content;
        try {
            // The stream is closed after reading whether or not readBytes fails, and a read
            // failure is rethrown.
            content = new String(ByteStreamsKt.readBytes(inputStream), kotlin.text.Charsets.UTF_8);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(inputStream, th);
            }
        }
        CloseableKt.closeFinally(inputStream, null);
        // Splitting on '\n' and then trimming also strips a trailing '\r' from each line.
        Iterable lines = StringsKt.split(content, new String[]{String.valueOf('\n')}, false, 0);
        ArrayList trimmedLines = new ArrayList(CollectionsKt.collectionSizeOrDefault(lines, 10));
        for (String line : (Iterable<String>) lines) {
            trimmedLines.add(StringsKt.trim(line).toString());
        }
        ArrayList sections = new ArrayList();
        Iterator it2 = trimmedLines.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            // Blank lines are dropped, so section indexes count only the remaining
            // lines.
            if (!StringsKt.isBlank((String) next)) {
                sections.add(next);
            }
        }
        List emptyList = CollectionsKt.emptyList();
        // Sections 0 and 2 must exist to reach five, but they are never read.
        if (sections.size() < 5) {
            return new ImportResult("WakeUp 文件格式不完整（至少需要 5 段 JSON）", emptyList);
        }
        String nodesSection = (String) sections.get(1);

        Object parsedNodes;
        try {
            parsedNodes = new JSONArray(nodesSection);
        } catch (Throwable e) {
            parsedNodes = new Result.Failure(e);
        }
        // A node section that is not a JSON array is treated like an empty one, which leads to the
        // missing-timetable result below.
        JSONArray nodesArray = (JSONArray) (parsedNodes instanceof Result.Failure ? null : parsedNodes);
        Map emptyMap = MapsKt.emptyMap();
        Map nodeTimes;
        if (nodesArray == null) {
            nodeTimes = emptyMap;
        } else {
            nodeTimes = new LinkedHashMap<>();
            int length = nodesArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = nodesArray.optJSONObject(i);
                if (item != null) {
                    int node = item.optInt("node", 0);
                    String startTime = StringsKt.trim(item.optString("startTime", "")).toString();
                    String endTime = StringsKt.trim(item.optString("endTime", "")).toString();
                    // Only nodes numbered above 0 with valid H:M times are kept, and a repeated
                    // node number keeps its last entry.
                    if (node > 0 && isValidTime(startTime) && isValidTime(endTime)) {
                        nodeTimes.put(node, new Pair(startTime, endTime));
                    }
                }
            }
        }
        if (nodeTimes.isEmpty()) {
            return new ImportResult("未解析到节次时间表", emptyList);
        }
        Object parsedCourses;
        try {
            parsedCourses = new JSONArray((String) sections.get(3));
        } catch (Throwable e) {
            parsedCourses = new Result.Failure(e);
        }
        // An unparsable course section leaves courseNames empty. Every schedule entry then gets a
        // blank name and is skipped, so the result is a success message with 0 courses rather than
        // an error.
        JSONArray coursesArray = (JSONArray) (parsedCourses instanceof Result.Failure ? null : parsedCourses);
        Map courseNames;
        if (coursesArray != null) {
            courseNames = new LinkedHashMap<>();
            int length = coursesArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = coursesArray.optJSONObject(i);
                if (item != null) {
                    int id = item.optInt("id", -1);
                    String courseName = StringsKt.trim(item.optString("courseName", "")).toString();
                    String note = StringsKt.trim(item.optString("note", "")).toString();
                    // Definitions need an id of 0 or more and a non-blank name.
                    if (id >= 0 && !StringsKt.isBlank(courseName)) {
                        courseNames.put(id, new Pair(courseName, note));
                    }
                }
            }
        } else {
            courseNames = emptyMap;
        }
        Object parsedSchedule;
        try {
            parsedSchedule = new JSONArray((String) sections.get(4));
        } catch (Throwable e) {
            parsedSchedule = new Result.Failure(e);
        }
        // Unlike the other sections, a schedule that fails to parse stops the import.
        if ((parsedSchedule instanceof Result.Failure ? ((Result.Failure) parsedSchedule).exception : null) != null) {
            return new ImportResult("课程安排段解析失败", emptyList);
        }
        JSONArray scheduleArray = (JSONArray) parsedSchedule;
        ArrayList courses = new ArrayList();
        int length = scheduleArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject item = scheduleArray.optJSONObject(i);
            if (item != null) {
                int day = item.optInt("day", 0);
                int startNode = item.optInt("startNode", 0);
                // step is the number of consecutive nodes a class spans, clamped to at least 1.
                int step = item.optInt("step", 1);
                if (step < 1) {
                    step = 1;
                }
                // For example, startNode 3 with step 2 gives endNode 4, so the course starts at
                // node 3's start time and ends at node 4's end time.
                int endNode = step + startNode - 1;
                Pair startSlot = (Pair) nodeTimes.get(Integer.valueOf(startNode));
                String startTime = startSlot != null ? (String) startSlot.getFirst() : null;
                if (startTime == null) {
                    startTime = "";
                }
                Pair endSlot = (Pair) nodeTimes.get(Integer.valueOf(endNode));
                String endTime = endSlot != null ? (String) endSlot.getSecond() : null;
                if (endTime == null) {
                    endTime = "";
                }
                boolean validDay = 1 <= day && day < 8;
                // Entries with a day outside 1–7, or whose start or end node is missing from the
                // timetable, are dropped.
                if (validDay && !StringsKt.isBlank(startTime) && !StringsKt.isBlank(endTime)) {
                    Pair courseEntry = (Pair) courseNames.get(Integer.valueOf(item.optInt("id", -1)));
                    String rawName;
                    String courseName;
                    if (courseEntry != null && (rawName = (String) courseEntry.getFirst()) != null) {
                        courseName = StringsKt.trim(rawName).toString();
                    } else {
                        courseName = null;
                    }
                    if (courseName == null) {
                        courseName = "";
                    }
                    if (!StringsKt.isBlank(courseName)) {
                        String room = StringsKt.trim(item.optString("room", "")).toString();
                        int type = item.optInt("type", 0);
                        // Type 1 maps to week type "a", 2 to "b" and any other value to "all", the
                        // inverse of the mapping in buildCourseJson.
                        courses.add(new Course(day, courseName, startTime, endTime, room, type != 1 ? type != 2 ? "all" : "b" : "a", null, null, 192));
                    }
                }
            }
        }
        return new ImportResult("解析完成，共 " + courses.size() + " 节", courses);
    }

    /**
     * Accepts exactly one colon, with an integer hour of 0–23 and minute of 0–59: "8:5" and
     * "08:30" pass, while "24:00", "08:30:00" and "" fail.
     */
    public static boolean isValidTime(String time) {
        List parts = StringsKt.split(time, new String[]{":"}, false, 0);
        if (parts.size() != 2) {
            return false;
        }
        Integer hours = StringsKt.toIntOrNull((String) parts.get(0));
        if (hours == null) {
            return false;
        }
        int hourValue = hours.intValue();
        Integer minutes = StringsKt.toIntOrNull((String) parts.get(1));
        if (minutes == null) {
            return false;
        }
        int minuteValue = minutes.intValue();
        return hourValue >= 0 && hourValue < 24 && minuteValue >= 0 && minuteValue < 60;
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at run time and the original throwable
        // propagates; the return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}

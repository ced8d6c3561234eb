package seltemex;

import course.Course;

import app.range.f_2;
import app.range.g;
import app.range.j_2;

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

import u2.b_2;
import u2.c;

import v2.e_2;
import v2.h_2;
import v2.k_2;

public final class CourseImporter {
    public static final CourseImporter instance = new CourseImporter();

    /**
     * Holds the parsed courses with a user-facing status message; on failure the list is empty and
     * the message gives the reason.
     */
    public static final class ImportResult {
        public final List<Course> courses;
        public final String message;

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
            return c3.b_2.a(this.courses, importResult.courses) && c3.b_2.a(this.message, importResult.message);
        }

        public final int hashCode() {
            return this.message.hashCode() + (this.courses.hashCode() * 31);
        }

        public final String toString() {
            return "ImportResult(courses=" + this.courses + ", message=" + this.message + ')';
        }
    }

    /**
     * Part 0 is read as hours and part 1 as minutes; a missing or non-numeric part counts as 0.
     * For example, hours 8 and minutes 30 give 510. No range check is made here.
     */
    public static final int parseMinutes(CourseImporter courseImporter, String str) {
        courseImporter.getClass();
        List parts = j_2.N(str, new String[]{":"});
        String hoursText = (String) h_2.u(0, parts);
        Integer hours;
        int hourValue = hoursText != null && (hours = f_2.t(hoursText)) != null ? hours.intValue() : 0;
        int minuteValue = 0;
        String minutesText = (String) h_2.u(1, parts);
        if (minutesText != null) {
            Integer minutes = f_2.t(minutesText);
            if (minutes != null) {
                minuteValue = minutes.intValue();
            }
        }
        return (hourValue * 60) + minuteValue;
    }

    /**
     * Writes the five newline-separated JSON sections that parseWakeUp reads back: time table,
     * nodes, table settings, courses and schedule.
     */
    public static String buildCourseJson(List list) {
        try {
            ArrayList validCourses = new ArrayList();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Course course = (Course) next;
                int day = course.day;
                // Courses outside days 1–7, with a name that g.v matches, or with an invalid start
                // or end time are dropped.
                boolean validDay = 1 <= day && day < 8;
                if (validDay && !g.v(course.courseName)) {
                    instance.getClass();
                    if (isValidTime(course.startTime) && isValidTime(course.endTime)) {
                        validCourses.add(next);
                    }
                }
            }
            Comparator byDay = new Comparator() {
                @Override
                public final int compare(Object obj, Object obj2) {
                    return e_2.d(Integer.valueOf(((Course) obj).day), Integer.valueOf(((Course) obj2).day));
                }
            };
            // Courses are ordered by day, and ties are broken by start time.
            List sortedCourses = h_2.x(validCourses, new Comparator() {
                @Override
                public final int compare(Object obj, Object obj2) {
                    int compare = byDay.compare(obj, obj2);
                    return compare != 0 ? compare : e_2.d(((Course) obj).startTime, ((Course) obj2).startTime);
                }
            });
            // Each distinct start and end pair becomes one time slot; the set keeps first-seen
            // order before the sort by start minutes.
            LinkedHashSet timeSlots = new LinkedHashSet();
            Iterator it2 = sortedCourses.iterator();
            while (it2.hasNext()) {
                Course course2 = (Course) it2.next();
                timeSlots.add(new b_2(course2.startTime, course2.endTime));
            }
            List sortedSlots = h_2.x(timeSlots, new Comparator() {
                @Override
                public final int compare(Object obj, Object obj2) {
                    return e_2.d(Integer.valueOf(parseMinutes(instance, (String) ((b_2) obj).c)), Integer.valueOf(parseMinutes(instance, (String) ((b_2) obj2).c)));
                }
            });
            JSONArray nodesArray = new JSONArray();
            LinkedHashMap nodeIndex = new LinkedHashMap();
            Iterator it3 = sortedSlots.iterator();
            int index = 0;
            while (it3.hasNext()) {
                Object next2 = it3.next();
                // Nodes are numbered from 1 in slot order, and schedule entries refer to them by
                // that number.
                int node = index + 1;
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                b_2 slot = (b_2) next2;
                nodeIndex.put(slot, Integer.valueOf(node));
                nodesArray.put(new JSONObject().put("node", node).put("startTime", slot.c).put("endTime", slot.d).put("timeTable", 1));
                index = node;
            }
            // Id 1 here must match timeTable 1 on the nodes and tableId 1 on the courses and
            // schedule entries.
            JSONObject timeTableConfig = new JSONObject().put("courseLen", 45).put("id", 1).put("name", "默认").put("sameBreakLen", false).put("sameLen", true).put("theBreakLen", 10);
            JSONObject tableConfig = new JSONObject().put("id", 1).put("tableName", "Var课程表").put("timeTable", 1);
            int size = sortedSlots.size();
            // At least one node is declared even when no course survives filtering.
            if (1 > size) {
                size = 1;
            }
            JSONObject tableSettings = tableConfig.put("nodes", size).put("maxWeek", 25);
            LinkedHashMap courseIds = new LinkedHashMap();
            JSONArray coursesArray = new JSONArray();
            int nextId = 0;
            Iterator it4 = sortedCourses.iterator();
            while (it4.hasNext()) {
                String trim = j_2.Q(((Course) it4.next()).courseName).toString();
                // Ids start at 0 and go to distinct trimmed names in order of first appearance, so
                // repeats of a name share one id.
                if (!courseIds.containsKey(trim)) {
                    courseIds.put(trim, Integer.valueOf(nextId));
                    coursesArray.put(new JSONObject().put("id", nextId).put("tableId", 1).put("courseName", trim).put("note", "无").put("credit", 0.0d).put("color", "#ff2196f3"));
                    nextId++;
                }
            }
            JSONArray scheduleArray = new JSONArray();
            Iterator it5 = sortedCourses.iterator();
            while (it5.hasNext()) {
                Course course3 = (Course) it5.next();
                Integer num = (Integer) nodeIndex.get(new b_2(course3.startTime, course3.endTime));
                if (num != null) {
                    int startNode = num.intValue();
                    String weekType = course3.weekType;
                    String lowerCase = weekType != null ? j_2.Q(weekType).toString().toLowerCase(Locale.ROOT) : null;
                    // Only "a" and "b" after trimming and lowercasing are kept; anything else,
                    // including null, becomes "all". That maps to type 1, 2 or 0, which
                    // parseWakeUp maps back.
                    String normalizedWeekType = c3.b_2.a(lowerCase, "a") ? "a" : c3.b_2.a(lowerCase, "b") ? "b" : "all";
                    int type = c3.b_2.a(normalizedWeekType, "a") ? 1 : c3.b_2.a(normalizedWeekType, "b") ? 2 : 0;
                    Number courseId = (Integer) courseIds.get(j_2.Q(course3.courseName).toString());
                    if (courseId == null) {
                        courseId = 0;
                    }
                    JSONObject entry = new JSONObject().put("id", courseId.intValue()).put("tableId", 1);
                    int day = course3.day;
                    scheduleArray.put(entry.put("day", day)
                            .put("startNode", startNode)
                            .put("step", 1)
                            .put("startWeek", 1)
                            .put("endWeek", 25)
                            .put("room", course3.room)
                            .put("teacher", "")
                            .put("type", type)
                            .put("ownTime", false)
                            .put("startTime", "")
                            .put("endTime", "")
                            .put("level", 0));
                }
            }
            // Section order matters: the reader takes nodes from index 1, courses from index 3 and
            // the schedule from index 4.
            return h_2.v(e_2.i(new String[]{timeTableConfig.toString(), nodesArray.toString(), tableSettings.toString(), coursesArray.toString(), scheduleArray.toString()}), "\n", null, null, null, 62);
        } catch (Throwable thrown) {
            // Any failure, including checked JSON exceptions, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    public static ImportResult parseWakeUp(InputStream inputStream) {
        String content;
        try {
            content = new String(e_2.k(inputStream), i3.a_2.a);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                e_2.b(inputStream, th);
            }
        }
        e_2.b(inputStream, null);
        Iterable lines = j_2.M(0, content, String.valueOf('\n'), false);
        ArrayList trimmedLines = new ArrayList(h3.g.r(lines, 10));
        for (String line : (Iterable<String>) lines) {
            trimmedLines.add(j_2.Q(line).toString());
        }
        ArrayList sections = new ArrayList();
        Iterator it2 = trimmedLines.iterator();
        while (it2.hasNext()) {
            Object next = it2.next();
            // Lines that g.v matches are dropped, so section indexes count only the remaining
            // lines.
            if (!g.v((String) next)) {
                sections.add(next);
            }
        }
        v2.j_2 emptyList = v2.j_2.c;
        if (sections.size() < 5) {
            return new ImportResult("WakeUp 文件格式不完整（至少需要 5 段 JSON）", emptyList);
        }
        // Sections 0 and 2 are not read.
        String nodesSection = (String) sections.get(1);

        Object parsedNodes;
        try {
            parsedNodes = new JSONArray(nodesSection);
        } catch (Throwable e) {
            parsedNodes = new c.a_2(e);
        }
        // An unparsable nodes section leaves the map empty, which returns the missing-node-table
        // message.
        JSONArray nodesArray = (JSONArray) (parsedNodes instanceof c.a_2 ? null : parsedNodes);
        Map emptyMap = k_2.c;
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
                    String startTime = j_2.Q(item.optString("startTime", "")).toString();
                    String endTime = j_2.Q(item.optString("endTime", "")).toString();
                    // Only positive node numbers with valid times are kept; for a repeated node
                    // number, the later entry wins.
                    if (node > 0 && isValidTime(startTime) && isValidTime(endTime)) {
                        nodeTimes.put(node, new b_2(startTime, endTime));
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
            parsedCourses = new c.a_2(e);
        }
        // If the course section cannot be parsed, names are empty, so every schedule entry is
        // skipped. The result still reports success with 0 entries.
        JSONArray coursesArray = (JSONArray) (parsedCourses instanceof c.a_2 ? null : parsedCourses);
        Map courseNames;
        if (coursesArray != null) {
            courseNames = new LinkedHashMap<>();
            int length2 = coursesArray.length();
            for (int i2 = 0; i2 < length2; i2++) {
                JSONObject item = coursesArray.optJSONObject(i2);
                if (item != null) {
                    int id = item.optInt("id", -1);
                    String courseName = j_2.Q(item.optString("courseName", "")).toString();
                    String note = j_2.Q(item.optString("note", "")).toString();
                    if (id >= 0 && !g.v(courseName)) {
                        courseNames.put(id, new b_2(courseName, note));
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
            parsedSchedule = new c.a_2(e);
        }
        // Unlike the other sections, a schedule section that fails to parse ends the import.
        if (c.a(parsedSchedule) != null) {
            return new ImportResult("课程安排段解析失败", emptyList);
        }
        JSONArray scheduleArray = (JSONArray) parsedSchedule;
        ArrayList courses = new ArrayList();
        int length3 = scheduleArray.length();
        for (int i3 = 0; i3 < length3; i3++) {
            JSONObject item = scheduleArray.optJSONObject(i3);
            if (item != null) {
                int day = item.optInt("day", 0);
                int startNode = item.optInt("startNode", 0);
                int step = item.optInt("step", 1);
                // A missing or non-positive step counts as a single node.
                if (step < 1) {
                    step = 1;
                }
                // For example, startNode 3 with step 2 gives endNode 4; the start time comes from
                // node 3 and the end time from node 4.
                int endNode = step + startNode - 1;
                b_2 startSlot = (b_2) nodeTimes.get(Integer.valueOf(startNode));
                String startTime = startSlot != null ? (String) startSlot.c : null;
                if (startTime == null) {
                    startTime = "";
                }
                b_2 endSlot = (b_2) nodeTimes.get(Integer.valueOf(endNode));
                String endTime = endSlot != null ? (String) endSlot.d : null;
                if (endTime == null) {
                    endTime = "";
                }
                boolean validDay = 1 <= day && day < 8;
                // Entries with a day outside 1–7, or with a start or end node missing from the
                // table, are skipped.
                if (validDay && !g.v(startTime) && !g.v(endTime)) {
                    b_2 courseEntry = (b_2) courseNames.get(Integer.valueOf(item.optInt("id", -1)));
                    String rawName;
                    String courseName;
                    if (courseEntry != null && (rawName = (String) courseEntry.c) != null) {
                        courseName = j_2.Q(rawName).toString();
                    } else {
                        courseName = null;
                    }
                    if (courseName == null) {
                        courseName = "";
                    }
                    if (!g.v(courseName)) {
                        String room = j_2.Q(item.optString("room", "")).toString();
                        int type = item.optInt("type", 0);
                        // Type 1 becomes "a", type 2 becomes "b" and any other value becomes
                        // "all", mirroring buildCourseJson.
                        courses.add(new Course(day, courseName, startTime, endTime, room, type != 1 ? type != 2 ? "all" : "b" : "a", null, null, 192));
                    }
                }
            }
        }
        return new ImportResult("解析完成，共 " + courses.size() + " 节", courses);
    }

    public static boolean isValidTime(String str) {
        List parts = j_2.N(str, new String[]{":"});
        // Requires exactly two numeric parts, with hours 0–23 and minutes 0–59; for example, hour
        // 24 is rejected.
        if (parts.size() != 2) {
            return false;
        }
        Integer hours = f_2.t((String) parts.get(0));
        if (hours == null) {
            return false;
        }
        int hourValue = ((Number) hours).intValue();
        Integer minutes = f_2.t((String) parts.get(1));
        if (minutes == null) {
            return false;
        }
        int minuteValue = ((Number) minutes).intValue();
        return hourValue >= 0 && hourValue < 24 && minuteValue >= 0 && minuteValue < 60;
    }

    // Rethrows a checked exception (such as JSONException) without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Converts between a list of Course objects and a YAML timetable holding a version, a subjects
 * list and per-day schedules, in both directions. exportSchedule filters and sorts the courses,
 * collects one subject entry per distinct name-and-room label, groups classes by day and by odd,
 * even or all weeks, and dumps the tree with SnakeYAML. importSchedule reads the whole stream,
 * finds a charset that decodes it, loads the YAML with SafeConstructor and rebuilds courses,
 * resolving each class's subject label through the subjects list. The time helpers share
 * HM_PATTERN and HMS_PATTERN and bring the many forms a YAML time can take down to zero-padded
 * HH:mm text. All methods are static and keep no state between calls.
 */
package app.timetable;

import course.Course;
import course.Course.CourseParser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;
import kotlin.text.Regex;
import kotlin.text.MatchResult;
import org.mozilla.universalchardet.UniversalDetector;

public final class CsesCodec {
    public static final CsesCodec INSTANCE = new CsesCodec();
    /**
     * Checks shape only: one or two hour digits of any value and a minute from 00 to 59.
     * normalizeTime adds an hour range check, while isHourMinute and toTimeWithSeconds do not;
     * 7:05 and 07:05 both match.
     */
    public static final Regex HM_PATTERN = new Regex("^(\\d{1,2}):([0-5]\\d)$");
    /**
     * Same as HM_PATTERN with a seconds field added; normalizeTime drops the seconds it matches.
     */
    public static final Regex HMS_PATTERN = new Regex("^(\\d{1,2}):([0-5]\\d):([0-5]\\d)$");

    private CsesCodec() {}

    /**
     * Holds the parsed courses, ordered by day then start time, and the charset name to report:
     * null after a strict UTF-8 decode, otherwise the detected or fallback name that decoded the
     * bytes, or in the last-resort UTF-8 case the detector's guess, which may also be null.
     */
    public static final class ImportResult {
        public final List<Course> courses;
        public final String detectedCharset;

        /**
         * Takes the charset before the courses, the reverse of the field order.
         */
        public ImportResult(String detectedCharset, List<Course> courses) {
            this.courses = courses;
            this.detectedCharset = detectedCharset;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof ImportResult)) {
                return false;
            } else {
                ImportResult other = (ImportResult) obj;
                if (!Objects.equals(this.courses, other.courses)) {
                    return false;
                } else if (!Objects.equals(this.detectedCharset, other.detectedCharset)) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public int hashCode() {
            // Combines both fields as 31 times the course list hash plus the charset hash, with 0
            // for a null charset, so equal results hash alike.
            int result = this.courses.hashCode() * 31;
            String charset = this.detectedCharset;
            return result + (charset == null ? 0 : charset.hashCode());
        }

        @Override
        public String toString() {
            return "ImportResult(courses=" + this.courses + ", detectedCharset=" + this.detectedCharset + ')';
        }
    }

    /**
     * Builds the YAML text; the input list is only read, and the output holds just the courses
     * that pass the checks below.
     */
    public static String exportSchedule(List<Course> courses) {
        ArrayList validCourses = new ArrayList<>();
        for (Course course : courses) {
            boolean valid = false;
            // A course is left out of the export without notice if its day is outside 1 to 7, its
            // name is blank, or isHourMinute rejects its start or end time.
            if (1 <= course.day && course.day < 8 && !StringsKt.isBlank(course.courseName)) {
                if (isHourMinute(course.startTime) && isHourMinute(course.endTime)) {
                    valid = true;
                }
            }
            if (valid) {
                validCourses.add(course);
            }
        }
        // The three comparators chain, each falling back to the next on a tie: day, then start
        // time compared as strings, then the week type after CourseParser.normalizeWeekType.
        Comparator byDay = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return ComparisonsKt.compareValues(((Course) a).day, ((Course) b).day);
            }
        };
        Comparator byDayAndStart = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int result = byDay.compare(a, b);
                return result != 0 ? result : ComparisonsKt.compareValues(((Course) a).startTime, ((Course) b).startTime);
            }
        };
        List ordered = CollectionsKt.sortedWith(validCourses, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int result = byDayAndStart.compare(a, b);
                return result != 0 ? result : ComparisonsKt.compareValues(CourseParser.normalizeWeekType(((Course) a).weekType), CourseParser.normalizeWeekType(((Course) b).weekType));
            }
        });
        // Maps each label to its subject entry, so two courses sharing name and room give one
        // entry while one name in two rooms gives two; insertion order keeps each label's first
        // appearance in sorted order. A course Math in room A101 gets the label Math（A101） with
        // full-width brackets, and its entry also carries A101 as room.
        LinkedHashMap subjectsByKey = new LinkedHashMap<>();
        for (Object item : ordered) {
            Course course = (Course) item;
            String key;
            if (StringsKt.isBlank(course.room)) {
                key = StringsKt.trim(course.courseName).toString();
            } else {
                key = StringsKt.trim(course.courseName).toString() + "（" + StringsKt.trim(course.room).toString() + "）";
            }

            if (!subjectsByKey.containsKey(key)) {
                Map subject = MapsKt.linkedMapOf(new kotlin.Pair<>("name", key));
                if (!StringsKt.isBlank(course.room)) {
                    subject.put("room", StringsKt.trim(course.room).toString());
                }

                subjectsByKey.put(key, subject);
            }
        }

        List subjects = CollectionsKt.toList(subjectsByKey.values());
        // Orders group keys by day, then by week code as text, so within one day the groups come
        // out as a, then all, then b.
        Comparator byGroupDay = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return ComparisonsKt.compareValues((Comparable) ((kotlin.Pair) a).getFirst(), (Comparable) ((kotlin.Pair) b).getFirst());
            }
        };
        Comparator byDayAndWeek = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int result = byGroupDay.compare(a, b);
                return result != 0 ? result : ComparisonsKt.compareValues((Comparable) ((kotlin.Pair) a).getSecond(), (Comparable) ((kotlin.Pair) b).getSecond());
            }
        };
        // courses grouped by (day, week type)
        LinkedHashMap grouped = new LinkedHashMap<>();
        for (Object item : ordered) {
            Course course = (Course) item;
            String normalized;
            if (course.weekType != null) {
                normalized = StringsKt.trim(course.weekType).toString().toLowerCase(Locale.ROOT);
            } else {
                normalized = null;
            }

            // Only a or b, after trimming and lower-casing, count as a week split; null or any
            // other value falls into the all group.
            String weekKey;
            if (Objects.equals(normalized, "a")) {
                weekKey = "a";
            } else if (Objects.equals(normalized, "b")) {
                weekKey = "b";
            } else {
                weekKey = "all";
            }

            kotlin.Pair key = new kotlin.Pair<>(course.day, weekKey);
            Object group = grouped.get(key);
            if (group == null) {
                group = new ArrayList<>();
                grouped.put(key, group);
            }
            ((List) group).add(course);
        }

        // Re-sorts the groups by day and week code, since grouped keeps the order in which each
        // pair was first met.
        TreeMap sortedGroups = new TreeMap<>(byDayAndWeek);
        sortedGroups.putAll(grouped);
        ArrayList schedules = new ArrayList<>(sortedGroups.size());
        for (Object entryObj : sortedGroups.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            kotlin.Pair groupKey = (kotlin.Pair) entry.getKey();
            List list = (List) entry.getValue();
            int dayValue = ((Number) groupKey.getFirst()).intValue();
            String weekKey = (String) groupKey.getSecond();
            ArrayList classes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
            // Classes in a group keep the sorted course order, and each label is built exactly as
            // above so it names an entry in subjects.
            for (Object item : list) {
                Course course = (Course) item;
                String key;
                if (StringsKt.isBlank(course.room)) {
                    key = StringsKt.trim(course.courseName).toString();
                } else {
                    key = StringsKt.trim(course.courseName).toString() + "（" + StringsKt.trim(course.room).toString() + "）";
                }

                // Both times passed isHourMinute, so toTimeWithSeconds finds a match here and 8:05
                // becomes 08:05:00 rather than the 00:00:00 fallback.
                classes.add(MapsKt.linkedMapOf(new kotlin.Pair[]{
                        new kotlin.Pair<>("subject", key),
                        new kotlin.Pair<>("start_time", toTimeWithSeconds(course.startTime)),
                        new kotlin.Pair<>("end_time", toTimeWithSeconds(course.endTime))}));
            }

            // A course with week type b on day 3 lands in a schedule with enable_day 3 and weeks
            // even; the name is the weekday text from dayName.
            schedules.add(MapsKt.linkedMapOf(new kotlin.Pair[]{
                    new kotlin.Pair<>("name", dayName(dayValue)),
                    new kotlin.Pair<>("enable_day", dayValue),
                    new kotlin.Pair<>("weeks", mapWeekType(weekKey)),
                    new kotlin.Pair<>("classes", classes)}));
        }

        // LinkedHashMap keeps version, subjects and schedules in this order in the output, and 1
        // is the only version importSchedule accepts.
        LinkedHashMap root = MapsKt.linkedMapOf(new kotlin.Pair[]{new kotlin.Pair<>("version", 1), new kotlin.Pair<>("subjects", subjects), new kotlin.Pair<>("schedules", schedules)});

        // Block style writes every map and list across lines instead of inline brackets, with
        // two-space indents and 120 as the preferred line width.
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setPrettyFlow(true);
        options.setIndent(2);
        options.setIndicatorIndent(0);
        options.setWidth(120);
        Yaml yaml = new Yaml(options);
        return yaml.dump(root);
    }

    /**
     * The stream is closed here in every case; YAML that is not a map, lacks version 1 or has no
     * schedules list yields an empty course list rather than an error.
     */
    public static ImportResult importSchedule(InputStream inputStream) {
        byte[] bytes;
        try {
            // Works like Kotlin's use: the stream is closed whether or not reading fails, and a
            // read failure is rethrown after the close.
            bytes = ByteStreamsKt.readBytes(inputStream);
        } catch (Throwable e) {
            CloseableKt.closeFinally(inputStream, e);
            throw e;
        }
        CloseableKt.closeFinally(inputStream, null);

        // Holds the decoded text and the charset name to report; each path below sets it before
        // the block ends, so the reads after it never see null.
        kotlin.Pair decodeStrictResult = null;
        decode: {
            try {
                // Strict UTF-8 is tried first and reports no charset name; any malformed byte
                // makes decodeStrictly throw, which sends control to the detection path.
                decodeStrictResult = new kotlin.Pair<>(decodeStrictly(bytes, StandardCharsets.UTF_8), null);
            } catch (Throwable notUtf8) {
                // not valid UTF-8: detect the charset from a BOM, the byte pattern and the probers
                UniversalDetector detector = new UniversalDetector();
                detector.handleData(bytes, 0, bytes.length);
                detector.dataEnd();
                // Read before reset clears the detector's state; it may be null when the detector
                // reaches no answer.
                String detected = detector.getDetectedCharset();
                detector.reset();
                if (detected != null && !StringsKt.isBlank(detected)) {
                    Charset charset;
                    try {
                        // Charset.forName throws for names this JVM does not know or support,
                        // which turns into null so the fallbacks are tried instead.
                        charset = Charset.forName(detected);
                    } catch (Throwable e) {
                        charset = null;
                    }

                    if (charset != null) {
                        try {
                            decodeStrictResult = new kotlin.Pair<>(decodeStrictly(bytes, charset), detected);
                            // Leaves the whole decode block, skipping the fixed fallbacks, once
                            // the detected charset decodes every byte.
                            break decode;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                // Tried in this order, each strictly; the first that decodes all bytes wins and
                // its own name is reported.
                Iterator fallbacks = CollectionsKt.listOf(new String[]{"GB18030", "GBK", "Big5", "Shift_JIS"}).iterator();
                while (true) {
                    if (!fallbacks.hasNext()) {
                        // Last resort: this String constructor replaces bad bytes instead of
                        // throwing, so import goes on with replacement characters, while the name
                        // reported is still the detector's result.
                        decodeStrictResult = new kotlin.Pair<>(new String(bytes, StandardCharsets.UTF_8), detected);
                        break;
                    }

                    String fallbackName = (String) fallbacks.next();
                    Charset fallbackCharset;
                    try {
                        fallbackCharset = Charset.forName(fallbackName);
                    } catch (Throwable e) {
                        fallbackCharset = null;
                    }

                    if (fallbackCharset == null) {
                        continue;
                    }

                    try {
                        decodeStrictResult = new kotlin.Pair<>(decodeStrictly(bytes, fallbackCharset), fallbackName);
                        break;
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        String text = (String) decodeStrictResult.getFirst();
        String detectedCharset = (String) decodeStrictResult.getSecond();
        LoaderOptions loaderOptions = new LoaderOptions();
        // SafeConstructor builds only standard YAML types such as maps, lists, strings, numbers,
        // booleans and timestamps, not arbitrary Java objects named in the document.
        Yaml yaml = new Yaml(new SafeConstructor(loaderOptions));
        Object rootObj = yaml.load(text);
        // Empty text loads as null, and a top-level list or scalar is not a Map; both leave
        // rootMap null and the course list empty.
        Map rootMap = rootObj instanceof Map ? (Map) rootObj : null;

        List courses = Collections.emptyList();
        if (rootMap != null) {
            Object versionValue = rootMap.get("version");
            Number number = versionValue instanceof Number ? (Number) versionValue : null;
            Integer version;
            if (number != null) {
                // intValue truncates, so a version written as 1.5 becomes 1 and is accepted.
                version = number.intValue();
            } else {
                Object versionText = rootMap.get("version");
                String versionString = versionText instanceof String ? (String) versionText : null;
                version = versionString != null ? StringsKt.toIntOrNull(versionString) : null;
            }

            // The version may be a number or a string passed to StringsKt.toIntOrNull. Anything other than 1,
            // including a missing key, yields no courses even if schedules are present.
            if (version != null && version.intValue() == 1) {
                // subject display name -> (course name, room)
                LinkedHashMap subjectInfo = new LinkedHashMap<>();
                // Subjects are optional: when the key is missing or not a list, each class's
                // subject text is split by CourseParser.parseDisplay instead.
                Object subjectsObj = rootMap.get("subjects");
                Iterable subjectList = subjectsObj instanceof List ? (List) subjectsObj : null;
                if (subjectList != null) {
                    for (Object item : subjectList) {
                        Map subjectMap = item instanceof Map ? (Map) item : null;
                        if (subjectMap == null) {
                            continue;
                        }

                        // Entries that are not maps or have a blank name are skipped.
                        String name = asTrimmedString(subjectMap.get("name"));
                        if (!StringsKt.isBlank(name)) {
                            String room = asTrimmedString(subjectMap.get("room"));
                            // An explicit room field wins; only a blank room falls back to the
                            // room parseDisplay takes from the name.
                            kotlin.Pair parsed = CourseParser.parseDisplay(name);
                            String courseName = (String) parsed.getFirst();
                            String parsedRoom = (String) parsed.getSecond();
                            if (StringsKt.isBlank(room)) {
                                room = parsedRoom;
                            }
                            // A repeated name overwrites the earlier entry, so the last one in the
                            // list counts.
                            subjectInfo.put(name, new kotlin.Pair<>(courseName, room));
                        }
                    }
                }

                Object schedulesObj = rootMap.get("schedules");
                Iterable schedules = schedulesObj instanceof List ? (List) schedulesObj : null;
                if (schedules != null) {
                    ArrayList parsedCourses = new ArrayList<>();
                    for (Object element : schedules) {
                        Map scheduleMap = element instanceof Map ? (Map) element : null;
                        if (scheduleMap == null) {
                            continue;
                        }

                        // enable_day may be a number, which intValue truncates, or text such as "
                        // 5 " that trims and parses to 5; other types go through their trimmed
                        // toString. A schedule whose day is missing, unparseable or outside 1 to 7
                        // is dropped with all its classes.
                        Object dayRaw = scheduleMap.get("enable_day");
                        Integer day;
                        if (dayRaw == null) {
                            day = null;
                        } else if (dayRaw instanceof Number) {
                            day = ((Number) dayRaw).intValue();
                        } else {
                            day = StringsKt.toIntOrNull(dayRaw instanceof String ? StringsKt.trim((String) dayRaw).toString() : asTrimmedString(dayRaw));
                        }

                        Integer validDay;
                        if (day != null && 1 <= day && day <= 7) {
                            validDay = day;
                        } else {
                            validDay = null;
                        }

                        if (validDay != null) {
                            int dayValue = validDay;
                            // A missing weeks key gives an empty string here, and the blank check
                            // turns it into all.
                            String weeks = asTrimmedString(scheduleMap.get("weeks")).toLowerCase(Locale.ROOT);
                            if (StringsKt.isBlank(weeks)) {
                                weeks = "all";
                            }

                            String weekKey;
                            // Matching ignores case thanks to the lowering above: even and its
                            // Chinese character map to b, odd and its Chinese character to a, and
                            // anything else, including all, to all. These a and b codes are the
                            // ones mapWeekType turns back into odd and even on export.
                            switch (weeks) {
                                case "偶":
                                case "even":
                                    weekKey = "b";
                                    break;
                                case "奇":
                                case "odd":
                                    weekKey = "a";
                                    break;
                                default:
                                    weekKey = "all";
                                    break;
                            }

                            Object classesObj = scheduleMap.get("classes");
                            Iterable classes = classesObj instanceof List ? (List) classesObj : null;
                            // A schedule without a classes list is skipped.
                            if (classes == null) {
                                continue;
                            }

                            for (Object classItem : classes) {
                                Map classMap = classItem instanceof Map ? (Map) classItem : null;
                                if (classMap == null) {
                                    continue;
                                }

                                // A class needs a non-blank subject and two times that
                                // parseTimeValue can read; missing any of them drops only that
                                // class.
                                String subject = asTrimmedString(classMap.get("subject"));
                                if (!StringsKt.isBlank(subject)) {
                                    String start = parseTimeValue(classMap.get("start_time"));
                                    if (start == null) {
                                        continue;
                                    }

                                    String end = parseTimeValue(classMap.get("end_time"));
                                    if (end == null) {
                                        continue;
                                    }

                                    // A subject label not listed under subjects is split directly
                                    // from the class's own subject text.
                                    kotlin.Pair subjectPair = (kotlin.Pair) subjectInfo.get(subject);
                                    if (subjectPair == null) {
                                        subjectPair = CourseParser.parseDisplay(subject);
                                    }

                                    String courseName = (String) subjectPair.getFirst();
                                    String roomName = (String) subjectPair.getSecond();
                                    // A blank course name after the lookup drops the class.
                                    if (!StringsKt.isBlank(courseName)) {
                                        parsedCourses.add(new Course(dayValue, courseName, start, end, roomName, weekKey, null, null, 192));
                                    }
                                }
                            }
                        }
                    }

                    // Times from parseTimeValue are always zero-padded HH:mm, so comparing them as
                    // text orders them by clock time.
                    courses = CollectionsKt.sortedWith(parsedCourses, new Comparator() {
                        @Override
                        public int compare(Object a, Object b) {
                            Course first = (Course) a;
                            Course second = (Course) b;
                            int byDay = ComparisonsKt.compareValues(first.day, second.day);
                            return byDay != 0 ? byDay : ComparisonsKt.compareValues(first.startTime, second.startTime);
                        }
                    });
                }
            }
        }

        return new ImportResult(detectedCharset, courses);
    }

    /**
     * Surrounding whitespace is ignored; 7:05 and 07:05 pass, while 7:5 and 10:60 do not.
     */
    public static boolean isHourMinute(String raw) {
        String input = StringsKt.trim(raw).toString();
        return HM_PATTERN.toPattern().matcher(input).matches();
    }

    /**
     * Trims and lower-cases first, so A or " b " count: a becomes odd, b becomes even, and null or
     * any other value becomes all.
     */
    public static String mapWeekType(String weekType) {
        String normalized;
        if (weekType != null) {
            normalized = StringsKt.trim(weekType).toString().toLowerCase(Locale.ROOT);
        } else {
            normalized = null;
        }

        String weekKey;
        if (Objects.equals(normalized, "a")) {
            weekKey = "a";
        } else if (Objects.equals(normalized, "b")) {
            weekKey = "b";
        } else {
            weekKey = "all";
        }

        return Objects.equals(weekKey, "a") ? "odd" : (Objects.equals(weekKey, "b") ? "even" : "all");
    }

    /**
     * Export passes only days 1 to 7, which map to the Chinese weekday names from Monday to
     * Sunday; any other value gets the name with a question mark.
     */
    private static String dayName(int day) {
        switch (day) {
            case 1:
                return "星期一";
            case 2:
                return "星期二";
            case 3:
                return "星期三";
            case 4:
                return "星期四";
            case 5:
                return "星期五";
            case 6:
                return "星期六";
            case 7:
                return "星期日";
            default:
                return "星期?";
        }
    }

    /**
     * Zero-pads the hour and appends zero seconds, so 8:05 gives 08:05:00; text that does not
     * match HM_PATTERN gives 00:00:00.
     */
    public static String toTimeWithSeconds(String raw) {
        String input = StringsKt.trim(raw).toString();
        MatchResult match = HM_PATTERN.matchEntire(input);
        if (match == null) {
            return "00:00:00";
        }
        int hour = Integer.parseInt((String) match.getGroupValues().get(1));
        int minute = Integer.parseInt((String) match.getGroupValues().get(2));
        return String.format("%02d:%02d:00", hour, minute);
    }

    /**
     * Turns null into an empty string and any other value into its trimmed toString, so the number
     * 3 becomes "3" and callers can test the result with isBlank without a null check.
     */
    public static String asTrimmedString(Object value) {
        if (value == null) {
            return "";
        }
        String text = value instanceof String ? (String) value : value.toString();
        return StringsKt.trim(text).toString();
    }

    /**
     * Reduces a YAML time value to HH:mm or null: text goes through normalizeTime, numbers are
     * read as counts as described below, dates by their clock time, and any other object by its
     * text.
     */
    public static String parseTimeValue(Object raw) {
        if (raw == null) {
            return null;
        } else if (raw instanceof String) {
            return normalizeTime((String) raw);
        } else if (raw instanceof Number) {
            // Under YAML 1.1 rules, an unquoted h:mm:ss whose first digit is nonzero is read as a
            // base-60 integer, so 8:30:00 arrives here as 30600. An unquoted h:mm arrives as a
            // minute count from 60 to 1439 (10:30 as 630), which is turned into seconds. Any other
            // number from 0 to 86399 is taken as seconds since midnight. 30600 gives 08:30, and
            // 83000 gives 23:03 rather than 08:30.
            Number number = (Number) raw;
            long seconds = number.longValue();
            // Values from 0 to 59 skip this step and read as seconds, so 45 gives 00:00.
            if (60L <= seconds && seconds < 1440L) {
                seconds *= 60L;
            }
            String normalized = null;
            // seconds since midnight
            if (0L <= seconds && seconds < 86400L) {
                int hour = (int) (seconds / 3600L);
                int minute = (int) (seconds % 3600L / 60);
                if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60) {
                    normalized = String.format("%02d:%02d", hour, minute);
                }
            }

            // HHMMSS written as a number
            if (normalized == null && 0L <= seconds && seconds < 235960L) {
                int hour = (int) (seconds / 10000L);
                int minute = (int) (seconds / 100L % 100L);
                int sec = (int) (seconds % 100L);
                if (hour >= 0 && hour < 24 && minute >= 0 && minute < 60 && sec >= 0 && sec < 60) {
                    normalized = String.format("%02d:%02d", hour, minute);
                }
            }

            if (normalized != null) {
                return normalized;
            }
            // For the integer and floating types the YAML loader produces, the number's text has
            // no colon, so this returns null for negatives and for values both readings reject.
            return normalizeTime(number.toString());
        } else if (raw instanceof Date) {
            // Calendar.getInstance uses the JVM's default time zone, so hour and minute are read
            // in that zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) raw);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            return String.format("%02d:%02d", hour, minute);
        } else {
            // Other objects, such as a Boolean or a nested map, are first tried whole through
            // normalizeTime on their trimmed text.
            String normalized = normalizeTime(asTrimmedString(raw));
            if (normalized != null) {
                return normalized;
            }

            // look for a time anywhere in the text
            String text = raw.toString();
            // The search needs a two-digit hour from 00 to 23 and ignores any seconds, so a map
            // that prints as {from=09:15} yields 09:15.
            Pattern pattern = Pattern.compile("([01]\\d|2[0-3]):([0-5]\\d)(?::([0-5]\\d))?");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find(0)) {
                Integer hour = StringsKt.toIntOrNull(matcher.group(1));
                if (hour != null) {
                    Integer minute = StringsKt.toIntOrNull(matcher.group(2));
                    if (minute != null) {
                        return String.format("%02d:%02d", hour.intValue(), minute.intValue());
                    }
                }
            }
            return null;
        }
    }

    /**
     * REPORT makes the decoder throw CharacterCodingException instead of substituting characters,
     * so a returned string means every byte was valid in this charset. The exception leaves
     * undeclared, so a caller can only catch it through a broader type such as Throwable.
     */
    public static String decodeStrictly(byte[] bytes, Charset charset) {
        CharsetDecoder decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            return decoder.decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            // sneakyThrow never returns normally; the throw keyword lets the compiler treat this
            // as the end of the path.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T appears only in the throws clause, so Java infers RuntimeException at the call site,
        // and the erased cast does nothing at run time; the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }

    /**
     * Accepts h:mm or h:mm:ss with surrounding whitespace, rejects hours of 24 and up, and drops
     * any seconds: " 7:05:59 " gives 07:05 and 24:00 gives null.
     */
    public static String normalizeTime(String raw) {
        String input = StringsKt.trim(raw).toString();
        MatchResult match = HM_PATTERN.matchEntire(input);
        if (match != null) {
            int hour = Integer.parseInt((String) match.getGroupValues().get(1));
            int minute = Integer.parseInt((String) match.getGroupValues().get(2));
            if (!(0 <= hour && hour < 24)) {
                return null;
            }
            return String.format("%02d:%02d", hour, minute);
        } else {
            MatchResult fullMatch = HMS_PATTERN.matchEntire(input);
            if (fullMatch == null) {
                return null;
            }
            int hour = Integer.parseInt((String) fullMatch.getGroupValues().get(1));
            int minute = Integer.parseInt((String) fullMatch.getGroupValues().get(2));
            if (!(0 <= hour && hour < 24)) {
                return null;
            }
            return String.format("%02d:%02d", hour, minute);
        }
    }
}

package app.timetable3;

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

public final class CsesCodec {
    public static final CsesCodec INSTANCE = new CsesCodec();
    public static final i3.d_2 HM_PATTERN = new i3.d_2("^(\\d{1,2}):([0-5]\\d)$");
    public static final i3.d_2 HMS_PATTERN = new i3.d_2("^(\\d{1,2}):([0-5]\\d):([0-5]\\d)$");

    private CsesCodec() {}

    /**
     * detectedCharset is null when the input decoded as strict UTF-8. It is also null when no
     * fallback decoded strictly and nothing was detected. courses must be non-null for hashCode.
     */
    public static final class ImportResult {
        public final List<Course> courses;
        public final String detectedCharset;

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
            int result = this.courses.hashCode() * 31;
            String charset = this.detectedCharset;
            return result + (charset == null ? 0 : charset.hashCode());
        }

        @Override
        public String toString() {
            return "ImportResult(courses=" + this.courses + ", detectedCharset=" + this.detectedCharset + ')';
        }
    }

    public static String exportSchedule(List<Course> courses) {
        ArrayList validCourses = new ArrayList<>();
        for (Course course : courses) {
            boolean valid = false;
            // A course is left out of the export without notice if its day is outside 1 to 7, its
            // name fails the i3.g.v check, or isHourMinute rejects its start or end time.
            if (1 <= course.day && course.day < 8 && !i3.g.v(course.courseName)) {
                if (isHourMinute(course.startTime) && isHourMinute(course.endTime)) {
                    valid = true;
                }
            }
            if (valid) {
                validCourses.add(course);
            }
        }
        Comparator byDay = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return v2.e_2.d(((Course) a).day, ((Course) b).day);
            }
        };
        Comparator byDayAndStart = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int result = byDay.compare(a, b);
                return result != 0 ? result : v2.e_2.d(((Course) a).startTime, ((Course) b).startTime);
            }
        };
        // Courses are sorted by day, then start time as text, then normalized week type. This
        // order decides which course first creates each subject, and the order of classes inside
        // each day group.
        List ordered = v2.h_2.x(validCourses, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int result = byDayAndStart.compare(a, b);
                return result != 0 ? result : v2.e_2.d(CourseParser.normalizeWeekType(((Course) a).weekType), CourseParser.normalizeWeekType(((Course) b).weekType));
            }
        });
        // There is one subject per distinct name-plus-room key; later courses with the same key
        // reuse the first entry. The key is the name followed by the room in full-width
        // parentheses. It must equal the subject field written for each class, because import
        // resolves classes by that name.
        LinkedHashMap subjectsByKey = new LinkedHashMap<>();
        for (Object item : ordered) {
            Course course = (Course) item;
            String key;
            if (i3.g.v(course.room)) {
                key = i3.j_2.Q(course.courseName).toString();
            } else {
                key = i3.j_2.Q(course.courseName).toString() + "（" + i3.j_2.Q(course.room).toString() + "）";
            }

            if (!subjectsByKey.containsKey(key)) {
                Map subject = h3.g.s(new u2.b_2<>("name", key));
                if (!i3.g.v(course.room)) {
                    subject.put("room", i3.j_2.Q(course.room).toString());
                }

                subjectsByKey.put(key, subject);
            }
        }

        List subjects = v2.h_2.A(subjectsByKey.values());
        Comparator byGroupDay = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return v2.e_2.d((Comparable) ((u2.b_2) a).c, (Comparable) ((u2.b_2) b).c);
            }
        };
        Comparator byDayAndWeek = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                int result = byGroupDay.compare(a, b);
                return result != 0 ? result : v2.e_2.d((Comparable) ((u2.b_2) a).d, (Comparable) ((u2.b_2) b).d);
            }
        };
        // courses grouped by (day, week type)
        LinkedHashMap grouped = new LinkedHashMap<>();
        for (Object item : ordered) {
            Course course = (Course) item;
            String normalized;
            if (course.weekType != null) {
                normalized = i3.j_2.Q(course.weekType).toString().toLowerCase(Locale.ROOT);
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

            u2.b_2 key = new u2.b_2<>(course.day, weekKey);
            Object group = grouped.get(key);
            if (group == null) {
                group = new ArrayList<>();
                grouped.put(key, group);
            }
            ((List) group).add(course);
        }

        // The TreeMap orders groups by day, then by week key as a string. Within a day, a comes
        // before all and all comes before b.
        TreeMap sortedGroups = new TreeMap<>(byDayAndWeek);
        sortedGroups.putAll(grouped);
        ArrayList schedules = new ArrayList<>(sortedGroups.size());
        for (Object entryObj : sortedGroups.entrySet()) {
            Map.Entry entry = (Map.Entry) entryObj;
            u2.b_2 groupKey = (u2.b_2) entry.getKey();
            List list = (List) entry.getValue();
            int dayValue = ((Number) groupKey.c).intValue();
            String weekKey = (String) groupKey.d;
            ArrayList classes = new ArrayList<>(h3.g.r(list, 10));
            for (Object item : list) {
                Course course = (Course) item;
                String key;
                if (i3.g.v(course.room)) {
                    key = i3.j_2.Q(course.courseName).toString();
                } else {
                    key = i3.j_2.Q(course.courseName).toString() + "（" + i3.j_2.Q(course.room).toString() + "）";
                }

                classes.add(h3.g.s(new u2.b_2[]{
                        new u2.b_2<>("subject", key),
                        new u2.b_2<>("start_time", toTimeWithSeconds(course.startTime)),
                        new u2.b_2<>("end_time", toTimeWithSeconds(course.endTime))}));
            }

            // Each group becomes one schedule. weeks is odd, even or all, and importSchedule maps
            // these back to the same week key.
            schedules.add(h3.g.s(new u2.b_2[]{
                    new u2.b_2<>("name", dayName(dayValue)),
                    new u2.b_2<>("enable_day", dayValue),
                    new u2.b_2<>("weeks", mapWeekType(weekKey)),
                    new u2.b_2<>("classes", classes)}));
        }

        // Version 1 is the only value importSchedule accepts.
        LinkedHashMap root = h3.g.s(new u2.b_2[]{new u2.b_2<>("version", 1), new u2.b_2<>("subjects", subjects), new u2.b_2<>("schedules", schedules)});

        DumperOptions options = new DumperOptions();
        // Block style with two-space indent writes every nested map and list on its own lines.
        // Width 120 only limits where long scalars may be folded.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setPrettyFlow(true);
        options.setIndent(2);
        options.setIndicatorIndent(0);
        options.setWidth(120);
        Yaml yaml = new Yaml(options);
        return yaml.dump(root);
    }

    public static ImportResult importSchedule(InputStream inputStream) {
        byte[] bytes;
        try {
            bytes = v2.e_2.k(inputStream);
        } catch (Throwable e) {
            v2.e_2.b(inputStream, e);
            throw e;
        }
        v2.e_2.b(inputStream, null);

        u2.b_2 decodeStrictResult = null;
        decode: {
            try {
                // Strict UTF-8 is tried first, and success leaves the reported charset null.
                decodeStrictResult = new u2.b_2<>(decodeStrictly(bytes, StandardCharsets.UTF_8), null);
            } catch (Throwable notUtf8) {
                // not valid UTF-8: detect the charset from a BOM, the byte pattern and the probers
                m3.b_2 detector = new m3.b_2();
                int length = bytes.length;
                n3.b_2[] probers = detector.h;
                handleData: {
                    if (!detector.b) {
                        if (length > 0) {
                            detector.d = true;
                        }

                        if (detector.c) {
                            detector.c = false;
                            // The four-byte prefix test needs more than three bytes and runs once
                            // per detector, because c is cleared first. A recognised prefix sets g
                            // and skips the byte scan and the probers entirely.
                            if (length > 3) {
                                String bomCharset;
                                if (bytes.length > 3) {
                                    int b0 = bytes[0] & 0xff;
                                    int b1 = bytes[1] & 0xff;
                                    int b2 = bytes[2] & 0xff;
                                    int b3 = bytes[3] & 0xff;
                                    if (b0 != 0) {
                                        if (b0 != 239) {
                                            if (b0 != 254) {
                                                if (b0 == 255) {
                                                    if (b1 == 254 && b2 == 0 && b3 == 0) {
                                                        bomCharset = m3.a_2.y;
                                                    } else if (b1 == 254) {
                                                        bomCharset = m3.a_2.w;
                                                    } else {
                                                        bomCharset = null;
                                                    }
                                                } else {
                                                    bomCharset = null;
                                                }
                                            } else if (b1 == 255 && b2 == 0 && b3 == 0) {
                                                bomCharset = m3.a_2.C;
                                            } else if (b1 == 255) {
                                                bomCharset = m3.a_2.v;
                                            } else {
                                                bomCharset = null;
                                            }
                                        } else if (b1 == 187 && b2 == 191) {
                                            bomCharset = m3.a_2.u;
                                        } else {
                                            bomCharset = null;
                                        }
                                    } else if (b1 == 0 && b2 == 254 && b3 == 255) {
                                        bomCharset = m3.a_2.x;
                                    } else if (b1 == 0 && b2 == 255 && b3 == 254) {
                                        bomCharset = m3.a_2.D;
                                    } else {
                                        bomCharset = null;
                                    }
                                } else {
                                    bomCharset = null;
                                }

                                if (bomCharset != null) {
                                    detector.g = bomCharset;
                                    detector.b = true;
                                    break handleData;
                                }
                            }
                        }

                        for (int e = 0; e < length; e++) {
                            byte p = bytes[e];
                            int value = p & 0xff;
                            // The first byte with the high bit set, other than 160, moves a to 3
                            // and creates any of the three probers that are missing. Other bytes
                            // may change a and e, and are kept in f so the next byte can be
                            // compared with 126.
                            if ((value & 0x80) != 0 && value != 160) {
                                if (detector.a != 3) {
                                    detector.a = 3;
                                    if (detector.i != null) {
                                        detector.i = null;
                                    }

                                    if (probers[0] == null) {
                                        probers[0] = new n3.j_2();
                                    }

                                    if (probers[1] == null) {
                                        probers[1] = new n3.k_2();
                                    }

                                    if (probers[2] == null) {
                                        probers[2] = new n3.i_2();
                                    }
                                }
                            } else {
                                if (detector.a == 1 && (value == 27 || value == 123 && detector.f == 126)) {
                                    detector.a = 2;
                                }

                                if (detector.a == 1 && detector.e) {
                                    detector.e = value >= 32 && value <= 126 || value == 10 || value == 13 || value == 9;
                                }

                                detector.f = p;
                            }
                        }

                        String found;
                        probe: {
                            int state = detector.a;
                            if (state != 2) {
                                if (state == 3) {
                                    for (int p = 0; p < probers.length; p++) {
                                        // The first prober whose d returns 2 settles the charset
                                        // at once. Otherwise the choice is left to the confidence
                                        // pass after this block.
                                        if (probers[p].d(bytes, length) == 2) {
                                            detector.b = true;
                                            found = probers[p].a();
                                            break probe;
                                        }
                                    }
                                }
                                break handleData;
                            }

                            if (detector.i == null) {
                                detector.i = new n3.f_2();
                            }

                            detector.i.d(bytes, length);
                            detector.b = true;
                            found = detector.i.e;
                        }

                        detector.g = found;
                    }
                }

                if (detector.d) {
                    if (detector.g != null) {
                        detector.b = true;
                    } else {
                        int state = detector.a;
                        if (state == 3) {
                            float maxProberConfidence = 0.0F;
                            int maxProber = 0;
                            // The highest confidence wins and ties keep the earlier prober. A best
                            // of 0.2 or less leaves g null.
                            for (int i = 0; i < probers.length; i++) {
                                float confidence = probers[i].b();
                                if (confidence > maxProberConfidence) {
                                    maxProber = i;
                                    maxProberConfidence = confidence;
                                }
                            }

                            if (maxProberConfidence > 0.2F) {
                                detector.g = probers[maxProber].a();
                            }
                        } else if (state != 2) {
                            if (state == 1 && detector.e) {
                                detector.g = m3.a_2.A;
                            }
                        }
                    }
                }

                String detected = detector.g;
                detector.a();
                // The detected name is used only if the JVM supports it and it decodes the whole
                // input strictly. Otherwise the fixed fallback list below is tried.
                if (detected != null && !i3.g.v(detected)) {
                    Charset charset;
                    try {
                        charset = Charset.forName(detected);
                    } catch (Throwable e) {
                        charset = null;
                    }

                    if (charset != null) {
                        try {
                            decodeStrictResult = new u2.b_2<>(decodeStrictly(bytes, charset), detected);
                            break decode;
                        } catch (Throwable ignored) {
                        }
                    }
                }

                // These are tried in this order. The first one that the JVM supports and that
                // decodes every byte without error wins and becomes the reported name. Names
                // Charset.forName rejects are skipped.
                Iterator fallbacks = v2.e_2.i(new String[]{"GB18030", "GBK", "Big5", "Shift_JIS"}).iterator();
                while (true) {
                    if (!fallbacks.hasNext()) {
                        // When no fallback decodes strictly, the bytes are decoded as UTF-8 with
                        // malformed sequences replaced. The detector's name, possibly null, is
                        // still reported.
                        decodeStrictResult = new u2.b_2<>(new String(bytes, StandardCharsets.UTF_8), detected);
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
                        decodeStrictResult = new u2.b_2<>(decodeStrictly(bytes, fallbackCharset), fallbackName);
                        break;
                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        String text = (String) decodeStrictResult.c;
        String detectedCharset = (String) decodeStrictResult.d;
        LoaderOptions loaderOptions = new LoaderOptions();
        // SafeConstructor builds only standard YAML types such as maps, lists, strings, numbers,
        // booleans and dates. A tag naming a Java class fails instead of creating that object.
        Yaml yaml = new Yaml(new SafeConstructor(loaderOptions));
        Object rootObj = yaml.load(text);
        // Empty text loads as null, and a top-level list or scalar is not a Map. Both cases end
        // with an empty, unmodifiable course list.
        Map rootMap = rootObj instanceof Map ? (Map) rootObj : null;

        List courses = Collections.emptyList();
        if (rootMap != null) {
            Object o = rootMap.get("version");
            Number number = o instanceof Number ? (Number) o : null;
            Integer version;
            if (number != null) {
                version = number.intValue();
            } else {
                Object versionText = rootMap.get("version");
                String text1 = versionText instanceof String ? (String) versionText : null;
                version = text1 != null ? i3.f_2.t(text1) : null;
            }

            // The version may be a number or a string passed to i3.f_2.t. Anything other than 1,
            // including a missing key, yields no courses even if schedules are present.
            if (version != null && version.intValue() == 1) {
                // subject display name -> (course name, room)
                LinkedHashMap subjectInfo = new LinkedHashMap<>();
                Object subjectsObj = rootMap.get("subjects");
                Iterable subjectList = subjectsObj instanceof List ? (List) subjectsObj : null;
                if (subjectList != null) {
                    for (Object item : subjectList) {
                        Map subjectMap = item instanceof Map ? (Map) item : null;
                        if (subjectMap == null) {
                            continue;
                        }

                        String name = asTrimmedString(subjectMap.get("name"));
                        if (!i3.g.v(name)) {
                            String room = asTrimmedString(subjectMap.get("room"));
                            u2.b_2 parsed = CourseParser.parseDisplay(name);
                            String courseName = (String) parsed.c;
                            String parsedRoom = (String) parsed.d;
                            // A room given on the subject entry wins over one parsed from the
                            // display name.
                            if (i3.g.v(room)) {
                                room = parsedRoom;
                            }
                            subjectInfo.put(name, new u2.b_2<>(courseName, room));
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

                        Object dayRaw = scheduleMap.get("enable_day");
                        Integer day;
                        if (dayRaw == null) {
                            day = null;
                        } else if (dayRaw instanceof Number) {
                            day = ((Number) dayRaw).intValue();
                        } else {
                            day = i3.f_2.t(dayRaw instanceof String ? i3.j_2.Q((String) dayRaw).toString() : asTrimmedString(dayRaw));
                        }

                        Integer validDay;
                        // A schedule with no day, an unparseable day or a day outside 1 to 7 is
                        // skipped whole. A numeric day is truncated, so 2.9 counts as 2.
                        if (day != null && 1 <= day && day <= 7) {
                            validDay = day;
                        } else {
                            validDay = null;
                        }

                        if (validDay != null) {
                            int dayValue = validDay;
                            // asTrimmedString never returns null, so a missing weeks key needs no
                            // null check here.
                            String weeks = asTrimmedString(scheduleMap.get("weeks")).toLowerCase(Locale.ROOT);
                            if (i3.g.v(weeks)) {
                                weeks = "all";
                            }

                            String weekKey;
                            // Matching happens after lower-casing, so ODD and Even also work.
                            // Every other value, including all, means every week. odd maps to a
                            // and even to b, the reverse of mapWeekType.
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
                            if (classes == null) {
                                continue;
                            }

                            for (Object classItem : classes) {
                                Map classMap = classItem instanceof Map ? (Map) classItem : null;
                                if (classMap == null) {
                                    continue;
                                }

                                // A class is dropped when its subject is missing, when either time
                                // fails parseTimeValue, or when the resolved course name fails the
                                // check below.
                                String subject = asTrimmedString(classMap.get("subject"));
                                if (!i3.g.v(subject)) {
                                    String start = parseTimeValue(classMap.get("start_time"));
                                    if (start == null) {
                                        continue;
                                    }

                                    String end = parseTimeValue(classMap.get("end_time"));
                                    if (end == null) {
                                        continue;
                                    }

                                    // Classes look up their subject by the exact display name
                                    // written in subjects. Unlisted names are parsed directly, so
                                    // a file without a subjects list still imports.
                                    u2.b_2 subjectPair = (u2.b_2) subjectInfo.get(subject);
                                    if (subjectPair == null) {
                                        subjectPair = CourseParser.parseDisplay(subject);
                                    }

                                    String courseName = (String) subjectPair.c;
                                    String roomName = (String) subjectPair.d;
                                    if (!i3.g.v(courseName)) {
                                        parsedCourses.add(new Course(dayValue, courseName, start, end, roomName, weekKey, null, null, 192));
                                    }
                                }
                            }
                        }
                    }

                    courses = v2.h_2.x(parsedCourses, new CourseThenComparator<>(new CourseComparator<>()));
                }
            }
        }

        return new ImportResult(detectedCharset, courses);
    }

    /**
     * Only the shape is checked: one or two hour digits and minutes 00 to 59. 7:05 and 99:59 both
     * pass, while 07:05:00 does not.
     */
    public static boolean isHourMinute(String raw) {
        String input = i3.j_2.Q(raw).toString();
        return HM_PATTERN.c.matcher(input).matches();
    }

    /**
     * This returns odd for week type a, even for b, and all for anything else, null included. Case
     * is ignored.
     */
    public static String mapWeekType(String weekType) {
        String normalized;
        if (weekType != null) {
            normalized = i3.j_2.Q(weekType).toString().toLowerCase(Locale.ROOT);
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
     * Day 1 gives 星期一 and day 7 gives 星期日, the range both export and import enforce. Any other
     * value gives 星期?.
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
     * This pads the hour and appends zero seconds, so 8:05 becomes 08:05:00. Input that does not
     * match gives 00:00:00, but export calls this only after isHourMinute has passed.
     */
    public static String toTimeWithSeconds(String raw) {
        String input = i3.j_2.Q(raw).toString();
        i3.c match = HM_PATTERN.a(input);
        if (match == null) {
            return "00:00:00";
        }
        int hour = Integer.parseInt((String) match.a().get(1));
        int minute = Integer.parseInt((String) match.a().get(2));
        return String.format("%02d:%02d:00", hour, minute);
    }

    /**
     * This never returns null. Null becomes an empty string, and other non-strings use toString.
     */
    public static String asTrimmedString(Object value) {
        if (value == null) {
            return "";
        }
        String text = value instanceof String ? (String) value : value.toString();
        return i3.j_2.Q(text).toString();
    }

    public static String parseTimeValue(Object raw) {
        if (raw == null) {
            return null;
        } else if (raw instanceof String) {
            return normalizeTime((String) raw);
        } else if (raw instanceof Number) {
            // Under YAML 1.1 rules, an unquoted h:mm:ss whose first digit is nonzero is read as a
            // base-60 integer, so 8:30:00 arrives here as 30600. Any number from 0 to 86399 is
            // taken as seconds since midnight. 30600 gives 08:30, and 83000 gives 23:03 rather
            // than 08:30.
            Number number = (Number) raw;
            long seconds = number.longValue();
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
            // A plain integer's text form matches neither time pattern, so a number rejected by
            // both readings above ends as null.
            return normalizeTime(number.toString());
        } else if (raw instanceof Date) {
            // Hour and minute are taken in the JVM's default time zone, so a timestamp the loader
            // built in UTC can shift by the zone offset.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((Date) raw);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            return String.format("%02d:%02d", hour, minute);
        } else {
            String normalized = normalizeTime(asTrimmedString(raw));
            if (normalized != null) {
                return normalized;
            }

            // look for a time anywhere in the text
            String text = raw.toString();
            // This is used only when the whole text is not a time. It needs a two-digit hour from
            // 00 to 23, so "9:05" inside longer text is not found. The first match wins and its
            // seconds group is ignored.
            Pattern pattern = Pattern.compile("([01]\\d|2[0-3]):([0-5]\\d)(?::([0-5]\\d))?");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find(0)) {
                Integer hour = i3.f_2.t(matcher.group(1));
                if (hour != null) {
                    Integer minute = i3.f_2.t(matcher.group(2));
                    if (minute != null) {
                        return String.format("%02d:%02d", hour.intValue(), minute.intValue());
                    }
                }
            }
            return null;
        }
    }

    public static String decodeStrictly(byte[] bytes, Charset charset) {
        CharsetDecoder decoder = charset.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT);
        try {
            // REPORT makes malformed or unmappable bytes throw instead of being replaced, so a
            // clean decode is what lets importSchedule accept a charset.
            return decoder.decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            // CharacterCodingException is checked. It is rethrown unchecked, so callers catch it
            // as Throwable without a throws clause.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the original exception propagates unchanged. The
        // method never returns normally; the return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * This accepts h:mm or h:mm:ss with an hour from 0 to 23 and always returns hh:mm, dropping
     * seconds. 7:05:59 gives 07:05, and 24:00 gives null.
     */
    public static String normalizeTime(String raw) {
        String input = i3.j_2.Q(raw).toString();
        i3.c match = HM_PATTERN.a(input);
        if (match != null) {
            int hour = Integer.parseInt((String) match.a().get(1));
            int minute = Integer.parseInt((String) match.a().get(2));
            if (!(0 <= hour && hour < 24)) {
                return null;
            }
            return String.format("%02d:%02d", hour, minute);
        } else {
            i3.c fullMatch = HMS_PATTERN.a(input);
            if (fullMatch == null) {
                return null;
            }
            int hour = Integer.parseInt((String) fullMatch.a().get(1));
            int minute = Integer.parseInt((String) fullMatch.a().get(2));
            if (!(0 <= hour && hour < 24)) {
                return null;
            }
            return String.format("%02d:%02d", hour, minute);
        }
    }
}

/*
 * Turns an iCalendar (.ics) byte stream into a sorted list of weekly Course entries plus a
 * suggested semester start date. parseCourses reads and unfolds the text, cuts out each VEVENT
 * block, and makes two passes over the blocks. The first pass collects every timed DTSTART, finds
 * the earliest one and uses its Monday as the suggested start. The second pass builds one Course
 * per event from DTSTART, DTEND or DURATION, SUMMARY, LOCATION and RRULE. The static helpers parse
 * date-times, TZID parameters and content lines, and weekIndex, intervalOf and isAfterUntil turn a
 * weekly RRULE into week numbers counted from the semester start or, without one, from the event's
 * own first week. No state is shared between calls; everything comes back in the ImportResult.
 */
package ical;


import course.Course;



import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.io.CloseableKt;
import kotlin.io.ByteStreamsKt;
import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;
import kotlin.ranges.IntRange;

/**
 * Holds only static methods and one result type, so every helper can be called on its own and in
 * any order.
 */
public final class IcsCourseParser {
    /**
     * Accepts only the date-time form yyyyMMddTHHmmss, optionally ending in Z; a value without a T
     * gives null. A trailing Z (either case) selects UTC and ignores zone. Otherwise the digits
     * are read as wall-clock time in zone, or in the JVM default zone when zone is null. Either
     * way the result is a default-zone Calendar holding the parsed instant, so later hour and
     * weekday reads are local.
     */
    public static Calendar parseDateTime(String text, TimeZone zone) {
        String value = StringsKt.trim(text).toString();
        Calendar calendar = Calendar.getInstance();
        // For an empty value the offset is -1, so regionMatches returns false and the empty string
        // falls through to the final null.
        boolean endsWithZ = value.regionMatches(true, value.length() - 1, "Z", 0, 1);
        Calendar result = null;
        if (endsWithZ) {
            DateFormat utcFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = utcFormat.parse(value);
                calendar.setTime(date);
                Calendar copy = Calendar.getInstance();
                copy.setTimeInMillis(calendar.getTimeInMillis());
                result = copy;
            } catch (ParseException e) {
                // an unparseable UTC value yields null
            }
            return result;
        }
        if (StringsKt.contains(value, "T", false)) {
            DateFormat localFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
            if (zone != null) {
                localFormat.setTimeZone(zone);
            }
            try {
                Date date = localFormat.parse(value);
                calendar.setTime(date);
            } catch (ParseException e) {
                // A parse failure discards the calendar so the caller sees null, the same as the
                // UTC branch.
                calendar = null;
            }
            return calendar;
        }
        return null;
    }

    /**
     * Finds the first TZID parameter in a property's name part; its value runs up to the next
     * semicolon or colon and is trimmed, so DTSTART;TZID=Europe/Berlin yields that zone. Returns
     * null when there is no TZID or it is blank, which makes parseDateTime use the default zone.
     */
    public static TimeZone parseTimeZone(String option) {
        int flags = Pattern.CASE_INSENSITIVE;
        // CASE_INSENSITIVE is always set here, so UNICODE_CASE is always added and a lower-case
        // tzid= matches too.
        Pattern pattern = Pattern.compile("TZID=([^;:]+)", (flags & Pattern.CASE_INSENSITIVE) != 0 ? flags | Pattern.UNICODE_CASE : flags);
        Matcher matcher = pattern.matcher(option);
        Matcher match;
        if (!matcher.find(0)) {
            match = null;
        } else {
            match = matcher;
        }
        if (match == null) {
            return null;
        }
        String tzid = StringsKt.trim(match.group(1)).toString();
        if (tzid.length() == 0) {
            return null;
        }
        // TimeZone.getTimeZone returns GMT for an identifier it does not know, so an unrecognised
        // TZID reads the time as GMT instead of failing.
        return TimeZone.getTimeZone(tzid);
    }

    /** Splits a content line at its first colon into the name part (with parameters) and the value. */
    public static kotlin.Pair splitProperty(String line) {
        // Only the first colon splits, so DTSTART;TZID=X:V gives the name part DTSTART;TZID=X and
        // the value V, and any later colons stay in the value. A line with no colon, or one that
        // starts with a colon, yields null, and callers then ignore the line.
        int colon = line.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        String name = line.substring(0, colon);
        String value = line.substring(colon + 1);
        return new kotlin.Pair<>(name, value);
    }

    /**
     * Gives zero-padded 24-hour HH:mm in the calendar's own zone, so 9:05 becomes 09:05. The
     * padding lets these strings order correctly as plain text in the final sort.
     */
    public static String formatTime(Calendar c) {
        return String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    /**
     * Reverses iCalendar TEXT escaping for SUMMARY and LOCATION. Backslash-n becomes a newline,
     * backslash-comma and backslash-semicolon lose the backslash, and a doubled backslash becomes
     * one, in that order.
     */
    public static String unescapeText(String value) {
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(value, "\\n", "\n", false), "\\,", ",", false), "\\;", ";", false), "\\\\", "\\", false);
    }

    /**
     * Consumes the stream and always closes it. semesterStartDate is a yyyy-MM-dd string; when it
     * is null, the start suggested from the events is used, so week numbers are still counted from
     * some semester start. Events without a usable timed DTSTART are skipped.
     */
    public static ImportResult parseCourses(InputStream inputStream, String semesterStartDate) {
        String text;
        try {
            // The whole stream is read into memory and decoded as UTF-8. closeFinally closes it
            // before rethrowing on failure, and the call below closes it on success.
            text = new String(ByteStreamsKt.readBytes(inputStream), kotlin.text.Charsets.UTF_8);
        } catch (Throwable th) {
            CloseableKt.closeFinally(inputStream, th);
            throw th;
        }
        CloseableKt.closeFinally(inputStream, null);
        // join folded continuation lines
        Pattern foldPattern = Pattern.compile("\r?\n[ \t]");
        // A line break (LF or CRLF) followed by one space or tab is removed together with that
        // character. This makes a property folded over several lines one line again before any
        // prefix matching.
        String unfolded = foldPattern.matcher(text).replaceAll("");
        // Each block runs from its BEGIN line up to, but not including, its END line; a last event
        // with no END:VEVENT is dropped because the loop stops.
        ArrayList<String> blocks = new ArrayList<>();
        int start = 0;
        while (start < unfolded.length()) {
            // Matched ignoring case in the text itself, so indices stay those of unfolded.
            int beginIndex = StringsKt.indexOf(unfolded, "BEGIN:VEVENT", start, true);
            if (beginIndex < 0) {
                break;
            }
            int endIndex = StringsKt.indexOf(unfolded, "END:VEVENT", beginIndex, true);
            if (endIndex < 0) {
                break;
            }
            String block = unfolded.substring(beginIndex, endIndex);
            blocks.add(block);
            // Ten is the length of END:VEVENT, so the next search starts right after it.
            start = endIndex + 10;
        }
        // First pass: the first timed DTSTART of each event is collected, and it is used only to
        // suggest a semester start.
        ArrayList<Calendar> starts = new ArrayList<>();
        for (String block : blocks) {
            // Lines are split, trimmed and the empty ones dropped; the second pass repeats exactly
            // these steps.
            Iterable<String> splitLines = StringsKt.lines(block);
            ArrayList<String> trimmedLines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(splitLines, 10));
            for (String rawLine : splitLines) {
                trimmedLines.add(StringsKt.trim(rawLine).toString());
            }
            ArrayList<String> lines = new ArrayList<>();
            for (String element : trimmedLines) {
                if (element.length() > 0) {
                    lines.add(element);
                }
            }
            for (String line : lines) {
                String upperLine = line.toUpperCase(Locale.US);
                // Only the first DTSTART that is not date-only counts. The break stops the search
                // after it even when its value fails to parse, while a date-only DTSTART lets the
                // search go on to later lines.
                if (upperLine.startsWith("DTSTART")) {
                    kotlin.Pair property = splitProperty(line);
                    if (property == null) {
                        continue;
                    }
                    String param = (String) property.getFirst();
                    String value = (String) property.getSecond();
                    if (!isDateOnly(param)) {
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
        // Picks the earliest start by instant; the strict comparison keeps the first one seen on
        // ties.
        if (!starts.isEmpty()) {
            Iterator<Calendar> it = starts.iterator();
            Calendar earliest;
            if (!it.hasNext()) {
                earliest = null;
            } else {
                earliest = it.next();
                if (it.hasNext()) {
                    long earliestMillis = earliest.getTimeInMillis();
                    do {
                        Calendar next = it.next();
                        long millis = next.getTimeInMillis();
                        if (earliestMillis > millis) {
                            earliest = next;
                            earliestMillis = millis;
                        }
                    } while (it.hasNext());
                }
            }
            // The clone leaves the collected calendar unchanged. DAY_OF_WEEK counts Sunday as 1,
            // so Sunday moves back 6 days, Tuesday 1, through Saturday 5, and Monday stays; a
            // first event on a Thursday (5) moves back 3 days.
            Calendar calendar = (Calendar) earliest.clone();
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            // move back to the Monday of the same week
            calendar.add(Calendar.DAY_OF_YEAR, -(weekDay == 1 ? 6 : weekDay == 3 ? 1 : weekDay == 4 ? 2 : weekDay == 5 ? 3 : weekDay == 6 ? 4 : weekDay == 7 ? 5 : 0));
            // Only the date is kept, in the same yyyy-MM-dd pattern that the semester start is
            // parsed with below.
            suggestedStart = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
        } else {
            suggestedStart = null;
        }
        // An explicit semester start wins; the suggestion is still returned in the result either
        // way.
        if (semesterStartDate == null) {
            semesterStartDate = suggestedStart;
        }
        Calendar semesterCalendar;
        if (semesterStartDate != null) {
            Object parsed;
            // A string that does not parse leaves the semester calendar null instead of throwing,
            // which switches week numbering to the start-relative mode below.
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(semesterStartDate);
                if (date == null) {
                    parsed = null;
                } else {
                    // Time fields are zeroed so that weekIndex counts whole days from midnight in
                    // the default zone.
                    Calendar midnight = Calendar.getInstance();
                    parsed = midnight;
                    midnight.setTime(date);
                    midnight.set(Calendar.HOUR_OF_DAY, 0);
                    midnight.set(Calendar.MINUTE, 0);
                    midnight.set(Calendar.SECOND, 0);
                    midnight.set(Calendar.MILLISECOND, 0);
                }
            } catch (Throwable th) {
                parsed = new Result.Failure(th);
            }
            semesterCalendar = (Calendar) (parsed instanceof Result.Failure ? null : parsed);
        } else {
            semesterCalendar = null;
        }
        // Second pass: at most one Course per event block.
        ArrayList<Course> courses = new ArrayList<>();
        for (String block : blocks) {
            Iterable<String> splitLines = StringsKt.lines(block);
            ArrayList<String> trimmedLines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(splitLines, 10));
            for (String rawLine : splitLines) {
                trimmedLines.add(StringsKt.trim(rawLine).toString());
            }
            ArrayList<String> lines = new ArrayList<>();
            for (String element : trimmedLines) {
                if (element.length() > 0) {
                    lines.add(element);
                }
            }
            // A later line of the same property overwrites an earlier one. The name parts keep
            // their parameters for isDateOnly and parseTimeZone.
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
                String upper = line.toUpperCase(locale);
                // Properties are recognised by prefix on the upper-cased line, so names followed
                // by parameters, such as DTSTART;TZID=..., still match.
                if (upper.startsWith("DTSTART")) {
                    kotlin.Pair property = splitProperty(line);
                    if (property != null) {
                        startParam = (String) property.getFirst();
                        startValue = (String) property.getSecond();
                    }
                } else {
                    if (upper.startsWith("DTEND")) {
                        kotlin.Pair property = splitProperty(line);
                        if (property != null) {
                            endParam = (String) property.getFirst();
                            endValue = (String) property.getSecond();
                        }
                    } else {
                        if (upper.startsWith("DURATION")) {
                            kotlin.Pair property = splitProperty(line);
                            if (property != null) {
                                duration = (String) property.getSecond();
                            }
                        } else {
                            if (upper.startsWith("RRULE")) {
                                kotlin.Pair property = splitProperty(line);
                                if (property != null) {
                                    rrule = (String) property.getSecond();
                                }
                            } else {
                                if (upper.startsWith("SUMMARY")) {
                                    kotlin.Pair property = splitProperty(line);
                                    if (property != null) {
                                        summary = unescapeText((String) property.getSecond());
                                    }
                                } else {
                                    if (upper.startsWith("LOCATION")) {
                                        kotlin.Pair property = splitProperty(line);
                                        if (property != null) {
                                            location = unescapeText((String) property.getSecond());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Course course;
            // The labeled block lets an unparseable DTEND leave course null and skip the event.
            build: {
                Calendar startCalendar;
                // An event needs a DTSTART with a time; a missing, date-only or unparseable start
                // drops it.
                if (startValue != null && !isDateOnly(startParam)
                        && (startCalendar = parseDateTime(startValue, parseTimeZone(startParam))) != null) {
                    Calendar endCalendar;
                    // DTEND wins over DURATION. A blank or date-only DTEND counts as absent, while
                    // a present but unparseable one drops the whole event.
                    if (endValue != null && !StringsKt.isBlank(endValue) && !isDateOnly(endParam)) {
                        endCalendar = parseDateTime(endValue, parseTimeZone(endParam));
                        if (endCalendar == null) {
                            course = null;
                            break build;
                        }
                    } else if (duration != null && !StringsKt.isBlank(duration)) {
                        // Reads an ISO 8601-style duration: days come from nD anywhere, and hours,
                        // minutes and seconds only from after the T. PT1H30M gives 0 days plus 1 h
                        // and 30 min, which is 5,400,000 ms; P1D gives 86,400,000 ms. Unmatched
                        // parts such as weeks add nothing, and a text not starting with P leaves
                        // durationMillis null.
                        String durationText = StringsKt.trim(duration).toString().toUpperCase(Locale.US);
                        Long durationMillis;
                        if (durationText.startsWith("P")) {
                            Matcher dayMatcher = Pattern.compile("(\\d+)D").matcher(durationText);
                            Matcher dayMatch;
                            if (!dayMatcher.find(0)) {
                                dayMatch = null;
                            } else {
                                dayMatch = dayMatcher;
                            }
                            String dayText;
                            Long dayValue;
                            long days;
                            if (dayMatch != null && (dayText = dayMatch.group(1)) != null
                                    && (dayValue = StringsKt.toLongOrNull(dayText)) != null) {
                                days = dayValue;
                            } else {
                                days = 0L;
                            }
                            long dayMillis = days * 24 * 3600000L;
                            String timePart = StringsKt.substringAfter(durationText, "T", "");
                            if (timePart.length() == 0) {
                                if (dayMillis > 0L) {
                                    durationMillis = dayMillis;
                                } else {
                                    durationMillis = null;
                                }
                            } else {
                                Matcher hourMatcher = Pattern.compile("(\\d+)H").matcher(timePart);
                                Matcher hourMatch;
                                if (!hourMatcher.find(0)) {
                                    hourMatch = null;
                                } else {
                                    hourMatch = hourMatcher;
                                }
                                String hourText;
                                Long hourValue;
                                long hours;
                                if (hourMatch != null && (hourText = hourMatch.group(1)) != null
                                        && (hourValue = StringsKt.toLongOrNull(hourText)) != null) {
                                    hours = hourValue;
                                } else {
                                    hours = 0L;
                                }
                                Matcher minuteMatcher = Pattern.compile("(\\d+)M").matcher(timePart);
                                Matcher minuteMatch;
                                if (!minuteMatcher.find(0)) {
                                    minuteMatch = null;
                                } else {
                                    minuteMatch = minuteMatcher;
                                }
                                String minuteText;
                                Long minuteValue;
                                long minutes;
                                if (minuteMatch != null && (minuteText = minuteMatch.group(1)) != null
                                        && (minuteValue = StringsKt.toLongOrNull(minuteText)) != null) {
                                    minutes = minuteValue;
                                } else {
                                    minutes = 0L;
                                }
                                Matcher secondMatcher = Pattern.compile("(\\d+)S").matcher(timePart);
                                Matcher secondMatch;
                                if (!secondMatcher.find(0)) {
                                    secondMatch = null;
                                } else {
                                    secondMatch = secondMatcher;
                                }
                                String secondText;
                                Long secondValue;
                                long seconds;
                                if (secondMatch != null && (secondText = secondMatch.group(1)) != null
                                        && (secondValue = StringsKt.toLongOrNull(secondText)) != null) {
                                    seconds = secondValue;
                                } else {
                                    seconds = 0L;
                                }
                                // This is the sum of all parts in milliseconds. Zero means nothing
                                // usable was found, so the 45-minute default applies.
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
                        // The end is a clone, so it keeps the start's zone while the start
                        // calendar stays untouched.
                        endCalendar = (Calendar) startCalendar.clone();
                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + millis);
                    } else {
                        // With neither DTEND nor DURATION, the course gets the same 45-minute
                        // default length.
                        endCalendar = (Calendar) startCalendar.clone();
                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + 45 * 60 * 1000);
                    }
                    // An end at or before the start is also replaced by start plus 45 minutes, so
                    // every course has a positive length.
                    if (endCalendar.getTimeInMillis() <= startCalendar.getTimeInMillis()) {
                        endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + 45 * 60 * 1000);
                    }
                    // Calendar counts Sunday as 1 and Monday as 2, so Friday (6) maps to 5 and
                    // Sunday (1) maps to 7.
                    int weekDay = startCalendar.get(Calendar.DAY_OF_WEEK);
                    // Monday = 1 ... Sunday = 7
                    int dayOfWeek = weekDay == 1 ? 7 : weekDay == 3 ? 2 : weekDay == 4 ? 3 : weekDay == 5 ? 4 : weekDay == 6 ? 5 : weekDay == 7 ? 6 : 1;
                    // Both times are read in the default zone, because parseDateTime always
                    // returns default-zone calendars.
                    String startTime = formatTime(startCalendar);
                    String endTime = formatTime(endCalendar);
                    String title = StringsKt.trim(summary).toString();
                    // A missing or blank SUMMARY gives a fixed placeholder title.
                    if (StringsKt.isBlank(title)) {
                        title = "（无标题）";
                    }
                    String place = StringsKt.trim(location).toString();
                    // Weeks stay empty unless there is an RRULE with FREQ=WEEKLY; other
                    // frequencies are not expanded.
                    List weeks = CollectionsKt.emptyList();
                    if (rrule != null && !StringsKt.isBlank(rrule)) {
                        String upperRule = rrule.toUpperCase(Locale.US);
                        if (StringsKt.contains(upperRule, "FREQ=WEEKLY", false)) {
                            int flags = Pattern.CASE_INSENSITIVE;
                            if ((flags & Pattern.CASE_INSENSITIVE) != 0) {
                                flags |= Pattern.UNICODE_CASE;
                            }
                            // A found UNTIL means weeks run up to that moment; otherwise COUNT or
                            // a fixed span of twenty weeks decides.
                            Matcher untilMatcher = Pattern.compile("UNTIL=(\\d{8}T?\\d{0,6}Z?)", flags).matcher(rrule);
                            Matcher untilMatch;
                            if (!untilMatcher.find(0)) {
                                untilMatch = null;
                            } else {
                                untilMatch = untilMatcher;
                            }
                            if (untilMatch == null) {
                                int countFlags = Pattern.CASE_INSENSITIVE;
                                if ((countFlags & Pattern.CASE_INSENSITIVE) != 0) {
                                    countFlags |= Pattern.UNICODE_CASE;
                                }
                                Matcher countMatcher = Pattern.compile("COUNT=(\\d+)", countFlags).matcher(rrule);
                                Matcher countMatch;
                                if (!countMatcher.find(0)) {
                                    countMatch = null;
                                } else {
                                    countMatch = countMatcher;
                                }
                                if (countMatch != null) {
                                    // A COUNT too large for an int falls back to 1.
                                    Integer parsedCount = StringsKt.toIntOrNull(countMatch.group(1));
                                    int count;
                                    if (parsedCount != null) {
                                        count = parsedCount;
                                    } else {
                                        count = 1;
                                    }
                                    // With a semester start, weeks begin at the event's own week
                                    // index and step by the interval: COUNT=4, INTERVAL=2 and
                                    // first week 3 give 3, 5, 7, 9.
                                    if (semesterCalendar != null) {
                                        int firstWeek = weekIndex(startCalendar, semesterCalendar);
                                        IntRange range = RangesKt.until(0, count);
                                        ArrayList<Integer> weekList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                                        weeks = weekList;
                                        Iterator iterator = range.iterator();
                                        while (((IntIterator) iterator).hasNext()) {
                                            weekList.add(Integer.valueOf(((IntIterator) iterator).nextInt() * intervalOf(rrule) + firstWeek));
                                        }
                                    } else {
                                        // Without a semester start, numbering begins at 1: COUNT=4
                                        // and INTERVAL=2 give 1, 3, 5, 7. COUNT=0 gives an empty
                                        // list in both modes.
                                        weeks = CollectionsKt.toList(RangesKt.step(new IntRange(1, 1 + (count - 1) * intervalOf(rrule)), intervalOf(rrule)));
                                    }
                                } else if (semesterCalendar != null) {
                                    int firstWeek = weekIndex(startCalendar, semesterCalendar);
                                    IntRange range = RangesKt.until(0, 20);
                                    ArrayList<Integer> weekList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                                    weeks = weekList;
                                    Iterator iterator = range.iterator();
                                    while (((IntIterator) iterator).hasNext()) {
                                        weekList.add(Integer.valueOf(((IntIterator) iterator).nextInt() + firstWeek));
                                    }
                                } else {
                                    weeks = CollectionsKt.toList(new IntRange(1, 20));
                                }
                            } else {
                                // A date-only UNTIL (yyyyMMdd) includes that whole day.
                                String untilValue = untilMatch.group(1);
                                // The null zone reads an UNTIL without Z in the default zone,
                                // while a Z suffix still means UTC. If UNTIL does not parse, the
                                // weeks stay empty.
                                Calendar untilCalendar = parseDateTime(untilValue.length() == 8 ? untilValue + "T235959" : untilValue, null);
                                if (untilCalendar != null) {
                                    int intervalFlags = Pattern.CASE_INSENSITIVE;
                                    if ((intervalFlags & Pattern.CASE_INSENSITIVE) != 0) {
                                        intervalFlags |= Pattern.UNICODE_CASE;
                                    }
                                    // Same rule as intervalOf: a missing, non-positive or
                                    // overflowing INTERVAL means every week.
                                    Matcher intervalMatcher = Pattern.compile("INTERVAL=(\\d+)", intervalFlags).matcher(rrule);
                                    Matcher intervalMatch;
                                    if (!intervalMatcher.find(0)) {
                                        intervalMatch = null;
                                    } else {
                                        intervalMatch = intervalMatcher;
                                    }
                                    String intervalText;
                                    Integer parsedInterval;
                                    int interval;
                                    if (intervalMatch != null && (intervalText = intervalMatch.group(1)) != null
                                            && (parsedInterval = StringsKt.toIntOrNull(intervalText)) != null && parsedInterval > 0) {
                                        interval = parsedInterval;
                                    } else {
                                        interval = 1;
                                    }
                                    if (semesterCalendar != null) {
                                        // These are the week numbers of the start and of UNTIL; if
                                        // the event's slot in UNTIL's week falls after UNTIL, that
                                        // week is dropped. Example: a start on a Wednesday at
                                        // 10:00 in week 2, and UNTIL at 09:00 on the Wednesday of
                                        // week 5. The week-5 slot is after UNTIL, so lastWeek
                                        // becomes 4 and the weeks are 2, 3, 4.
                                        int week = weekIndex(startCalendar, semesterCalendar);
                                        int lastWeek = weekIndex(untilCalendar, semesterCalendar);
                                        if (isAfterUntil(startCalendar, lastWeek - week, untilCalendar)) {
                                            lastWeek--;
                                        }
                                        ArrayList<Integer> weekList = new ArrayList<>();
                                        while (week <= lastWeek) {
                                            weekList.add(Integer.valueOf(week));
                                            // Stops when the next step would pass lastWeek, which
                                            // also keeps week plus interval from overflowing with
                                            // a huge interval.
                                            if (week > lastWeek - interval) {
                                                break;
                                            }
                                            week += interval;
                                        }
                                        weeks = weekList;
                                    } else {
                                        // Without a semester start, weeks are counted from 1. The
                                        // count runs from the Monday of the event's first week to
                                        // the Monday of UNTIL's week, both at midnight.
                                        Calendar firstMonday = (Calendar) startCalendar.clone();
                                        int firstDay = firstMonday.get(Calendar.DAY_OF_WEEK);
                                        firstMonday.add(Calendar.DAY_OF_YEAR, -(firstDay == 1 ? 6 : firstDay == 3 ? 1 : firstDay == 4 ? 2 : firstDay == 5 ? 3 : firstDay == 6 ? 4 : firstDay == 7 ? 5 : 0));
                                        firstMonday.set(Calendar.HOUR_OF_DAY, 0);
                                        firstMonday.set(Calendar.MINUTE, 0);
                                        firstMonday.set(Calendar.SECOND, 0);
                                        firstMonday.set(Calendar.MILLISECOND, 0);
                                        Calendar lastMonday = (Calendar) untilCalendar.clone();
                                        int lastDay = lastMonday.get(Calendar.DAY_OF_WEEK);
                                        lastMonday.add(Calendar.DAY_OF_YEAR, -(lastDay == 1 ? 6 : lastDay == 3 ? 1 : lastDay == 4 ? 2 : lastDay == 5 ? 3 : lastDay == 6 ? 4 : lastDay == 7 ? 5 : 0));
                                        lastMonday.set(Calendar.HOUR_OF_DAY, 0);
                                        lastMonday.set(Calendar.MINUTE, 0);
                                        lastMonday.set(Calendar.SECOND, 0);
                                        lastMonday.set(Calendar.MILLISECOND, 0);
                                        // Rounded, as in weekIndex, so an hour lost or gained to
                                        // daylight saving between the two Mondays does not change
                                        // the count.
                                        int weeksToUntil = (int) Math.round((lastMonday.getTimeInMillis() - firstMonday.getTimeInMillis()) / 604800000.0);
                                        if (isAfterUntil(startCalendar, weeksToUntil, untilCalendar)) {
                                            // Moving lastMonday back one week removes UNTIL's week
                                            // when its slot would fall after UNTIL.
                                            lastMonday.add(Calendar.DAY_OF_MONTH, -7);
                                        }
                                        ArrayList<Integer> weekList = new ArrayList<>();
                                        Calendar cursor = (Calendar) firstMonday.clone();
                                        int week = 1;
                                        // Walks Monday by Monday and keeps every interval-th week:
                                        // five Mondays with INTERVAL=2 give 1, 3, 5.
                                        while (cursor.getTimeInMillis() <= lastMonday.getTimeInMillis()) {
                                            if ((week - 1) % interval == 0) {
                                                weekList.add(Integer.valueOf(week));
                                            }
                                            week++;
                                            cursor.add(Calendar.DAY_OF_YEAR, 7);
                                        }
                                        weeks = weekList;
                                    }
                                }
                            }
                        }
                    }
                    // weeks is the list built above; it is empty when there is no weekly RRULE or
                    // when UNTIL did not parse.
                    course = new Course(dayOfWeek, title, startTime, endTime, place, "all", null, weeks, 64);
                } else {
                    course = null;
                }
            }
            if (course != null) {
                courses.add(course);
            }
        }
        // Sorts by weekday, then start time, end time and title. The zero-padded HH:mm strings
        // compare correctly as text, and sortedWith returns a new list.
        List sorted = CollectionsKt.sortedWith(courses, new Comparator<Course>() {
            @Override
            public int compare(Course a, Course b) {
                int result = ComparisonsKt.compareValues(a.day, b.day);
                if (result == 0) {
                    result = ComparisonsKt.compareValues(a.startTime, b.startTime);
                }
                if (result == 0) {
                    result = ComparisonsKt.compareValues(a.endTime, b.endTime);
                }
                return result != 0 ? result : ComparisonsKt.compareValues(a.courseName, b.courseName);
            }
        });
        // The message is a fixed explanatory text, set only when no course was produced. The
        // suggested start is returned even when an explicit semesterStartDate was used.
        return new ImportResult(sorted, sorted.isEmpty() ? "未解析到有效日程（需含 DTSTART 时间的 VEVENT）" : null, suggestedStart);
    }

    /** True for a DATE-only value (VALUE=DATE), not for VALUE=DATE-TIME. */
    public static boolean isDateOnly(String param) {
        // The lookahead rejects a following hyphen or letter, so VALUE=DATE-TIME does not count.
        // Because of the flag it matches in any case, and it searches the whole name part, for
        // example DTSTART;VALUE=DATE.
        return Pattern.compile("VALUE=DATE(?![-A-Z])", Pattern.CASE_INSENSITIVE).matcher(param).find();
    }

    /**
     * True when the course's occurrence the given number of weeks after its start (in UNTIL's week)
     * comes after UNTIL: that occurrence is not held, so the recurrence ends a week earlier. The
     * start itself is always held.
     */
    public static boolean isAfterUntil(Calendar start, int weeks, Calendar until) {
        Calendar occurrence = (Calendar) start.clone();
        // Adding days keeps the wall-clock time across daylight-saving changes, so the compared
        // slot has the same local hour as the start.
        occurrence.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        return weeks > 0 && occurrence.after(until);
    }

    /** The RRULE's INTERVAL, or 1 when it is missing or not positive. */
    public static int intervalOf(String rrule) {
        Matcher matcher = Pattern.compile("INTERVAL=(\\d+)", Pattern.CASE_INSENSITIVE).matcher(rrule);
        // A number too large for an int parses to null and so also yields 1.
        Integer interval = matcher.find() ? StringsKt.toIntOrNull(matcher.group(1)) : null;
        return interval != null && interval > 0 ? interval : 1;
    }

    /** Week number (starting at 1) of the given date relative to the semester start, or 0 before it. */
    public static int weekIndex(Calendar calendar, Calendar semesterStart) {
        // Both dates are cut to midnight. The given date is also moved back to its Monday, while
        // the semester start keeps its own weekday. Example: for a semester starting on a Monday
        // and a class 16 days later on a Wednesday, the class's Monday is 14 days after the start,
        // so 14 / 7 + 1 = 3.
        Calendar monday = (Calendar) calendar.clone();
        int weekDay = monday.get(Calendar.DAY_OF_WEEK);
        monday.add(Calendar.DAY_OF_YEAR, -(weekDay == 1 ? 6 : weekDay == 3 ? 1 : weekDay == 4 ? 2 : weekDay == 5 ? 3 : weekDay == 6 ? 4 : weekDay == 7 ? 5 : 0));
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        Calendar startDay = (Calendar) semesterStart.clone();
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        startDay.set(Calendar.MILLISECOND, 0);
        // Rounded, since a daylight-saving change in between makes the span an hour off whole days.
        int days = (int) Math.round((monday.getTimeInMillis() - startDay.getTimeInMillis()) / 86400000.0);
        // A Monday before the semester start's day gives 0. With a semester starting midweek, the
        // Monday of that same week is a few days earlier and therefore also gives 0.
        return days >= 0 ? days / 7 + 1 : 0;
    }

    /**
     * Immutable result of parseCourses. It holds the sorted courses, a message set only when that
     * list is empty, and the suggested yyyy-MM-dd start, which is null when no event had a timed
     * DTSTART.
     */
    public static final class ImportResult {
        public final List<Course> courses;
        public final String message;
        public final String suggestedSemesterStart;

        public ImportResult(List<Course> courses, String message, String suggestedSemesterStart) {
            this.courses = courses;
            this.message = message;
            this.suggestedSemesterStart = suggestedSemesterStart;
        }

        /**
         * Value equality over all three fields, with null-aware comparison for the two strings.
         */
        @Override
        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ImportResult)) {
                return false;
            }
            ImportResult importResult = (ImportResult) other;
            if (!Intrinsics.areEqual(this.courses, importResult.courses)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.message, importResult.message)) {
                return false;
            }
            return Intrinsics.areEqual(this.suggestedSemesterStart, importResult.suggestedSemesterStart);
        }

        @Override
        public final int hashCode() {
            // courses is dereferenced here, so it must never be null; the two strings contribute 0
            // when they are null.
            int hashCode = this.courses.hashCode() * 31;
            String message = this.message;
            int hashCode2 = (hashCode + (message == null ? 0 : message.hashCode())) * 31;
            String semesterStart = this.suggestedSemesterStart;
            return hashCode2 + (semesterStart != null ? semesterStart.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "ImportResult(courses=" + this.courses + ", message=" + this.message + ", suggestedSemesterStart=" + this.suggestedSemesterStart + ')';
        }
    }
}

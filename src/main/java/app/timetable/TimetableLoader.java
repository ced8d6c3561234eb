/*
 * Builds today's view of a timetable stored as JSON in the app's files directory. loadSnapshot
 * reads and validates the course entries and keeps those for the current weekday that pass the
 * week rules reported by AbWeekManager. It then sorts them by start time and uses the device clock
 * to pick the course in progress and the next one, returning all of it in a Snapshot. parseMinutes
 * is the shared clock helper for both the sort and the time checks, and formatCourse turns one
 * Course into a single-line summary. No state is kept between calls, and every call to
 * loadSnapshot rereads the file.
 */
package app.timetable;

import android.content.Context;


import app.util.AbWeekManager;

import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;



import course.Course;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Result;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;


public final class TimetableLoader {
   public static final TimetableLoader instance = new TimetableLoader();
   /**
    * Labels are ordered Monday first, so a course day of 1 to 7 maps to index day minus 1.
    */
   public static final String[] weekDayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

   /**
    * Result of loadSnapshot: todayCourses is already sorted by start time, and current or next is
    * null when no course is running or none is still to come today.
    */
   public static final class Snapshot {
      public final Course current;
      public final String dayLabel;
      public final Course next;
      public final List<Course> todayCourses;
      public final String weekLabel;

      public Snapshot(String dayLabel, Course current, Course next, List<Course> todayCourses, String weekLabel) {
         Intrinsics.checkNotNullParameter(dayLabel, "dayLabel");
         this.dayLabel = dayLabel;
         this.current = current;
         this.next = next;
         this.todayCourses = todayCourses;
         this.weekLabel = weekLabel;
      }

      /**
       * Compares all five fields in order, null-aware through Intrinsics.areEqual, so two
       * snapshots are equal only when labels, picks and the course list all match.
       */
      @Override
      public final boolean equals(Object other) {
         if (this != other) {
            if (!(other instanceof Snapshot)) {
               return false;
            } else {
               Snapshot snapshot = (Snapshot) other;
               if (!Intrinsics.areEqual(this.dayLabel, snapshot.dayLabel)) {
                  return false;
               } else if (!Intrinsics.areEqual(this.current, snapshot.current)) {
                  return false;
               } else if (!Intrinsics.areEqual(this.next, snapshot.next)) {
                  return false;
               } else if (!Intrinsics.areEqual(this.todayCourses, snapshot.todayCourses)) {
                  return false;
               } else {
                  return Intrinsics.areEqual(this.weekLabel, snapshot.weekLabel);
               }
            }
         } else {
            return true;
         }
      }

      @Override
      public final int hashCode() {
         int dayHash = this.dayLabel.hashCode();
         int currentHash;
         if (this.current == null) {
            currentHash = 0;
         } else {
            currentHash = this.current.hashCode();
         }

         int nextHash;
         if (this.next == null) {
            nextHash = 0;
         } else {
            nextHash = this.next.hashCode();
         }

         // Combines the same five fields as equals with the usual multiplier 31, with null current
         // or next contributing 0, which keeps hashCode consistent with equals.
         return (((dayHash * 31 + currentHash) * 31 + nextHash) * 31 + this.todayCourses.hashCode()) * 31 + this.weekLabel.hashCode();
      }

      @Override
      public final String toString() {
         StringBuilder builder = new StringBuilder();
         builder.append("Snapshot(dayLabel=");
         builder.append(this.dayLabel);
         builder.append(", current=");
         builder.append(this.current);
         builder.append(", next=");
         builder.append(this.next);
         builder.append(", todayCourses=");
         builder.append(this.todayCourses);
         builder.append(", weekLabel=");
         builder.append(this.weekLabel);
         builder.append(")");
         return builder.toString();
      }
   }

   /**
    * Builds a summary from the weekday number, the time range, a week description and the room,
    * separated by two spaces.
    */
   public static String formatCourse(Course course) {
      Intrinsics.checkNotNullParameter(course, "course");
      List<Integer> weeks = course.weeks;
      String weekText;
      // Explicit week numbers take precedence, so the A/B label only appears when the weeks list
      // is empty.
      if (!weeks.isEmpty()) {
         weekText = Course.CourseParser.formatWeeks(weeks);
      } else {
         String rawType = course.weekType;
         String trimmedType;
         String lowerType;
         if (rawType != null && (trimmedType = StringsKt.trim(rawType).toString()) != null) {
            lowerType = trimmedType.toLowerCase(Locale.ROOT);
         } else {
            lowerType = null;
         }

         String type;
         // Matching happens after trimming and lowercasing, so " A " counts as "a", while null or
         // any other text such as "ab" falls through to "all" and shows as 全周.
         if (Intrinsics.areEqual(lowerType, "a")) {
            type = "a";
         } else if (Intrinsics.areEqual(lowerType, "b")) {
            type = "b";
         } else {
            type = "all";
         }

         if (Intrinsics.areEqual(type, "a")) {
            weekText = "A周";
         } else if (Intrinsics.areEqual(type, "b")) {
            weekText = "B周";
         } else {
            weekText = "全周";
         }
      }

      String room = StringsKt.trim(course.room).toString();
      // Only the room slot can be null, and it is dropped below. For example, day 3, 08:00 to
      // 09:40, weekType "B" and a blank room give "周3  08:00-09:40  B周".
      String[] parts = new String[]{"周" + course.day, course.startTime + "-" + course.endTime, weekText, !StringsKt.isBlank(room) ? room : null};
      List nonEmptyParts = new ArrayList();

      for (int i = 0; i < parts.length; i++) {
         String part = parts[i];
         if (part != null) {
            nonEmptyParts.add(part);
         }
      }

      // A limit of -1 means no truncation, so the "..." marker is never added.
      return CollectionsKt.joinToString(nonEmptyParts, "  ", "", "", -1, "...", null);
   }

   public static Snapshot loadSnapshot(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      List emptyList = CollectionsKt.emptyList();
      List courses = emptyList;
      // Breaking out of this labeled block when the file is missing or blank skips the assignment
      // at its end and leaves courses as the empty list.
      parse: {
         Object result;
         try {
            File filesDir = context.getFilesDir();
            File jsonFile = new File(filesDir, "timetable.json");
            if (!jsonFile.exists()) {
               break parse;
            }

            String text = FilesKt.readText(jsonFile, Charsets.UTF_8);
            if (StringsKt.isBlank(text)) {
               break parse;
            }

            // Malformed JSON throws here, and the catch below turns that into an empty course
            // list.
            JSONArray array = new JSONArray(text);
            List parsed = new ArrayList();
            result = parsed;
            int length = array.length();

            for (int index = 0; index < length; index++) {
               // Entries that are not objects are skipped. A missing day defaults to 0, which
               // later fails the 1 to 7 check.
               JSONObject item = array.optJSONObject(index);
               if (item != null) {
                  int day = item.optInt("day", 0);
                  String rawName = item.optString("name", "");
                  String start = item.optString("start", "");
                  String end = item.optString("end", "");
                  String rawRoom = item.optString("room", "");
                  String rawWeekType = item.optString("weekType", "all");
                  String trimmedWeekType;
                  String weekType;
                  if (rawWeekType != null && (trimmedWeekType = StringsKt.trim(rawWeekType).toString()) != null) {
                     weekType = trimmedWeekType.toLowerCase(Locale.ROOT);
                  } else {
                     weekType = null;
                  }

                  // Only "a" and "b" survive as themselves, and everything else, including a
                  // missing field, becomes "all".
                  String normalizedType = "a";
                  if (!Intrinsics.areEqual(weekType, "a")) {
                     normalizedType = "b";
                     if (!Intrinsics.areEqual(weekType, "b")) {
                        normalizedType = "all";
                     }
                  }

                  String rawKeyword = item.optString("keyword", "");
                  String keyword = StringsKt.trim(rawKeyword).toString();
                  JSONArray weekArray = item.optJSONArray("weeks");
                  List weeks;
                  if (weekArray != null) {
                     // optInt yields 0 for non-numeric entries, which the positivity check then
                     // drops; for example, [1, "x", -2, 5] becomes [1, 5].
                     IntRange range = RangesKt.until(0, weekArray.length());
                     List validWeeks = new ArrayList();
                     Iterator rangeIterator = range.iterator();

                     while (((IntIterator) rangeIterator).hasNext()) {
                        Number weekValue = weekArray.optInt(((IntIterator) rangeIterator).nextInt());
                        // only positive week numbers are kept
                        if (weekValue.intValue() <= 0) {
                           weekValue = null;
                        }

                        if (weekValue != null) {
                           validWeeks.add(weekValue);
                        }
                     }

                     weeks = validWeeks;
                  } else {
                     weeks = emptyList;
                  }

                  Intrinsics.checkNotNullExpressionValue(rawName, "rawName");
                  // parseDisplay splits the raw name into a display name and a room, and a
                  // non-blank explicit "room" field overrides the room taken from the name.
                  Pair display = Course.CourseParser.parseDisplay(rawName);
                  String name = (String) display.getFirst();
                  String room = (String) display.getSecond();
                  Intrinsics.checkNotNullExpressionValue(rawRoom, "rawRoom");
                  String trimmedRoom = StringsKt.trim(rawRoom).toString();
                  if (!StringsKt.isBlank(trimmedRoom)) {
                     room = trimmedRoom;
                  }

                  // Entries with a day outside 1 to 7 or a blank name, start or end are dropped,
                  // and the kept values are trimmed before being stored.
                  if (1 <= day && day < 8 && !StringsKt.isBlank(name)) {
                     Intrinsics.checkNotNullExpressionValue(start, "start");
                     if (!StringsKt.isBlank(start)) {
                        Intrinsics.checkNotNullExpressionValue(end, "end");
                        if (!StringsKt.isBlank(end)) {
                           String courseName = StringsKt.trim(name).toString();
                           String courseStart = StringsKt.trim(start).toString();
                           String courseEnd = StringsKt.trim(end).toString();
                           String courseRoom = StringsKt.trim(room).toString();
                           parsed.add(new Course(day, courseName, courseStart, courseEnd, courseRoom, normalizedType, keyword, weeks));
                        }
                     }
                  }
               }
            }
         } catch (Throwable e) {
            // Any throwable discards everything parsed so far, not just the failing entry, because
            // the whole result is replaced by the empty list.
            result = new Result.Failure(e);
         }

         courses = (List) (result instanceof Result.Failure ? emptyList : result);
      }

      // Calendar counts from Sunday = 1; courses count from Monday = 1
      int todayIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
      int matchDay;
      // Sunday (1) maps to 7 and Tuesday (3) to 2. Monday (2) has no branch of its own and reaches
      // the final default, which gives 1.
      if (todayIndex != 1) {
         if (todayIndex != 3) {
            if (todayIndex != 4) {
               if (todayIndex != 5) {
                  if (todayIndex != 6) {
                     if (todayIndex != 7) {
                        matchDay = 1;
                     } else {
                        matchDay = 6;
                     }
                  } else {
                     matchDay = 5;
                  }
               } else {
                  matchDay = 4;
               }
            } else {
               matchDay = 3;
            }
         } else {
            matchDay = 2;
         }
      } else {
         matchDay = 7;
      }

      // The week type and week number are read once per call. A null value means unknown and lets
      // every course through the matching check below.
      String currentWeekType = AbWeekManager.getCurrentWeekType(context);
      Integer currentWeek = AbWeekManager.getWeekNumber(context);
      List todayCourses = new ArrayList();
      Iterator courseIterator = courses.iterator();

      while (courseIterator.hasNext()) {
         Object item = courseIterator.next();
         Course course = (Course) item;
         boolean matches;
         if (course.day == matchDay) {
            // the week mode decides whether A/B weeks or explicit week numbers apply
            String mode = AbWeekManager.getWeekMode(context);
            if (Intrinsics.areEqual(mode, "ab")) {
               String courseWeekType = course.weekType;
               // A course is excluded only when it is A-only or B-only, the current type is known,
               // and the two differ; for example, a "b" course in an "a" week is dropped, while
               // "all" courses are always kept.
               if (!Intrinsics.areEqual(Course.CourseParser.normalizeWeekType(courseWeekType), "all") && currentWeekType != null
                     && !Intrinsics.areEqual(Course.CourseParser.normalizeWeekType(courseWeekType), currentWeekType)) {
                  matches = false;
               } else {
                  matches = true;
               }
            } else if (Intrinsics.areEqual(mode, "multi")) {
               List<Integer> courseWeeks = course.weeks;
               // A course with no week list, or any course when the current week is unknown, is
               // kept; otherwise the list must contain the current week, so weeks [1, 3, 5] are
               // dropped in week 4.
               if (!courseWeeks.isEmpty() && currentWeek != null) {
                  matches = courseWeeks.contains(currentWeek);
               } else {
                  matches = true;
               }
            } else {
               // Any other mode applies no week filter, so every course on the matching day is
               // shown.
               matches = true;
            }
         } else {
            matches = false;
         }

         if (matches) {
            todayCourses.add(item);
         }
      }

      // Sorting compares minutes rather than strings, so "9:00" comes before "10:00" even though
      // string order would put "10:00" first.
      List sorted = CollectionsKt.sortedWith(todayCourses, new Comparator<Object>() {
         @Override
         public final int compare(Object a, Object b) {
            String startA = ((Course) a).startTime;
            String startB = ((Course) b).startTime;
            return ComparisonsKt.compareValues(parseMinutes(startA), parseMinutes(startB));
         }
      });
      Calendar now = Calendar.getInstance();
      // Minutes since midnight on the same scale as parseMinutes; for example, 14:05 gives 845.
      int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
      Course curPick = null;
      Iterator currentIterator = sorted.iterator();

      while (currentIterator.hasNext()) {
         Course cur = (Course) currentIterator.next();
         int startMinutes = parseMinutes(cur.startTime);
         // The range is half-open: a course from 08:00 to 09:40 (480 to 580) is current at 579 but
         // not at 580. When courses overlap, the earliest start in sorted order wins.
         if (nowMinutes < parseMinutes(cur.endTime) && startMinutes <= nowMinutes) {
            curPick = cur;
            break;
         }
      }

      Course nextPick = null;
      Iterator nextIterator = sorted.iterator();

      while (nextIterator.hasNext()) {
         Course it = (Course) nextIterator.next();
         // The next course is the first that starts after now; one starting now is current.
         if (parseMinutes(it.startTime) > nowMinutes) {
            nextPick = it;
            break;
         }
      }

      // matchDay is always 1 to 7 here, so coerceIn only guards the index range 0 to 6.
      String dayLabel = weekDayNames[RangesKt.coerceIn(matchDay - 1, 0, 6)];
      // The label combines a fixed prefix with the week description that AbWeekManager builds.
      String weekLabel = "当前: " + AbWeekManager.getWeekDisplayText(context);
      return new Snapshot(dayLabel, curPick, nextPick, sorted, weekLabel);
   }

   // converts "HH:mm" to minutes since midnight; missing or invalid parts count as 0
   public static int parseMinutes(String time) {
      // Examples: "8:30" gives 510, "9" gives 540 because the missing minutes count as 0, and
      // "abc" gives 0. Surrounding spaces make a part fail toIntOrNull, which is why loadSnapshot
      // trims times before storing them.
      List parts = StringsKt.split(time, new String[]{":"}, false, 0);
      int minutes = 0;
      String hourText = (String) CollectionsKt.getOrNull(parts, 0);
      Integer hour;
      int hours;
      if (hourText != null && (hour = StringsKt.toIntOrNull(hourText)) != null) {
         hours = hour;
      } else {
         hours = 0;
      }

      String minuteText = (String) CollectionsKt.getOrNull(parts, 1);
      if (minuteText != null) {
         Integer minute = StringsKt.toIntOrNull(minuteText);
         if (minute != null) {
            minutes = minute;
         }
      }

      // Neither part is range-checked, so "25:00" gives 1500 and "8:75" gives 555.
      return hours * 60 + minutes;
   }
}

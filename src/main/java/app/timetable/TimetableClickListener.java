/*
 * Handles the MessageFragment buttons, with the action code fixed at construction choosing what a
 * click does. Searching goes to findConnectedNodes. Pulling and pushing need a connected node and
 * hand a task object to the fragment's checkPermissions. Before pushing, the code reads
 * timetable.json from the app files directory, cleans each entry, attaches the stored A/B week tag
 * and picks chunked or single-shot sync by course count. Launching calls NodeApi.launchWearApp and
 * attaches DeviceTaskListener kinds 2 and 3. Any throwable escapes unchecked through sneakyThrow.
 */
package app.timetable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;


import com.belteria.syclass.ui.message.MessageFragment;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.tasks.Task;

import course.Course;


import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;


import app.util.AbWeekManager;
import app.util.FileLogger;
import kotlin.text.StringsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class TimetableClickListener implements View.OnClickListener {

    // 0: search devices, 1: pull timetable, 2: push timetable, 3: launch watch app, otherwise open download page
    public final int action;
    public final MessageFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        JSONObject abTagJson;
        // Stays null unless the file exists, is non-blank and parses as a JSON array. The push
        // branch tests it to choose between sending and the "no local timetable" message.
        JSONArray stored = null;
        try {
            switch (action) {
                case 0:
                    fragment.findConnectedNodes();
                    break;
                case 1:
                    Node node = fragment.connectedNode;
                    if (node == null) {
                        FileLogger.warn(
                                "MessageFragment",
                                "拉取课表失败：设备未连接",
                                null);
                        fragment.binding.statusText.setText(
                                "状态：请先搜索并连接设备");
                    } else {
                        FileLogger.info(
                                "MessageFragment",
                                "开始向手环请求课表",
                                null);
                        // The pull itself is done by RequestTimetableTask, which checkPermissions
                        // runs against the connected node.
                        fragment.checkPermissions(
                                node,
                                new RequestTimetableTask(fragment));
                    }
                    break;
                case 2:
                    Node pushTarget = fragment.connectedNode;
                    // Both defaults describe the "not connected" case. Each failure branch sets
                    // textView, and sets status where the text differs, and one shared setText after
                    // the branches shows it.
                    String status = "状态：请先搜索并连接设备";
                    TextView textView = null;
                    if (pushTarget == null) {
                        FileLogger.warn(
                                "MessageFragment",
                                "推送课表失败：设备未连接",
                                null);
                        textView = fragment.binding.statusText;
                    } else if (fragment.activeSession != null) {
                        FileLogger.warn(
                                "MessageFragment",
                                "已有分片同步进行中，忽略本次请求",
                                null);
                        textView = fragment.binding.statusText;
                        status = "状态：上一次分片同步尚未完成，请稍候";
                    } else {
                        // A missing file, blank content or invalid JSON all leave stored null,
                        // which ends in the "no local timetable" message. Read errors are logged,
                        // not thrown.
                        try {
                            File file =
                                    new File(
                                            fragment.requireContext().getFilesDir(),
                                            "timetable.json");
                            if (file.exists()) {
                                String text = FilesKt.readText(file, Charsets.UTF_8);
                                if (!StringsKt.isBlank(text)) {
                                    stored = new JSONArray(text);
                                }
                            }
                        } catch (Exception e) {
                            FileLogger.error(
                                    "MessageFragment",
                                    "读取本地课表失败",
                                    e);
                        }
                        if (stored != null) {
                            JSONArray courses = new JSONArray();
                            int length = stored.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject item =
                                        stored.optJSONObject(i);
                                // Elements that are not JSON objects are skipped.
                                if (item != null) {
                                    int day =
                                            item.optInt(
                                                    "day", 0);
                                    String name = StringsKt.trim(item.optString("name", "")).toString();
                                    String start = StringsKt.trim(item.optString("start", "")).toString();
                                    String end = StringsKt.trim(item.optString("end", "")).toString();
                                    String room = StringsKt.trim(item.optString("room", "")).toString();
                                    // A missing weekType defaults to "all" before
                                    // normalizeWeekType is applied.
                                    String weekType =
                                            Course.CourseParser.normalizeWeekType(
                                                    item.optString(
                                                            "weekType", "all"));
                                    // An entry is kept only when day is 1 to 7 and the trimmed
                                    // name, start and end are non-blank. For example, day 0, day 8
                                    // or a blank end time drops the entry without any log.
                                    if (1 <= day
                                            && day < 8
                                            && !StringsKt.isBlank(name)
                                            && !StringsKt.isBlank(start)
                                            && !StringsKt.isBlank(end)) {
                                        // parseDisplay yields a pair, and its first and second
                                        // parts are used as the display name and room.
                                        kotlin.Pair parsed =
                                                Course.CourseParser.parseDisplay(name);
                                        String displayName = (String) parsed.getFirst();
                                        String displayRoom = (String) parsed.getSecond();
                                        // A non-blank room overrides the one parsed from the name
                                        if (!StringsKt.isBlank(room)) {
                                            displayRoom = room;
                                        }
                                        // When a room is present, it is appended in full-width
                                        // brackets. For example, "Math" with room "A101" becomes
                                        // "Math（A101）". With no room, the name is sent unchanged.
                                        if (!StringsKt.isBlank(displayRoom)) {
                                            displayName = displayName + "（" + displayRoom + "）";
                                        }
                                        JSONObject entry = new JSONObject();
                                        entry.put("day", day);
                                        entry.put("name", displayName);
                                        entry.put("start", start);
                                        entry.put("end", end);
                                        entry.put("weekType", weekType);
                                        JSONArray weeks =
                                                item.optJSONArray(
                                                        "weeks");
                                        // weeks is copied only when present and non-empty, so an
                                        // empty array is left out of the entry.
                                        if (weeks != null
                                                && weeks.length() > 0) {
                                            entry.put("weeks", weeks);
                                        }
                                        courses.put(entry);
                                    }
                                }
                            }
                            // count decides the task below. More than 30 kept entries (for example
                            // 31) use SplitSyncTask, and 30 or fewer use PushTimetableTask.
                            // Dropped entries do not count.
                            int count = courses.length();
                            // The switch state is passed to the task as its auto-add-breaks flag.
                            boolean autoAddBreaks = fragment.binding.pushOptionSwitch.isChecked();
                            Context context = fragment.requireContext();
                            AbWeekManager.AbWeekTag tag = AbWeekManager.loadTag(context);
                            // Without a stored tag, abTagJson is null and the task receives no A/B
                            // week data.
                            if (tag != null) {
                                abTagJson = new JSONObject();
                                abTagJson.put("refDate", tag.refDate);
                                abTagJson.put("refType", tag.refType);
                                abTagJson.put("refDay", tag.refDay);
                                String semesterStart = tag.semesterStart;
                                // semesterStart is included only when it is non-null and
                                // non-blank. refDate, refType, refDay and weekMode are always
                                // written.
                                if (!(semesterStart == null || StringsKt.isBlank(semesterStart))) {
                                    abTagJson.put("semesterStart", semesterStart);
                                }
                                abTagJson.put("weekMode", AbWeekManager.getWeekMode(context));
                            } else {
                                abTagJson = null;
                            }
                            FileLogger.info(
                                    "MessageFragment",
                                    "开始向手环推送课表",
                                    "课程数量：" + count);
                            // Large timetables are sent in chunks
                            fragment.checkPermissions(
                                    pushTarget,
                                    count > 30
                                            ? new SplitSyncTask(
                                                    fragment,
                                                    courses,
                                                    abTagJson,
                                                    autoAddBreaks)
                                            : new PushTimetableTask(
                                                    fragment,
                                                    courses,
                                                    abTagJson,
                                                    autoAddBreaks));
                            // Returns early because the status is left to the task, so the shared
                            // setText below is skipped.
                            return;
                        } else {
                            FileLogger.warn(
                                    "MessageFragment",
                                    "推送课表失败：本地无课表数据",
                                    null);
                            textView = fragment.binding.statusText;
                            status = "状态：本地尚未有课表，请先在「课程表」页编辑";
                        }
                    }
                    // Every branch that reaches this line has set textView, so status comes from
                    // the matching failure case.
                    textView.setText(status);
                    break;
                case 3:
                    Node launchTarget = fragment.connectedNode;
                    if (launchTarget == null) {
                        fragment.binding.statusText.setText(
                                "状态：请先搜索并连接设备");
                    } else {
                        fragment.binding.statusText.setText(
                                "状态：尝试启动手环课程表应用...");
                        // If nodeApi is null or launchWearApp returns null, no listener is
                        // attached and the status stays at the "trying" text.
                        NodeApi nodeApi = fragment.nodeApi;
                        if (nodeApi != null) {
                            // Asks the watch to open its app at the /pages/main page of the
                            // connected node.
                            Task launchTask = nodeApi.launchWearApp(launchTarget.id, "/pages/main");
                            if (launchTask != null) {
                                Task successTask =
                                        launchTask.addOnSuccessListener(
                                                new DeviceTaskListener(
                                                        fragment,
                                                        2));
                                // The failure listener is chained onto the task returned by
                                // addOnSuccessListener, so success and failure both report to the
                                // fragment.
                                if (successTask != null) {
                                    successTask.addOnFailureListener(
                                            new DeviceTaskListener(
                                                    fragment,
                                                    3));
                                }
                            }
                        }
                    }
                    break;
                // Any action other than 0 to 3 opens the download page in a browser. NEW_TASK is
                // set so it starts as its own task.
                default:
                    Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            "https://downloads.example/class/class.rpk"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fragment.startActivity(intent);
                    break;
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including checked ones such as
            // JSONException from put.
            throw sneakyThrow(thrown);
        }
    }

    public TimetableClickListener(MessageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    // Rethrows any throwable, including the checked JSONException, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable pass through a method that declares none.
        // The method never returns normally, and its return type exists only so callers can write
        // throw.
        throw (T) thrown;
    }
}

package app.timetable;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import databinding.FragmentBinding;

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

/**
 * One listener class serves five buttons, with action choosing the behaviour. Checked JSON
 * exceptions from the handlers are rethrown unwrapped through sneakyThrow.
 */
public final class TimetableClickListener implements View.OnClickListener {

    // 0: search devices, 1: pull timetable, 2: push timetable, 3: launch watch app, otherwise open download page
    public final int action;
    public final MessageFragment fragment;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        JSONObject abTagJson;
        JSONArray jSONArray = null;
        try {
            switch (action) {
                case 0:
                    MessageFragment messageFragment = fragment;
                    messageFragment.findConnectedNodes();
                    break;
                case 1:
                    MessageFragment messageFragment2 = fragment;
                    Node node = messageFragment2.connectedNode;
                    // Pulling needs a connected node. Without one, only a warning and a status
                    // message are produced.
                    if (node == null) {
                        File logDir = FileLogger.logDir;
                        FileLogger.warn(
                                "MessageFragment",
                                "拉取课表失败：设备未连接",
                                null);
                        FragmentBinding fragmentBinding = messageFragment2.binding;
                        fragmentBinding.statusText.setText(
                                "状态：请先搜索并连接设备");
                    } else {
                        File logDir2 = FileLogger.logDir;
                        FileLogger.info(
                                "MessageFragment",
                                "开始向手环请求课表",
                                null);
                        // The request is not sent directly. It is handed to checkPermissions along
                        // with the task to run.
                        messageFragment2.checkPermissions(
                                node,
                                new RequestTimetableTask(messageFragment2));
                    }
                    break;
                case 2:
                    MessageFragment messageFragment3 = fragment;
                    Node node2 = messageFragment3.connectedNode;
                    // Both defaults describe the "not connected" case. Each failure branch sets
                    // textView, and sets str where the text differs, and one shared setText after
                    // the branches shows it.
                    String str = "状态：请先搜索并连接设备";
                    TextView textView = null;
                    if (node2 == null) {
                        File logDir3 = FileLogger.logDir;
                        FileLogger.warn(
                                "MessageFragment",
                                "推送课表失败：设备未连接",
                                null);
                        FragmentBinding fragmentBinding2 = messageFragment3.binding;
                        textView = fragmentBinding2.statusText;
                    } else if (messageFragment3.activeSession != null) {
                        File logDir4 = FileLogger.logDir;
                        FileLogger.warn(
                                "MessageFragment",
                                "已有分片同步进行中，忽略本次请求",
                                null);
                        FragmentBinding fragmentBinding3 = messageFragment3.binding;
                        textView = fragmentBinding3.statusText;
                        str = "状态：上一次分片同步尚未完成，请稍候";
                    } else {
                        // A missing file, blank content or invalid JSON all leave jSONArray null,
                        // which ends in the "no local timetable" message. Read errors are logged,
                        // not thrown.
                        try {
                            File file =
                                    new File(
                                            messageFragment3.requireContext().getFilesDir(),
                                            "timetable.json");
                            if (file.exists()) {
                                String strM = FilesKt.readText(file, Charsets.UTF_8);
                                if (!StringsKt.isBlank(strM)) {
                                    jSONArray = new JSONArray(strM);
                                }
                            }
                        } catch (Exception e2) {
                            File logDir5 = FileLogger.logDir;
                            FileLogger.error(
                                    "MessageFragment",
                                    "读取本地课表失败",
                                    e2);
                        }
                        if (jSONArray != null) {
                            JSONArray jSONArray2 = new JSONArray();
                            int length = jSONArray.length();
                            // Entries that are not objects, or that fail the checks below, are
                            // dropped silently. The count sent is the count that survives.
                            for (int i5 = 0; i5 < length; i5++) {
                                JSONObject jSONObjectOptJSONObject =
                                        jSONArray.optJSONObject(i5);
                                if (jSONObjectOptJSONObject != null) {
                                    int iOptInt =
                                            jSONObjectOptJSONObject.optInt(
                                                    "day", 0);
                                    String strOptString =
                                            jSONObjectOptJSONObject.optString(
                                                    "name", "");
                                    String string =
                                            StringsKt.trim(strOptString)
                                                    .toString();
                                    String strOptString2 =
                                            jSONObjectOptJSONObject.optString(
                                                    "start", "");
                                    String string2 =
                                            StringsKt.trim(strOptString2)
                                                    .toString();
                                    String strOptString3 =
                                            jSONObjectOptJSONObject.optString(
                                                    "end", "");
                                    String string3 =
                                            StringsKt.trim(strOptString3).toString();
                                    String strOptString4 =
                                            jSONObjectOptJSONObject.optString(
                                                    "room", "");
                                    String string4 =
                                            StringsKt.trim(strOptString4).toString();
                                    String strNormalizeWeekType =
                                            Course.CourseParser.normalizeWeekType(
                                                    jSONObjectOptJSONObject.optString(
                                                            "weekType", "all"));
                                    // day must be 1 to 7 inclusive, and name, start and end must
                                    // be non-blank after trimming.
                                    if (1 <= iOptInt
                                            && iOptInt < 8
                                            && !StringsKt.isBlank(string)
                                            && !StringsKt.isBlank(string2)
                                            && !StringsKt.isBlank(string3)) {
                                        // The second part of the parsed pair is treated as the
                                        // room. For example, name "Math" with room "A101" becomes
                                        // "Math（A101）", with full-width parentheses.
                                        kotlin.Pair strPair =
                                                Course.CourseParser.parseDisplay(string);
                                        String strA = (String) strPair.getFirst();
                                        String strB = (String) strPair.getSecond();
                                        // A non-blank room overrides the one parsed from the name
                                        if (!StringsKt.isBlank(string4)) {
                                            strB = string4;
                                        }
                                        // If both rooms are blank, the name is sent without
                                        // parentheses.
                                        if (!StringsKt.isBlank(strB)) {
                                            strA = strA + "（" + strB + "）";
                                        }
                                        JSONObject jSONObject = new JSONObject();
                                        jSONObject.put("day", iOptInt);
                                        jSONObject.put("name", strA);
                                        jSONObject.put("start", string2);
                                        jSONObject.put("end", string3);
                                        jSONObject.put("weekType", strNormalizeWeekType);
                                        JSONArray jSONArrayOptJSONArray =
                                                jSONObjectOptJSONObject.optJSONArray(
                                                        "weeks");
                                        // "weeks" is copied only when it is non-empty. A missing
                                        // or empty array is left out of the entry.
                                        if (jSONArrayOptJSONArray != null
                                                && jSONArrayOptJSONArray.length() > 0) {
                                            jSONObject.put("weeks", jSONArrayOptJSONArray);
                                        }
                                        jSONArray2.put(jSONObject);
                                    }
                                }
                            }
                            int length2 = jSONArray2.length();
                            FragmentBinding fragmentBinding4 =
                                    messageFragment3.binding;
                            // The switch state is read at click time and passed unchanged to the
                            // push task.
                            boolean zIsChecked = fragmentBinding4.pushOptionSwitch.isChecked();
                            AbWeekManager abWeekManager = AbWeekManager.INSTANCE;
                            Context contextO = messageFragment3.requireContext();
                            abWeekManager.getClass();
                            AbWeekManager.AbWeekTag tagLoadTag = AbWeekManager.loadTag(contextO);
                            // abTag is sent only when a tag is stored. semesterStart is left out
                            // when blank, and weekMode is always included with the tag.
                            if (tagLoadTag != null) {
                                abTagJson = new JSONObject();
                                abTagJson.put("refDate", tagLoadTag.refDate);
                                abTagJson.put("refType", tagLoadTag.refType);
                                abTagJson.put("refDay", tagLoadTag.refDay);
                                String semesterStart = tagLoadTag.semesterStart;
                                if (!(semesterStart == null || StringsKt.isBlank(semesterStart))) {
                                    abTagJson.put("semesterStart", semesterStart);
                                }
                                abTagJson.put("weekMode", AbWeekManager.getWeekMode(contextO));
                            } else {
                                abTagJson = null;
                            }
                            File logDir6 = FileLogger.logDir;
                            FileLogger.info(
                                    "MessageFragment",
                                    "开始向手环推送课表",
                                    "课程数量：" + length2);
                            // Large timetables are sent in chunks
                            messageFragment3.checkPermissions(
                                    node2,
                                    length2 > 30
                                            ? new SplitSyncTask(
                                                    messageFragment3,
                                                    jSONArray2,
                                                    abTagJson,
                                                    zIsChecked)
                                            : new PushTimetableTask(
                                                    messageFragment3,
                                                    jSONArray2,
                                                    abTagJson,
                                                    zIsChecked));
                            // The return skips the shared setText below, because textView is still
                            // null on this path.
                            return;
                        } else {
                            File logDir7 = FileLogger.logDir;
                            FileLogger.warn(
                                    "MessageFragment",
                                    "推送课表失败：本地无课表数据",
                                    null);
                            FragmentBinding fragmentBinding5 =
                                    messageFragment3.binding;
                            textView = fragmentBinding5.statusText;
                            str = "状态：本地尚未有课表，请先在「课程表」页编辑";
                        }
                    }
                    textView.setText(str);
                    break;
                case 3:
                    MessageFragment messageFragment4 = fragment;
                    Node node3 = messageFragment4.connectedNode;
                    if (node3 == null) {
                        FragmentBinding fragmentBinding6 =
                                messageFragment4.binding;
                        fragmentBinding6.statusText.setText(
                                "状态：请先搜索并连接设备");
                    } else {
                        FragmentBinding fragmentBinding7 =
                                messageFragment4.binding;
                        fragmentBinding7.statusText.setText(
                                "状态：尝试启动手环课程表应用...");
                        NodeApi nodeApi = messageFragment4.nodeApi;
                        // If nodeApi or any returned Task is null, the user sees only the "trying
                        // to launch" status.
                        if (nodeApi != null) {
                            Task taskLaunchWearApp = nodeApi.launchWearApp(node3.id, "/pages/main");
                            if (taskLaunchWearApp != null) {
                                // Listener kind 2 reports a launch success and kind 3 a launch
                                // failure. The failure listener is attached to the task returned
                                // by addOnSuccessListener.
                                Task taskAddOnSuccessListener =
                                        taskLaunchWearApp.addOnSuccessListener(
                                                new DeviceTaskListener(
                                                        messageFragment4,
                                                        2));
                                if (taskAddOnSuccessListener != null) {
                                    taskAddOnSuccessListener.addOnFailureListener(
                                            new DeviceTaskListener(
                                                    messageFragment4,
                                                    3));
                                }
                            }
                        }
                    }
                    break;
                default:
                    MessageFragment messageFragment5 = fragment;
                    Intent intent = new Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse(
                                            "https://downloads.example/class/class.rpk"));
                    // setFlags replaces any flags already set on the intent.
                    intent.setFlags(268435456);
                    messageFragment5.startActivity(intent);
                    break;
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown as is, so JSONException from put is not wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public TimetableClickListener(MessageFragment messageFragment, int i2) {
        this.action = i2;
        this.fragment = messageFragment;
    }

    // Rethrows any throwable, including the checked JSONException, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

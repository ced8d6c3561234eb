package app.timetable;

import android.content.Context;

import androidx.fragment.app.Fragment;

import databinding.FragmentBinding;

import com.belteria.syclass.ui.message.MessageFragment;
import com.belteria.syclass.ui.settings.SettingsFragment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AbWeekManager;
import app.util.FileLogger;

import app.wear.MessageCenter;
import com.belteria.syclass.widget.CourseWidgets;

/**
 * Routes one JSON message from the watch to the fragment picked by kind. Every failure inside the
 * try is logged and shown, and nothing is thrown to the caller.
 */
public final class WearMessageHandler implements MessageCenter.MessageListener {

    // 0: the fragment is a MessageFragment, otherwise a SettingsFragment
    public final int kind;
    public final Fragment fragment;

    @Override // app.wear.MessageCenter.MessageListener
    public final void onMessage(String str) {
        // Kind 0 handles every message type. Any other kind reacts only to "logsData" and ignores
        // everything else silently.
        switch (this.kind) {
            case 0:
                // This cast is outside the try. If kind and the fragment's class do not match, a
                // ClassCastException reaches the caller.
                MessageFragment messageFragment = (MessageFragment) this.fragment;
                FileLogger.info(
                        "MessageFragment", "收到手环消息(经由中心)", str);
                try {
                    FileLogger.info(
                            "MessageFragment", "收到手环原始消息", str);
                    JSONObject jSONObject = new JSONObject(str);
                    String strOptString = jSONObject.optString("type");
                    FileLogger.info(
                            "MessageFragment", "处理手环消息", "type=" + strOptString);
                    // optString without a default returns an empty string for a missing "type", so
                    // such a message ends in the unknown-message branch below.
                    if (strOptString != null) {
                        // The hash only narrows the candidates; equals confirms the match. A
                        // string with a matching hash but different text falls through to the
                        // unknown-type handling.
                        int iHashCode = strOptString.hashCode();
                        if (iHashCode == 12707619) {
                            if (strOptString.equals("pushTimetableChunkAck")) {
                                MessageFragment.ChunkedPushSession chunkedPushSession =
                                        messageFragment.activeSession;
                                // An ack that arrives with no active session is logged and
                                // dropped. No session is created for it.
                                if (chunkedPushSession == null) {
                                    FileLogger.warn(
                                            "MessageFragment",
                                            "收到分片 ACK 但当前无活动会话",
                                            str);
                                    return;
                                } else {
                                    chunkedPushSession.onAck(jSONObject);
                                    return;
                                }
                            }
                        } else if (iHashCode == -1962439573) {
                            if (strOptString.equals("timetableData")) {
                                JSONArray jSONArrayOptJSONArray =
                                        jSONObject.optJSONArray("classes");
                                // A missing or non-array "classes" is treated as empty, so
                                // saveTimetableLocally still runs, with zero courses.
                                if (jSONArrayOptJSONArray == null) {
                                    jSONArrayOptJSONArray = new JSONArray();
                                }
                                JSONObject jSONObjectOptJSONObject =
                                        jSONObject.optJSONObject("abTag");
                                FileLogger.info(
                                        "MessageFragment",
                                        "收到课表数据",
                                        "课程数量：" + jSONArrayOptJSONArray.length());
                                messageFragment.saveTimetableLocally(jSONArrayOptJSONArray);
                                // abTag is optional. When it is absent, the AB-week settings are
                                // not touched here.
                                if (jSONObjectOptJSONObject != null) {
                                    AbWeekManager abWeekManager = AbWeekManager.INSTANCE;
                                    Context contextO = messageFragment.requireContext();
                                    abWeekManager.getClass();
                                    AbWeekManager.importFromJson(
                                            contextO, jSONObjectOptJSONObject);
                                }
                                CourseWidgets.refreshAll(messageFragment.requireContext());
                                FragmentBinding fragmentBinding =
                                        messageFragment.binding;
                                fragmentBinding.statusText.setText(
                                        "状态：已从手环同步课表到本地");
                                return;
                            }
                        } else if (iHashCode == 32653427) {
                            if (strOptString.equals("timetableStatus")) {
                                String strOptString2 =
                                        jSONObject.optString("phase", "unknown");
                                FileLogger.info(
                                        "MessageFragment",
                                        "收到课表状态消息",
                                        "phase="
                                                + strOptString2
                                                + ", raw="
                                                + str);
                                FragmentBinding fragmentBinding2 =
                                        messageFragment.binding;
                                // Phase "start" gets a fixed text. Any other phase, including the
                                // "unknown" default, is shown as received.
                                fragmentBinding2.statusText.setText(
                                        "start".equals(strOptString2)
                                                ? "状态：手环已开始处理课表请求..."
                                                : "状态：手环课表状态："
                                                        + strOptString2);
                                return;
                            }
                        } else if (iHashCode == 96784904) {
                            if (strOptString.equals("error")) {
                                String strOptString3 = jSONObject.optString("code");
                                String strOptString4 =
                                        jSONObject.optString("message");
                                FileLogger.error(
                                        "MessageFragment",
                                        "手环返回错误",
                                        "code="
                                                + strOptString3
                                                + ", msg="
                                                + strOptString4);
                                FragmentBinding fragmentBinding3 =
                                        messageFragment.binding;
                                fragmentBinding3.statusText.setText(
                                        "NOT_ACTIVATED".equals(strOptString3)
                                                ? "状态：应用未激活，拒绝访问"
                                                : "状态：手环返回错误：" + strOptString4);
                                MessageFragment.ChunkedPushSession chunkedPushSession2 =
                                        messageFragment.activeSession;
                                // Only NOT_ACTIVATED aborts and clears a running chunked push.
                                // Other error codes leave the session running.
                                if (chunkedPushSession2 != null
                                        && "NOT_ACTIVATED".equals(strOptString3)) {
                                    chunkedPushSession2.abort("应用未激活");
                                    messageFragment.activeSession = null;
                                    return;
                                }
                                return;
                            }
                        } else if (iHashCode == 1104452419) {
                            if (strOptString.equals("pushTimetableChunkResult")) {
                                MessageFragment.ChunkedPushSession chunkedPushSession3 =
                                        messageFragment.activeSession;
                                if (chunkedPushSession3 == null) {
                                    FileLogger.warn(
                                            "MessageFragment",
                                            "收到分片同步结果但当前无活动会话",
                                            str);
                                    return;
                                } else {
                                    chunkedPushSession3.onResult(jSONObject);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached for any type not matched above. "logsData" belongs to the settings
                    // handler, so here it is ignored without a warning. Anything else is shown raw
                    // in the status line.
                    if (!"logsData".equals(strOptString)) {
                        FileLogger.warn(
                                "MessageFragment", "收到未知类型消息", str);
                        FragmentBinding fragmentBinding4 =
                                messageFragment.binding;
                        fragmentBinding4.statusText.setText(
                                "状态：收到未知消息：" + str);
                        return;
                    }
                    return;
                } catch (Exception e2) {
                    File logDir2 = FileLogger.logDir;
                    FileLogger.error(
                            "MessageFragment", "解析手环消息失败", e2);
                    FragmentBinding fragmentBinding5 =
                            messageFragment.binding;
                    fragmentBinding5.statusText.setText("状态：解析手环消息失败");
                    return;
                }
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                try {
                    JSONObject jSONObject2 = new JSONObject(str);
                    // Messages of other types, and malformed JSON, never reach onLogsReceived.
                    if ("logsData".equals(jSONObject2.optString("type"))) {
                        File logDir3 = FileLogger.logDir;
                        FileLogger.info(
                                "SettingsFragment", "收到手环日志消息(经由中心)", null);
                        settingsFragment.onLogsReceived(jSONObject2);
                    }
                    return;
                } catch (Exception e3) {
                    File logDir4 = FileLogger.logDir;
                    FileLogger.error(
                            "SettingsFragment", "解析手环日志消息失败", e3);
                    return;
                }
        }
    }

    /**
     * kind decides how onMessage casts the fragment, so it must match the fragment's actual class.
     */
    public WearMessageHandler(int i2, Fragment n_2Var) {
        this.kind = i2;
        this.fragment = n_2Var;
    }
}

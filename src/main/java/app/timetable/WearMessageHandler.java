/*
 * Routes JSON messages from MessageCenter to a fragment chosen by kind. For kind 0, the message is
 * parsed and dispatched on its type field. Chunk acknowledgements and results go to the fragment's
 * activeSession. timetableData is saved locally, its A/B tag is imported and widgets are
 * refreshed. Status and error messages update the status text, and unknown types are shown raw.
 * Other kinds pass only logsData messages to SettingsFragment.onLogsReceived. Parse failures are
 * logged and never thrown.
 */
package app.timetable;


import androidx.fragment.app.Fragment;


import com.belteria.syclass.ui.message.MessageFragment;
import com.belteria.syclass.ui.settings.SettingsFragment;


import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AbWeekManager;
import app.util.FileLogger;

import app.wear.MessageCenter;
import com.belteria.syclass.widget.CourseWidgets;

public final class WearMessageHandler implements MessageCenter.MessageListener {

    // 0: the fragment is a MessageFragment, otherwise a SettingsFragment
    public final int kind;
    public final Fragment fragment;

    @Override // app.wear.MessageCenter.MessageListener
    public final void onMessage(String message) {
        switch (this.kind) {
            case 0:
                // The cast sits outside the try, so kind 0 must be constructed with a
                // MessageFragment.
                MessageFragment messageFragment = (MessageFragment) this.fragment;
                FileLogger.info(
                        "MessageFragment", "收到手环消息(经由中心)", message);
                try {
                    FileLogger.info(
                            "MessageFragment", "收到手环原始消息", message);
                    JSONObject json = new JSONObject(message);
                    // optString returns an empty string for a missing type, so the null check
                    // always passes. A missing type ends in the unknown-message branch.
                    String type = json.optString("type");
                    FileLogger.info(
                            "MessageFragment", "处理手环消息", "type=" + type);
                    if (type != null) {
                        // Dispatches on the hash first, then confirms with equals. A hash match
                        // whose string differs falls through to the unknown-type check below.
                        int hash = type.hashCode();
                        if (hash == 12707619) {
                            if (type.equals("pushTimetableChunkAck")) {
                                MessageFragment.ChunkedPushSession session =
                                        messageFragment.activeSession;
                                // An acknowledgement that arrives with no session running is
                                // logged and dropped.
                                if (session == null) {
                                    FileLogger.warn(
                                            "MessageFragment",
                                            "收到分片 ACK 但当前无活动会话",
                                            message);
                                    return;
                                } else {
                                    session.onAck(json);
                                    return;
                                }
                            }
                        } else if (hash == -1962439573) {
                            if (type.equals("timetableData")) {
                                JSONArray classes =
                                        json.optJSONArray("classes");
                                // A missing classes array is treated as empty, so an empty
                                // timetable is saved.
                                if (classes == null) {
                                    classes = new JSONArray();
                                }
                                JSONObject abTag =
                                        json.optJSONObject("abTag");
                                FileLogger.info(
                                        "MessageFragment",
                                        "收到课表数据",
                                        "课程数量：" + classes.length());
                                messageFragment.saveTimetableLocally(classes);
                                // The A/B tag is imported only when the message carries one.
                                // Otherwise this handler leaves the stored tag untouched.
                                if (abTag != null) {
                                    AbWeekManager.importFromJson(
                                            messageFragment.requireContext(), abTag);
                                }
                                // Widgets are refreshed after both saves so they read the new
                                // data.
                                CourseWidgets.refreshAll(messageFragment.requireContext());
                                messageFragment.binding.statusText.setText(
                                        "状态：已从手环同步课表到本地");
                                return;
                            }
                        } else if (hash == 32653427) {
                            if (type.equals("timetableStatus")) {
                                String phase =
                                        json.optString("phase", "unknown");
                                FileLogger.info(
                                        "MessageFragment",
                                        "收到课表状态消息",
                                        "phase="
                                                + phase
                                                + ", raw="
                                                + message);
                                // Phase "start" gets a fixed message. Any other phase is shown as
                                // is, and a missing phase shows as "unknown".
                                messageFragment.binding.statusText.setText(
                                        "start".equals(phase)
                                                ? "状态：手环已开始处理课表请求..."
                                                : "状态：手环课表状态："
                                                        + phase);
                                return;
                            }
                        } else if (hash == 96784904) {
                            if (type.equals("error")) {
                                String code = json.optString("code");
                                String errorMessage =
                                        json.optString("message");
                                FileLogger.error(
                                        "MessageFragment",
                                        "手环返回错误",
                                        "code="
                                                + code
                                                + ", msg="
                                                + errorMessage);
                                messageFragment.binding.statusText.setText(
                                        "NOT_ACTIVATED".equals(code)
                                                ? "状态：应用未激活，拒绝访问"
                                                : "状态：手环返回错误：" + errorMessage);
                                MessageFragment.ChunkedPushSession session =
                                        messageFragment.activeSession;
                                // Only NOT_ACTIVATED aborts and clears the active session. Other
                                // error codes leave a running chunked push in place.
                                if (session != null
                                        && "NOT_ACTIVATED".equals(code)) {
                                    session.abort("应用未激活");
                                    messageFragment.activeSession = null;
                                    return;
                                }
                                return;
                            }
                        } else if (hash == 1104452419) {
                            if (type.equals("pushTimetableChunkResult")) {
                                MessageFragment.ChunkedPushSession session =
                                        messageFragment.activeSession;
                                if (session == null) {
                                    FileLogger.warn(
                                            "MessageFragment",
                                            "收到分片同步结果但当前无活动会话",
                                            message);
                                    return;
                                } else {
                                    session.onResult(json);
                                    return;
                                }
                            }
                        }
                    }
                    // logsData is accepted without any action in this branch. The SettingsFragment
                    // kind handles it.
                    if (!"logsData".equals(type)) {
                        FileLogger.warn(
                                "MessageFragment", "收到未知类型消息", message);
                        messageFragment.binding.statusText.setText(
                                "状态：收到未知消息：" + message);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    FileLogger.error(
                            "MessageFragment", "解析手环消息失败", e);
                    messageFragment.binding.statusText.setText("状态：解析手环消息失败");
                    return;
                }
            default:
                // Any kind other than 0 assumes the fragment is a SettingsFragment. The cast is
                // outside the try.
                SettingsFragment settingsFragment = (SettingsFragment) this.fragment;
                try {
                    JSONObject json = new JSONObject(message);
                    // Messages of any other type are ignored without logging.
                    if ("logsData".equals(json.optString("type"))) {
                        FileLogger.info(
                                "SettingsFragment", "收到手环日志消息(经由中心)", null);
                        settingsFragment.onLogsReceived(json);
                    }
                    return;
                } catch (Exception e) {
                    FileLogger.error(
                            "SettingsFragment", "解析手环日志消息失败", e);
                    return;
                }
        }
    }

    public WearMessageHandler(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}

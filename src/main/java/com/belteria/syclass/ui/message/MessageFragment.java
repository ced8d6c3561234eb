/*
 * Runs the phone side of syncing a course timetable with a wearable. It finds connected devices,
 * checks and requests device permissions, and pushes course data in chunks, where each step waits
 * for its own reply. A ChunkedPushSession holds the chunk list and an int phase. Each send sets
 * the phase, sends a JSON message through MessageCenter and arms a 10-second main-looper timer.
 * Incoming ACKs or results move the phase on only when the session id, phase and chunk index
 * match. The binding, activeSession and the wearable clients are state shared between the session
 * and the lifecycle methods, and a helper stores a JSON array as timetable.json and then refreshes
 * the widgets.
 */
package com.belteria.syclass.ui.message;

import app.timetable.DeviceTaskListener;
import app.timetable.PermissionCheckListener;
import app.timetable.PermissionResultListener;
import app.timetable.TimetableClickListener;
import app.timetable.WearMessageHandler;
import app.util.AbWeekManager;
import app.util.FileLogger;
import app.util.ThemeColors;
import app.wear.MessageTask;
import app.wear.MessageCenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;


import databinding.FragmentMessageBinding;

import com.google.android.material.button.MaterialButton;
import com.xiaomi.xms.wearable.Wearable;
import com.xiaomi.xms.wearable.auth.AuthApi;
import com.xiaomi.xms.wearable.auth.Permission;
import com.xiaomi.xms.wearable.node.Node;
import com.xiaomi.xms.wearable.node.NodeApi;
import com.xiaomi.xms.wearable.tasks.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.viewbinding.ViewBindings;
import com.belteria.syclass.widget.CourseWidgets;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/**
 * 手环通信 Fragment。
 *
 * 分片推送协议：
 *   1. chunkStart      手机 → 手环 (携带 total 分片数、totalClasses、autoAddBreaks、weekMode、abTag)
 *   2. start ACK       手环 → 手机
 *   3. chunkPart xN    手机 → 手环 (每片等待 part ACK)
 *   4. chunkFinish     手机 → 手环 (携带 total、totalClasses)
 *   5. Result          手环 → 手机
 */
public final class MessageFragment extends Fragment {

    // ── Fragment View Binding ─────────────────────────────────────────────────
    public FragmentMessageBinding binding;

    // ── Wear API ──────────────────────────────────────────────────────────────
    public NodeApi nodeApi;
    public AuthApi authApi;
    public Node connectedNode;
    /**
     * Cached flag read by checkPermissions; while it is true, onGranted runs at once and no
     * permission check is started.
     */
    public boolean permissionGranted;

    // ── 分片会话管理 ──────────────────────────────────────────────────────────
    public ChunkedPushSession activeSession;

    /**
     * Created once per fragment, so onStop removes the same instance that onStart added to
     * MessageCenter.listeners.
     */
    public final WearMessageHandler messageHandler = new WearMessageHandler(0, this);

    // ════════════════════════════════════════════════════════════════════════
    //  分片推送会话
    // ════════════════════════════════════════════════════════════════════════

    /**
     * 分片推送阶段常量及其名称。
     */
    public static final class PushPhase {
        /**
         * Phases are plain ints stored in ChunkedPushSession.phase, so a new session starts at 0,
         * INITIAL, which phaseName reports as IDLE. Only the three WAIT_ phases are resent by
         * onTimeout.
         */
        static final int INITIAL                        = 0;
        static final int WAIT_START_ACK                 = 1;
        static final int WAIT_CHUNK_ACK                 = 2;
        static final int WAIT_FINISH_RESULT             = 3;
        static final int DONE                           = 4;
        static final int FAILED                         = 5;

        /**
         * Maps a phase to a label for log lines. Any other int gives a label instead of failing;
         * for example, 9 gives UNKNOWN(9).
         */
        public static final String phaseName(int phase) {
            switch (phase) {
                case INITIAL:                    return "IDLE";
                case WAIT_START_ACK:             return "WAIT_START_ACK";
                case WAIT_CHUNK_ACK:             return "WAIT_CHUNK_ACK";
                case WAIT_FINISH_RESULT:         return "WAIT_FINISH_RESULT";
                case DONE:                             return "DONE";
                case FAILED:                          return "FAILED";
                default:                               return "UNKNOWN(" + phase + ")";
            }
        }
    }

    /**
     * 分片推送会话：按 chunkStart → chunkPart → chunkFinish 顺序发送，并处理手环的 ACK 与结果。
     */
    public final class ChunkedPushSession {
        /**
         * Each incoming ACK and Result is checked against this id, so replies that belong to
         * another session are dropped.
         */
        public final String sessionId;
        /**
         * Each element is sent as the classes of one chunkPart, indexed by list position. The list
         * must not be empty, because a start ACK leads straight to sendChunkPart(0) and
         * chunks.get(0).
         */
        public final List<JSONArray> chunks;
        public final boolean autoAddBreaks;
        public final JSONObject extraTag;
        /**
         * Sent in both chunkStart and chunkFinish. It is also the count shown when a successful
         * Result carries no count.
         */
        public final int totalClasses;
        public final String logTag;

        /**
         * Timers run on the main looper, so onTimeout and the resends it makes happen on the UI
         * thread, where showStatus touches views.
         */
        public final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * phase, chunkIndex and retryCount describe the one outstanding message. chunkIndex is the
         * part index that onAck expects echoed back, and retryCount is reset to zero by each
         * accepted ACK.
         */
        public int phase;
        public int chunkIndex;
        public int retryCount;

        /** 手机判定 finish 结果无效后的主动重发次数 */
        public int resendCount;

        /**
         * Holds the only pending timer, so cancelTimeout can remove it; it is null when no timer
         * is armed.
         */
        public MessageTask timeoutTask;

        /**
         * The list is stored as given, not copied. phase stays 0 (INITIAL) until sendChunkStart is
         * called.
         */
        public ChunkedPushSession(String sessionId, ArrayList<JSONArray> chunks,
                                  boolean autoAddBreaks, JSONObject extraTag, int totalClasses) {
            this.sessionId       = sessionId;
            this.chunks          = chunks;
            this.autoAddBreaks   = autoAddBreaks;
            this.extraTag        = extraTag;
            this.totalClasses    = totalClasses;
            this.logTag          = "ChunkedPush";
        }

        /** 取消超时定时器 */
        public final void cancelTimeout() {
            // Removing the stored instance drops only this session's timer. Clearing the field
            // stops a later cancel from acting on a stale task.
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
            timeoutTask = null;
        }

        /** 展示状态文本，界面已销毁时忽略 */
        public final void showStatus(final String text) {
            try {
                // binding is the outer fragment's field and becomes null in onDestroyView. Any
                // exception from setText is swallowed, so a status update cannot break the
                // protocol step that called it.
                if (binding != null && binding.statusText != null) {
                    binding.statusText.setText(text);
                }
            } catch (Exception e) { }
        }

        /** 发送 chunkStart */
        public final void sendChunkStart() {
            try {
                // The phase is set before sending, so an ACK that arrives at once is already
                // accepted. chunkIndex goes back to 0 because this method also starts every start
                // retry and every full resend round from onResult.
                phase = PushPhase.WAIT_START_ACK;
                chunkIndex = 0;
                // The message is rebuilt on each call, so a retry reads the week mode afresh.
                // requireContext needs the fragment to be attached and throws
                // IllegalStateException otherwise.
                JSONObject msg = new JSONObject();
                msg.put("type", "pushTimetableChunkStart");
                msg.put("sessionId", sessionId);
                msg.put("total", chunks.size());
                msg.put("totalClasses", totalClasses);
                msg.put("autoAddBreaks", autoAddBreaks);
                // abTag is left out entirely when there is no extra tag, rather than being sent as
                // null.
                if (extraTag != null) msg.put("abTag", extraTag);
                // 传输单双周模式
                msg.put("weekMode", AbWeekManager.getWeekMode(MessageFragment.this.requireContext()));
                FileLogger.info(logTag, "发送 chunkStart",
                        "sessionId=" + sessionId + ", total=" + chunks.size() + ", classes=" + totalClasses);
                showStatus("状态：开始分片同步（共" + chunks.size() + "片，" + totalClasses + " 条课程）...");
                MessageCenter.send(msg);
                // The timer is armed only after the send call returns. If building the JSON fails,
                // the exception propagates and no timer is set, although the phase has already
                // changed.
                scheduleTimeout();
            } catch (JSONException e) {
                // The throw keyword only satisfies the compiler. sneakyThrow itself throws the
                // original JSONException, so no value is ever returned.
                throw sneakyThrow(e);
            }
        }

        /** 调度超时定时器 */
        public final void scheduleTimeout() {
            // Cancelling first keeps at most one timer pending, so a resend never leaves an older
            // 10-second deadline that would trigger a second retry.
            cancelTimeout();
            timeoutTask = new MessageTask(1, this);
            // 10000 ms is the wait for each single reply: the start ACK, one part ACK, or the
            // finish Result.
            handler.postDelayed(timeoutTask, 10000L);
        }

        // ── 发送方法 ──────────────────────────────────────────────────────────

        /** 发送 chunkPart */
        public final void sendChunkPart(int index) {
            try {
                // Phase and chunkIndex are set before sending, so onAck can match the reply index
                // against the part just sent and onTimeout can resend that same part.
                phase = PushPhase.WAIT_CHUNK_ACK;
                chunkIndex = index;
                JSONObject msg = new JSONObject();
                msg.put("type", "pushTimetableChunkPart");
                msg.put("sessionId", sessionId);
                msg.put("index", index);
                msg.put("total", chunks.size());
                // Each part carries the whole JSONArray at its index. total is the number of
                // chunks, while count in the log is the length of this chunk's array.
                msg.put("classes", chunks.get(index));
                FileLogger.info(logTag, "发送 chunkPart",
                        "sessionId=" + sessionId + ", index=" + index + "/" + chunks.size()
                                + ", count=" + chunks.get(index).length());
                // Shown one-based, so index 0 of 3 chunks reads 1/3.
                showStatus("状态：发送分片 " + (index + 1) + "/" + chunks.size() + " ...");
                MessageCenter.send(msg);
                scheduleTimeout();
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        /** 发送 chunkFinish */
        public final void sendChunkFinish() {
            try {
                // Once the phase is WAIT_FINISH_RESULT, onAck rejects start and part ACKs, and
                // only onResult can move the session on.
                phase = PushPhase.WAIT_FINISH_RESULT;
                JSONObject msg = new JSONObject();
                msg.put("type", "pushTimetableChunkFinish");
                msg.put("sessionId", sessionId);
                msg.put("total", chunks.size());
                msg.put("totalClasses", totalClasses);
                FileLogger.info(logTag, "发送 chunkFinish", "sessionId=" + sessionId);
                showStatus("状态：等待手环解析课表...");
                MessageCenter.send(msg);
                scheduleTimeout();
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        }

        /**
         * 处理超时，支持重试。
         * 重试时根据当前阶段重新发送对应的数据包或 finish。
         */
        public final void onTimeout(String reason) {
            // retryCount is reset only by accepted ACKs, so a step that never gets one is sent at
            // most four times: the first send plus three retries. For example, three timeouts
            // while waiting for part 2 resend part 2 three times, and the fourth ends the session
            // here.
            if (retryCount >= 3) {
                FileLogger.error(logTag, "单步重试已达上限，会话失败",
                        "sessionId=" + sessionId + ", phase=" + PushPhase.phaseName(phase) + ", reason=" + reason);
                phase = PushPhase.FAILED;
                cancelTimeout();
                showStatus("状态：同步失败（" + reason + "）");
                // 超时失败时清理 activeSession
                if (activeSession == ChunkedPushSession.this) {
                    activeSession = null;
                }
                return;
            }
            // The increment happens before the phase switch, so a timeout in a phase that cannot
            // be resent still uses up a retry.
            retryCount++;
            showStatus("状态：超时重试（第" + retryCount + " 次，" + reason + "）...");

            // Each case calls the same send method as the original step, and that method arms a
            // new timer. The default case (INITIAL, DONE, FAILED) sends nothing and arms no timer,
            // so waiting simply stops.
            switch (phase) {
                case PushPhase.WAIT_START_ACK:
                    sendChunkStart();
                    break;
                case PushPhase.WAIT_CHUNK_ACK:
                    sendChunkPart(chunkIndex);
                    break;
                case PushPhase.WAIT_FINISH_RESULT:
                    sendChunkFinish();
                    break;
                default:
                    FileLogger.warn(logTag, "当前阶段不可重试", "phase=" + PushPhase.phaseName(phase));
                    break;
            }
        }

        // ── 接收处理 ──────────────────────────────────────────────────────────

        /** 处理 Ack 消息：根据 phase 区分 chunkStart Ack 和 chunkPart Ack */
        public final void onAck(JSONObject ack) {
            // optString returns a default instead of throwing when a key is absent, so a malformed
            // ACK is logged and ignored rather than crashing the handler.
            String sid = ack.optString("sessionId");
            if (!sessionId.equals(sid)) {
                FileLogger.warn(logTag, "ACK 会话不匹配，忽略", ack.toString());
                return;
            }

            String ackPhase = ack.optString("phase");

            // ok=false：手环报错，按超时流程重试
            if (!ack.optBoolean("ok", true)) {
                // A missing ok field counts as true, so only an explicit false takes this path. It
                // spends one retry and resends the current step at once, before the ACK's phase is
                // compared with the session's phase.
                String msg = ack.optString("message", "");
                FileLogger.warn(logTag, "手环返回 ACK 失败", "phase=" + ackPhase + ", msg=" + msg);
                onTimeout("手环报错：" + msg);
                return;
            }

            // A start ACK is valid only while one is awaited. A duplicate start ACK that arrives
            // after part 0 has been sent is dropped, so it cannot restart the parts.
            if ("start".equals(ackPhase)) {
                if (phase != PushPhase.WAIT_START_ACK) {
                    FileLogger.warn(logTag, "状态不匹配的 start ACK，忽略",
                            "phase=" + PushPhase.phaseName(phase));
                    return;
                }
                // 合法 Ack：清除超时、重置重试计数
                cancelTimeout();
                retryCount = 0;
                // 收到 start Ack，发送第一个 chunkPart
                sendChunkPart(0);

            } else if ("part".equals(ackPhase)) {
                if (phase != PushPhase.WAIT_CHUNK_ACK) {
                    FileLogger.warn(logTag, "状态不匹配的 part ACK，忽略",
                            "phase=" + PushPhase.phaseName(phase));
                    return;
                }
                // When index is absent, -1 is used; it never equals chunkIndex, which is at least
                // 0, so such an ACK is dropped. A stale ACK for an earlier part is dropped too,
                // and the pending timer keeps running.
                int ackIndex = ack.optInt("index", -1);
                if (ackIndex != chunkIndex) {
                    FileLogger.warn(logTag, "ACK 分片序号不匹配",
                            "expected=" + chunkIndex + ", got=" + ackIndex);
                    return;
                }
                // 合法 Ack：清除超时、重置重试计数
                cancelTimeout();
                retryCount = 0;
                // Example with three chunks: ACK index 0 sends part 1, and index 1 sends part 2.
                // Index 2 gives next = 3, which equals the size, so chunkFinish follows.
                int next = ackIndex + 1;
                if (next < chunks.size()) {
                    sendChunkPart(next);
                } else {
                    // 全部分片已发完，发送 finish
                    sendChunkFinish();
                }

            } else {
                // An unknown phase is only logged. The pending timer stays in place, so the step
                // is still retried if no valid ACK follows.
                FileLogger.warn(logTag, "未知 ACK phase", ackPhase);
            }
        }

        /** 处理最终解析结果 */
        public final void onResult(JSONObject reply) {
            String sid = reply.optString("sessionId");
            if (!sessionId.equals(sid)) {
                FileLogger.warn(logTag, "Result 会话不匹配，忽略", reply.toString());
                return;
            }
            // A Result is accepted only after chunkFinish. One that arrives earlier is ignored and
            // leaves the current step and its timer untouched.
            if (phase != PushPhase.WAIT_FINISH_RESULT) {
                FileLogger.warn(logTag, "状态不匹配的 Result，忽略",
                        "phase=" + PushPhase.phaseName(phase));
                return;
            }
            // The timer is stopped before either outcome. Each branch then either ends the session
            // or starts a new round, which arms its own timer.
            cancelTimeout();
            // A reply without a success field counts as a failure. On success, count falls back to
            // totalClasses when the reply omits it.
            boolean success = reply.optBoolean("success", false);
            if (success) {
                int count = reply.optInt("count", totalClasses);
                phase = PushPhase.DONE;
                FileLogger.info(logTag, "分片同步完成", "sessionId=" + sessionId + ", count=" + count
                    + ", 重传次数=" + resendCount);
                showStatus("状态：同步成功 ✓ 共 " + count + " 条课程");
                // As in onTimeout, activeSession is cleared only while it still refers to this
                // instance.
                if (activeSession == ChunkedPushSession.this) {
                    activeSession = null;
                }
            } else {
                String msg = reply.optString("message", "未知错误");
                FileLogger.warn(logTag, "手环解析失败", "sessionId=" + sessionId + ", msg=" + msg);
                // finish 结果无效则自动重传整轮
                if (resendCount < 3) {
                    resendCount++;
                    FileLogger.info(logTag, "解析失败，重新整轮发送",
                        "次数=" + resendCount);
                    showStatus("状态：手环解析失败，重新发送（第" + resendCount + " 次）...");
                    sendChunkStart();      // 重新发送 chunkStart
                } else {
                    phase = PushPhase.FAILED;
                    FileLogger.error(logTag, "分片同步最终失败",
                        "sessionId=" + sessionId + ", msg=" + msg);
                    showStatus("状态：同步失败：" + msg);
                    if (activeSession == ChunkedPushSession.this) {
                        activeSession = null;
                    }
                }
            }
        }

        /** 中止会话 */
        public final void abort(String reason) {
            // abort only stops the timer and marks the session FAILED; it leaves activeSession to
            // the caller. Later replies cause no further sends, because the start, part and Result
            // paths are rejected in this phase and onTimeout has no case for FAILED.
            FileLogger.warn(logTag, "中止分片同步会话", "sessionId=" + sessionId + ", reason=" + reason);
            cancelTimeout();
            phase = PushPhase.FAILED;
            showStatus("状态：分片同步已中止（" + reason + "）");
        }

        /** 不经声明地重新抛出受检异常 */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so the original checked exception
            // is thrown unchanged. The declared RuntimeException return type only lets callers
            // write throw sneakyThrow(e).
            throw (T) thrown;
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  生命周期
    // ════════════════════════════════════════════════════════════════════════

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The wearable clients and MessageCenter receive the application context rather than the
        // passed-in context.
        Context appCtx = context.getApplicationContext();
        // Both clients are created at attach time, so they exist before onViewCreated calls
        // findConnectedNodes, which reads nodeApi.
        nodeApi = Wearable.getNodeApi(appCtx);
        authApi = Wearable.getAuthApi(appCtx);
        MessageCenter.init(appCtx);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is bound by hand. Each required child is looked up in turn, and missingId holds
        // the ID currently being checked, so a missing view makes the exception below name that
        // view.
        View view = inflater.inflate(com.belteria.syclass.R.layout.fragment_message, container, false);
        int missingId = com.belteria.syclass.R.id.btnInstallQuickApp;
        MaterialButton btnInstallQuickApp = ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.btnInstallQuickApp);
        if (btnInstallQuickApp != null) {
            missingId = com.belteria.syclass.R.id.btnLaunchWearApp;
            MaterialButton btnLaunchWearApp = ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.btnLaunchWearApp);
            if (btnLaunchWearApp != null) {
                missingId = com.belteria.syclass.R.id.btnPullTimetable;
                Button btnPullTimetable = ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.btnPullTimetable);
                if (btnPullTimetable != null) {
                    missingId = com.belteria.syclass.R.id.btnPushTimetable;
                    MaterialButton btnPushTimetable = ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.btnPushTimetable);
                    if (btnPushTimetable != null) {
                        missingId = com.belteria.syclass.R.id.btnRefreshDevice;
                        Button btnRefreshDevice = ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.btnRefreshDevice);
                        if (btnRefreshDevice != null) {
                            missingId = com.belteria.syclass.R.id.layoutSyncActions;
                            // layoutSyncActions, layoutWearAppActions, tvDeviceTitle and the two
                            // section titles are only checked for presence; they are not passed to
                            // the binding.
                            if (ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.layoutSyncActions) != null) {
                                missingId = com.belteria.syclass.R.id.layoutWearAppActions;
                                if (ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.layoutWearAppActions) != null) {
                                    missingId = com.belteria.syclass.R.id.switchAutoAddBreaks;
                                    SwitchCompat switchAutoAddBreaks = ViewBindings.findChildViewById(view,
                                            com.belteria.syclass.R.id.switchAutoAddBreaks);
                                    if (switchAutoAddBreaks != null) {
                                        missingId = com.belteria.syclass.R.id.tvCurrentDevice;
                                        TextView tvCurrentDevice = ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.tvCurrentDevice);
                                        if (tvCurrentDevice != null) {
                                            missingId = com.belteria.syclass.R.id.tvDeviceTitle;
                                            if (ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.tvDeviceTitle) != null) {
                                                missingId = com.belteria.syclass.R.id.tvStatus;
                                                TextView tvStatus = ViewBindings.findChildViewById(view, com.belteria.syclass.R.id.tvStatus);
                                                if (tvStatus != null) {
                                                    missingId = com.belteria.syclass.R.id.tvSyncSectionTitle;
                                                    if (ViewBindings.findChildViewById(view,
                                                            com.belteria.syclass.R.id.tvSyncSectionTitle) != null) {
                                                        missingId = com.belteria.syclass.R.id.tvWearAppSectionTitle;
                                                        if (ViewBindings.findChildViewById(view,
                                                                com.belteria.syclass.R.id.tvWearAppSectionTitle) != null) {
                                                            // The root of fragment_message must be a ScrollView;
                                                            // any other root type fails this cast with
                                                            // ClassCastException.
                                                            ScrollView root = (ScrollView) view;
                                                            binding = new FragmentMessageBinding(root, btnInstallQuickApp,
                                                                    btnLaunchWearApp, btnPullTimetable, btnPushTimetable,
                                                                    btnRefreshDevice, switchAutoAddBreaks, tvCurrentDevice,
                                                                    tvStatus);
                                                            return root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null. getResourceName turns that ID into
        // its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Each button gets its own TimetableClickListener, told apart by the int passed with the
        // fragment, from 0 to 4.
        binding.btnRefreshDevice.setOnClickListener(new TimetableClickListener(this, 0));
        binding.btnPullTimetable.setOnClickListener(new TimetableClickListener(this, 1));
        binding.btnPushTimetable.setOnClickListener(new TimetableClickListener(this, 2));
        binding.btnLaunchWearApp.setOnClickListener(new TimetableClickListener(this, 3));
        binding.btnInstallQuickApp.setOnClickListener(new TimetableClickListener(this, 4));
        // Colours are applied here and again on every onResume.
        updateButtons();
        // Must run after onCreateView() has set the binding, because the search writes to tvStatus without a
        // null check.
        findConnectedNodes();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration here must stay paired with the removal in onStop(), so the handler gets messages
        // only between those two calls.
        MessageCenter.listeners.add(messageHandler);
        MessageCenter.ensureConnected();
    }

    @Override
    public final void onStop() {
        super.onStop();
        MessageCenter.listeners.remove(messageHandler);
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateButtons();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The session is aborted before binding is cleared, so its last status text still reaches
        // the view. Removing its timer stops any later resends.
        if (activeSession != null) {
            activeSession.abort("Fragment 销毁");
        }
        activeSession = null;
        binding = null;
    }

    // ════════════════════════════════════════════════════════════════════════
    //  设备与权限
    // ════════════════════════════════════════════════════════════════════════

    /**
     * 搜索已连接的穿戴设备，结果由 DeviceTaskListener 处理。
     */
    public final void findConnectedNodes() {
        FileLogger.info("MessageFragment", "开始搜索已连接设备", null);
        binding.statusText.setText("状态：正在搜索已连接设备...");
        // If nodeApi is null, only the status text changes. The search needs onAttach to have run
        // first.
        NodeApi api = nodeApi;
        if (api != null) {
            // Each Task is null-checked. The success and failure listeners are the same class with
            // codes 0 and 1, and the failure listener is chained on the task that
            // addOnSuccessListener returns.
            Task connectedNodes = api.getConnectedNodes();
            if (connectedNodes != null) {
                Task task = connectedNodes.addOnSuccessListener(new DeviceTaskListener(this, 0));
                if (task != null) {
                    task.addOnFailureListener(new DeviceTaskListener(this, 1));
                }
            }
        }
    }

    /**
     * 检查设备权限；已授权时直接执行 onGranted。
     */
    public final void checkPermissions(Node node, Function0<Unit> onGranted) {
        if (permissionGranted) {
            onGranted.invoke();
            return;
        }
        // The check covers DEVICE_MANAGER and NOTIFY, the same two permissions that
        // requestPermissions asks for.
        Permission[] permissions = {Permission.DEVICE_MANAGER, Permission.NOTIFY};
        binding.statusText.setText("状态：检查权限中...");
        AuthApi api = authApi;
        if (api != null) {
            // node.id is read without a null check, so node must not be null. onGranted is handed
            // to both PermissionCheckListener instances together with the node.
            Task task = api.checkPermissions(node.id, permissions);
            if (task != null) {
                Task next = task.addOnSuccessListener(new PermissionCheckListener(this, onGranted, node));
                if (next != null) {
                    next.addOnFailureListener(new PermissionCheckListener(this, node, onGranted));
                }
            }
        }
    }

    /**
     * 向设备请求 DEVICE_MANAGER 与 NOTIFY 权限。
     */
    public final void requestPermissions(Node node, Function0<Unit> onGranted) {
        binding.statusText.setText("状态：请求穿戴权限中...");
        AuthApi api = authApi;
        if (api != null) {
            // On success, onGranted goes to PermissionResultListener. On failure,
            // DeviceTaskListener handles it with code 4, the same class used for the device
            // search.
            Task task = api.requestPermission(node.id, Permission.DEVICE_MANAGER, Permission.NOTIFY);
            if (task != null) {
                Task next = task.addOnSuccessListener(new PermissionResultListener(0, this, onGranted));
                if (next != null) {
                    next.addOnFailureListener(new DeviceTaskListener(this, 4));
                }
            }
        }
    }

    // ════════════════════════════════════════════════════════════════════════
    //  工具方法
    // ════════════════════════════════════════════════════════════════════════

    public final void updateButtons() {
        // This needs a live binding; it is called both after view creation and from onResume().
        int primaryColor = ThemeColors.loadPrimaryColor(requireContext());
        // The two plain Buttons get the loaded primary colour directly, while the three
        // MaterialButtons are styled by applyTheme from the context.
        ThemeColors.applyColor(binding.btnRefreshDevice, primaryColor);
        ThemeColors.applyColor(binding.btnPullTimetable, primaryColor);

        ThemeColors.applyTheme(binding.btnPushTimetable, requireContext());
        ThemeColors.applyTheme(binding.btnLaunchWearApp, requireContext());
        ThemeColors.applyTheme(binding.btnInstallQuickApp, requireContext());
    }

    /**
     * 保存课表到本地。
     */
    public final void saveTimetableLocally(JSONArray arr) {
        try {
            // The file sits in the app's private files directory and is overwritten on each call.
            // writeText stores the array's compact JSON text as UTF-8.
            File f = new File(requireContext().getFilesDir(), "timetable.json");
            String json = arr.toString();
            FilesKt.writeText(f, json, Charsets.UTF_8);
            // Widgets are refreshed only after the write succeeds. Any exception from the write or
            // the refresh, including requireContext on a detached fragment, is logged and not
            // rethrown, so the caller cannot tell that the save failed.
            CourseWidgets.refreshAll(requireContext());
        } catch (Exception e) {
            FileLogger.error("MessageFragment", "保存本地课表失败", e);
        }
    }
}

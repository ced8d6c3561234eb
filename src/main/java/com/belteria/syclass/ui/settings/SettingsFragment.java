/*
 * Builds and runs the settings screen, covering theme color, week mode, semester start and an
 * about section with a hidden log export. onCreateView checks that every required child of the
 * layout exists and builds the binding. onViewCreated then wires the click and check listeners,
 * and the refresh methods read stored values back into the views. A custom color is saved to the
 * "theme_color" preferences and then pushed to MainActivity and the home-screen widgets. Tapping
 * the about entries in the right order sends a "requestLogs" message through MessageCenter. A
 * reply to that request is handled by onLogsReceived, which runs only while logRequestPending is
 * set and hands the export to a background thread.
 */
package com.belteria.syclass.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.settings.actions.ColorTextClickListener;
import app.settings.actions.LogExportRunnable;
import app.settings.actions.ModeCheckedListener;
import app.settings.actions.SettingsClickListener;
import app.timetable.WearMessageHandler;
import app.util.AbWeekManager;
import app.util.FileLogger;
import app.util.ThemeColors;
import app.wear.MessageCenter;

import databinding.SettingsBinding;

import com.belteria.syclass.MainActivity;
import com.belteria.syclass.R;
import com.google.android.material.button.MaterialButton;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import androidx.viewbinding.ViewBindings;
import com.belteria.syclass.widget.CourseWidgets;
import kotlin.collections.CollectionsKt;

public final class SettingsFragment extends Fragment {
    /**
     * Not assigned or read anywhere in this class.
     */
    public AlertDialog dialog;
    public SettingsBinding binding;
    /**
     * Number of about taps made in the correct order so far; reaching 3 starts the log export and
     * resets it to 0.
     */
    public int clickStage = 0;
    /**
     * Time of the previous about tap in epoch milliseconds; starts at 0, so the first tap always
     * falls outside the click window.
     */
    public long lastClickTime = 0;
    /**
     * Largest gap in milliseconds allowed between two taps of one sequence before the stage
     * resets.
     */
    public final long clickWindowMs = 3000;
    /**
     * Set when requestLogs is sent and cleared when a reply is handled, so replies that arrive
     * with no request pending are ignored.
     */
    public boolean logRequestPending = false;
    /**
     * Log text received for the current export; null until a reply arrives, and "" after a failed
     * reply.
     */
    public String logContent;
    public boolean aboutExpanded;
    /**
     * Delay in milliseconds before the export runnable is posted to the main thread after a log
     * request.
     */
    public final long logTimeoutMs = 10000L;
    /**
     * The same instance must be added in onStart and removed in onStop, so it is created once per
     * fragment rather than per call.
     */
    public final WearMessageHandler messageHandler = new WearMessageHandler(1, this);

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The application context is passed so MessageCenter does not keep a reference to the
        // attaching activity.
        MessageCenter.init(context.getApplicationContext());
    }

    @Override
    public final void onResume() {
        // Re-reads the stored color and week settings each time the fragment resumes, so values
        // changed while it was hidden show up.
        super.onResume();
        refreshColorPreview();
        refreshWeekMode();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Every add here must be matched by the remove in onStop(). Otherwise MessageCenter.listeners
        // keeps a callback that was built with this fragment.
        MessageCenter.listeners.add(this.messageHandler);
        // Called after the listener is registered.
        MessageCenter.ensureConnected();
    }

    @Override
    public final void onStop() {
        super.onStop();
        MessageCenter.listeners.remove(this.messageHandler);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The views are released here, so any method that touches binding must not run between
        // this point and the next onCreateView.
        this.binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The version text here is a literal, and so is the one in buildSystemInfo; change both
        // together.
        String version = getString(R.string.about_version_prefix) + "1.6.0";
        this.binding.tvVersion.setText(version);

        // The integer picks the action for each SettingsClickListener; the same class serves every
        // plain button on this screen.
        this.binding.tvAboutToggle.setOnClickListener(new SettingsClickListener(this,0));
        this.binding.tvAuthor.setOnClickListener(new SettingsClickListener(this,1));
        this.binding.tvDesigner.setOnClickListener(new SettingsClickListener(this,2));
        this.binding.tvVersion.setOnClickListener(new SettingsClickListener(this,3));
        this.binding.btnCheckUpdate.setOnClickListener(new SettingsClickListener(this,4));
        this.binding.tvIcp.setOnClickListener(new SettingsClickListener(this,5));
        // The order here pairs with the order of ThemeColors.PRESET_COLORS: the first color goes
        // to the blue button, and so on.
        Button[] themeButtonArray = new Button[]{this.binding.btnThemeBlue, this.binding.btnThemeTeal, this.binding.btnThemePurple, this.binding.btnThemeRose, this.binding.btnThemeOrange};
        Iterable themeButtons = CollectionsKt.listOf(themeButtonArray);
        // pair each preset color with its button, stopping at the shorter sequence
        Iterable presetColors = ThemeColors.PRESET_COLORS;
        Iterator colorIterator = presetColors.iterator();
        Iterator buttonIterator = themeButtons.iterator();
        // Pre-sizes the list to the smaller of the two counts; collectionSizeOrDefault gives 10
        // for an Iterable that is not a Collection.
        ArrayList pairs = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(presetColors, 10), CollectionsKt.collectionSizeOrDefault(themeButtons, 10)));
        // If there are fewer presets than five buttons, the extra buttons get no tint and no
        // listener; extra presets are dropped.
        while (colorIterator.hasNext() && buttonIterator.hasNext()) {
            pairs.add(new kotlin.Pair(colorIterator.next(), buttonIterator.next()));
        }
        for (Object item : pairs) {
            kotlin.Pair pair = (kotlin.Pair) item;
            String colorText = (String) pair.getFirst();
            Button button = (Button) pair.getSecond();
            Integer parseColorOrNull = ThemeColors.parseColorOrNull(colorText);
            // A preset that does not parse leaves its button untinted and without a click
            // listener.
            if (parseColorOrNull != null) {
                int colorInt = parseColorOrNull.intValue();
                button.setBackgroundTintList(ColorStateList.valueOf(colorInt));
                button.setContentDescription(colorText);
                button.setOnClickListener(new ColorTextClickListener(this,colorText));
            }
        }
        this.binding.btnApplyCustomColor.setOnClickListener(new SettingsClickListener(this,11));
        refreshWeekMode();
        // Wired only after refreshWeekMode has set the initial radio selection.
        this.binding.rgWeekMode.setOnCheckedChangeListener(new ModeCheckedListener(this));
        this.binding.btnSetWeekA.setOnClickListener(new SettingsClickListener(this,6));
        this.binding.btnSetWeekB.setOnClickListener(new SettingsClickListener(this,7));
        this.binding.btnClearWeek.setOnClickListener(new SettingsClickListener(this,8));
        this.binding.btnSetSemesterStart.setOnClickListener(new SettingsClickListener(this,9));
        this.binding.btnClearSemesterStart.setOnClickListener(new SettingsClickListener(this,10));
        // Runs last, after all listeners are in place, so the initial color fills the preview and
        // the edit field.
        refreshColorPreview();
    }

    /**
     * Validates hex with ThemeColors.normalizeHex and stores the normalized value under "primary".
     * It then refreshes this screen, the activity theme (only when hosted by MainActivity) and
     * every course widget.
     */
    public final void applyCustomColor(String hex) {
        Context context = this.requireContext();
        String normalized = ThemeColors.normalizeHex(hex);
        boolean saved;
        if (normalized == null) {
            saved = false;
        } else {
            // apply() updates the in-memory preferences at once, so the refreshColorPreview call
            // below already reads the new value.
            context.getSharedPreferences("theme_color", Context.MODE_PRIVATE).edit().putString("primary", normalized).apply();
            saved = true;
        }
        // An invalid input shows a hint asking for six hex digits, such as #2563EB, and changes
        // nothing that is stored.
        if (!saved) {
            Toast.makeText(this.requireContext(), "请输入 6 位十六进制颜色，例如 #2563EB", Toast.LENGTH_SHORT).show();
            return;
        }
        this.refreshColorPreview();
        FragmentActivity fragmentActivity = this.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity != null) {
            mainActivity.applyThemeColor();
        }
        CourseWidgets.refreshAll(this.requireContext());
        Toast.makeText(this.requireContext(), "主题色已应用", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the stored primary color as "#RRGGBB". The color fills the edit field and tints the
     * main action buttons.
     */
    public final void refreshColorPreview() {
        int argb = ThemeColors.loadPrimaryColor(this.requireContext());
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF2563EB formats as "#2563EB" with six
        // digits.
        String hex = String.format("#%06X", ThemeColors.loadPrimaryColor(this.requireContext()) & 0xFFFFFF);
        this.binding.tvThemeCurrent.setText("当前：" + hex);
        String current = this.binding.etCustomThemeColor.getText().toString();
        // The field is rewritten only when it differs, so text that already matches keeps its
        // cursor; after a rewrite the cursor moves to the end.
        if (!Intrinsics.areEqual(current, hex)) {
            this.binding.etCustomThemeColor.setText(hex);
            this.binding.etCustomThemeColor.setSelection(hex.length());
        }
        ThemeColors.applyColor(this.binding.btnCheckUpdate, argb);
        ThemeColors.applyColor(this.binding.btnApplyCustomColor, argb);
        ThemeColors.applyColor(this.binding.btnSetWeekA, argb);
        ThemeColors.applyColor(this.binding.btnSetWeekB, argb);
        ThemeColors.applyColor(this.binding.btnSetSemesterStart, argb);
        // The two clear buttons are styled through applyTheme with the context instead of the raw
        // color.
        ThemeColors.applyTheme(this.binding.btnClearWeek, this.requireContext());
        ThemeColors.applyTheme(this.binding.btnClearSemesterStart, this.requireContext());
    }

    /**
     * Advances clickStage when target equals the current stage, so targets must arrive as 0, 1, 2,
     * each within clickWindowMs of the one before. Example: taps 0, 1, 2 two seconds apart reach
     * stage 3 and start the export.
     */
    public final void handleAboutTap(int target) {
        try {
            long now = System.currentTimeMillis();
            // A pause longer than the window restarts the sequence before this tap is checked, so
            // a late tap 1 after stage 1 counts as out of order.
            if (now - this.lastClickTime > this.clickWindowMs) {
                this.clickStage = 0;
            }
            this.lastClickTime = now;
            if (target == this.clickStage) {
                this.clickStage++;
                FileLogger.enqueue("DEBUG", "SettingsFragment", "关于信息点击", "stage=" + this.clickStage);
            } else {
                FileLogger.enqueue("DEBUG", "SettingsFragment", "关于信息点击顺序错误，重置", "target=" + target + ", stage=" + this.clickStage);
                // A wrong tap of target 0 counts as the start of a new sequence (stage 1). Any
                // other wrong tap goes back to 0; for example, stage 1 and then target 2 gives
                // stage 0.
                this.clickStage = target == 0 ? 1 : 0;
            }
            int i = this.clickStage;
            if (i == 1) {
                Toast.makeText(this.requireContext(), "已点击作者，再点击设计师", Toast.LENGTH_SHORT).show();
            } else if (i == 2) {
                Toast.makeText(this.requireContext(), "已点击设计师，最后点击版本号导出日志", Toast.LENGTH_SHORT).show();
            }
            // The stage is reset before the request is sent, so further taps start a fresh
            // sequence while the export is in progress.
            if (this.clickStage >= 3) {
                this.clickStage = 0;
                FileLogger.info("SettingsFragment", "开始导出日志", null);
                Toast.makeText(this.requireContext(), "正在导出日志...", Toast.LENGTH_SHORT).show();
                FileLogger.info("SettingsFragment", "尝试获取手环日志", null);
                Toast.makeText(this.requireContext(), "正在拉取手环日志...", Toast.LENGTH_SHORT).show();
                this.logRequestPending = true;
                // Clears any log text left from an earlier export, so only a reply to this request
                // fills it.
                this.logContent = null;
                JSONObject msg = new JSONObject();
                msg.put("type", "requestLogs");
                FileLogger.info("SettingsFragment", "发送 requestLogs 消息", null);
                MessageCenter.send(msg);
                // Posted on the main looper whether or not a reply arrives. onLogsReceived acts
                // only while logRequestPending is still true.
                new Handler(Looper.getMainLooper()).postDelayed(new LogExportRunnable(this,0), this.logTimeoutMs);
            }
        } catch (Throwable thrown) {
            // Rethrows whatever the block raised, including the checked JSONException that
            // JSONObject.put declares, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Handles a log reply only while a request is pending. It stores the content, or "" on
     * failure, clears the pending flag and starts the export on a new thread, so a second reply to
     * the same request is ignored.
     */
    public final void onLogsReceived(final JSONObject msg) {
        if (this.logRequestPending) {
            boolean success = msg.optBoolean("success", false);
            if (success) {
                this.logContent = msg.optString("content", "");
                final boolean isTruncated = msg.optBoolean("truncated", false);
                final long originalSize = msg.optLong("originalSize", 0L);
                String content = this.logContent;
                FileLogger.info("SettingsFragment", "收到手环日志", "length=" + (content == null ? null : Integer.valueOf(content.length())) + ", truncated=" + isTruncated + ", originalSize=" + originalSize);
                // The header needs both a truncated flag and a positive original size; with
                // originalSize 0 the content is kept without a header.
                if (isTruncated && originalSize > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("=== 手环日志（已截断）===\n");
                    // Both figures use integer division by 1024. For example, originalSize 300000
                    // gives 292 KB, and the transfer figure counts characters of the received
                    // text, not bytes.
                    sb.append("原始大小: ").append(originalSize / 1024).append(" KB\n");
                    sb.append("传输大小: ");
                    String received = this.logContent;
                    sb.append((received != null ? received.length() : 0) / 1024).append(" KB\n");
                    sb.append("说明: 由于日志过大，仅保留最新部分\n\n");
                    String header = sb.toString();
                    StringBuilder withHeader = new StringBuilder();
                    withHeader.append(header);
                    String body = this.logContent;
                    if (body == null) {
                        body = "";
                    }
                    this.logContent = withHeader.append(body).toString();
                }
            } else {
                // Failure replies carry only a message for the log; the default text means
                // "unknown error".
                String message = msg.optString("message", "未知错误");
                FileLogger.warn("SettingsFragment", "手环日志获取失败", message);
                this.logContent = "";
            }
            this.logRequestPending = false;
            // Export runs off the main thread; the flag is already cleared, so a reply arriving
            // during the export is dropped.
            new Thread(new LogExportRunnable(this,1)).start();
        }
    }

    /**
     * Builds the current-week label from the stored week number and week type. For example, week 5
     * with type "a" gives "当前: 第5周 | A周", and neither value gives the "no A/B distinction" text.
     */
    public final void refreshWeekLabel() {
        Integer week = AbWeekManager.getWeekNumber(this.requireContext());
        String weekType = AbWeekManager.getCurrentWeekType(this.requireContext());
        // Week types other than "a" or "b", including null, add nothing to the label.
        String weekTypeName = Intrinsics.areEqual(weekType, "a") ? "A周" : Intrinsics.areEqual(weekType, "b") ? "B周" : null;
        List info = new ArrayList();
        if (week != null) {
            String weekText = "第" + week + "周";
            info.add(weekText);
        }
        if (weekTypeName != null) {
            info.add(weekTypeName);
        }
        // joinToString with limit -1 means no truncation, so the "..." marker is never used.
        this.binding.tvCurrentWeekLabel.setText(info.isEmpty() ? "当前: 无AB区分" : "当前: " + CollectionsKt.joinToString(info, " | ", "", "", -1, "...", null));
    }

    public final void refreshSemesterStart() {
        // A null start date shows the "not set" text; otherwise the stored string is shown as the
        // Monday of week 1.
        String start = AbWeekManager.getSemesterStart(this.requireContext());
        TextView textView = this.binding.tvSemesterStartLabel;
        String label = start != null ? "学期起始日：" + start + "（第1周周一）" : "学期起始日：未设置";
        textView.setText(label);
    }

    /**
     * Checks the radio button for the stored mode, shows that mode's panel and refreshes both
     * labels. Any value other than "ab" or "multi", including null, selects the none option.
     */
    public final void refreshWeekMode() {
        String mode = AbWeekManager.getWeekMode(this.requireContext());
        if (Intrinsics.areEqual(mode, "ab")) {
            this.binding.rbModeAb.setChecked(true);
        } else if (Intrinsics.areEqual(mode, "multi")) {
            this.binding.rbModeMulti.setChecked(true);
        } else {
            this.binding.rbModeNone.setChecked(true);
        }
        // At most one of the two panels is shown.
        this.binding.layoutAbWeekPanel.setVisibility(Intrinsics.areEqual(mode, "ab") ? View.VISIBLE : View.GONE);
        this.binding.layoutMultiWeekPanel.setVisibility(Intrinsics.areEqual(mode, "multi") ? View.VISIBLE : View.GONE);
        refreshWeekLabel();
        refreshSemesterStart();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The layout root must be a ScrollView, because it is cast to one before the binding is
        // built.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // id of the first required child that is missing from the layout
        int id;
        bind: {
            id = R.id.btnApplyCustomColor;
            Button btnApplyCustomColor = ViewBindings.findChildViewById(view, id);
            if (btnApplyCustomColor == null) break bind;
            id = R.id.btnCheckUpdate;
            Button btnCheckUpdate = ViewBindings.findChildViewById(view, id);
            if (btnCheckUpdate == null) break bind;
            id = R.id.btnClearSemesterStart;
            MaterialButton btnClearSemesterStart = ViewBindings.findChildViewById(view, id);
            if (btnClearSemesterStart == null) break bind;
            id = R.id.btnClearWeek;
            MaterialButton btnClearWeek = ViewBindings.findChildViewById(view, id);
            if (btnClearWeek == null) break bind;
            id = R.id.btnSetSemesterStart;
            MaterialButton btnSetSemesterStart = ViewBindings.findChildViewById(view, id);
            if (btnSetSemesterStart == null) break bind;
            id = R.id.btnSetWeekA;
            MaterialButton btnSetWeekA = ViewBindings.findChildViewById(view, id);
            if (btnSetWeekA == null) break bind;
            id = R.id.btnSetWeekB;
            MaterialButton btnSetWeekB = ViewBindings.findChildViewById(view, id);
            if (btnSetWeekB == null) break bind;
            id = R.id.btnThemeBlue;
            Button btnThemeBlue = ViewBindings.findChildViewById(view, id);
            if (btnThemeBlue == null) break bind;
            id = R.id.btnThemeOrange;
            Button btnThemeOrange = ViewBindings.findChildViewById(view, id);
            if (btnThemeOrange == null) break bind;
            id = R.id.btnThemePurple;
            Button btnThemePurple = ViewBindings.findChildViewById(view, id);
            if (btnThemePurple == null) break bind;
            id = R.id.btnThemeRose;
            Button btnThemeRose = ViewBindings.findChildViewById(view, id);
            if (btnThemeRose == null) break bind;
            id = R.id.btnThemeTeal;
            Button btnThemeTeal = ViewBindings.findChildViewById(view, id);
            if (btnThemeTeal == null) break bind;
            id = R.id.etCustomThemeColor;
            EditText etCustomThemeColor = ViewBindings.findChildViewById(view, id);
            if (etCustomThemeColor == null) break bind;
            id = R.id.imgAppLogo;
            // Several views, such as this one, are only checked for presence and are not passed to
            // the binding.
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.layoutAbWeekPanel;
            LinearLayout layoutAbWeekPanel = ViewBindings.findChildViewById(view, id);
            if (layoutAbWeekPanel == null) break bind;
            id = R.id.layoutAboutContent;
            LinearLayout layoutAboutContent = ViewBindings.findChildViewById(view, id);
            if (layoutAboutContent == null) break bind;
            id = R.id.layoutCustomTheme;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.layoutMultiWeekPanel;
            LinearLayout layoutMultiWeekPanel = ViewBindings.findChildViewById(view, id);
            if (layoutMultiWeekPanel == null) break bind;
            id = R.id.layoutRecommendedColors;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.layoutThemeSettings;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.rbModeAb;
            RadioButton rbModeAb = ViewBindings.findChildViewById(view, id);
            if (rbModeAb == null) break bind;
            id = R.id.rbModeMulti;
            RadioButton rbModeMulti = ViewBindings.findChildViewById(view, id);
            if (rbModeMulti == null) break bind;
            id = R.id.rbModeNone;
            RadioButton rbModeNone = ViewBindings.findChildViewById(view, id);
            if (rbModeNone == null) break bind;
            id = R.id.rgWeekMode;
            RadioGroup rgWeekMode = ViewBindings.findChildViewById(view, id);
            if (rgWeekMode == null) break bind;
            id = R.id.tvAboutToggle;
            TextView tvAboutToggle = ViewBindings.findChildViewById(view, id);
            if (tvAboutToggle == null) break bind;
            id = R.id.tvAppName;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.tvAuthor;
            TextView tvAuthor = ViewBindings.findChildViewById(view, id);
            if (tvAuthor == null) break bind;
            id = R.id.tvCurrentWeekLabel;
            TextView tvCurrentWeekLabel = ViewBindings.findChildViewById(view, id);
            if (tvCurrentWeekLabel == null) break bind;
            id = R.id.tvDesigner;
            TextView tvDesigner = ViewBindings.findChildViewById(view, id);
            if (tvDesigner == null) break bind;
            id = R.id.tvIcp;
            TextView tvIcp = ViewBindings.findChildViewById(view, id);
            if (tvIcp == null) break bind;
            id = R.id.tvLatestVersions;
            TextView tvLatestVersions = ViewBindings.findChildViewById(view, id);
            if (tvLatestVersions == null) break bind;
            id = R.id.tvSemesterStartLabel;
            TextView tvSemesterStartLabel = ViewBindings.findChildViewById(view, id);
            if (tvSemesterStartLabel == null) break bind;
            id = R.id.tvThemeCurrent;
            TextView tvThemeCurrent = ViewBindings.findChildViewById(view, id);
            if (tvThemeCurrent == null) break bind;
            id = R.id.tvThemeTitle;
            if (ViewBindings.findChildViewById(view, id) == null) break bind;
            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(view, id);
            if (tvVersion == null) break bind;

            ScrollView scrollView = (ScrollView) view;
            // Argument order must match the SettingsBinding constructor; the root and the views
            // found above are passed in that order.
            this.binding = new SettingsBinding(scrollView, btnApplyCustomColor, btnCheckUpdate,
                    btnClearSemesterStart, btnClearWeek, btnSetSemesterStart, btnSetWeekA, btnSetWeekB,
                    btnThemeBlue, btnThemeOrange, btnThemePurple, btnThemeRose, btnThemeTeal,
                    etCustomThemeColor, layoutAbWeekPanel, layoutAboutContent, layoutMultiWeekPanel,
                    rbModeAb, rbModeMulti, rbModeNone, rgWeekMode, tvAboutToggle, tvAuthor,
                    tvCurrentWeekLabel, tvDesigner, tvIcp, tvLatestVersions, tvSemesterStartLabel,
                    tvThemeCurrent, tvVersion);
            return scrollView;
        }
        String resourceName = view.getResources().getResourceName(id);
        // Fails fast with the resource name of the missing view instead of letting a later binding
        // access crash.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the header block put at the start of an exported log, with device model, OS release
     * and API level, manufacturer, brand and the local export time.
     */
    public static String buildSystemInfo() {
        String model = "设备型号：" + Build.MODEL;
        String system = "系统版本：Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        String manufacturer = "设备制造商：" + Build.MANUFACTURER;
        String brand = "设备品牌：" + Build.BRAND;
        // A new SimpleDateFormat is made on each call, so this method can run from the export
        // thread without sharing a formatter.
        String exportTime = "导出时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        String info = "=== 系统信息 ===\n应用版本：1.6.0 (5)\n" + model + "\n" + system + "\n"
                + manufacturer + "\n" + brand + "\n" + exportTime + "\n\n";
        return info;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
        // throwable with no throws clause. The declared return type lets callers write throw, but
        // the method never returns.
        throw (T) thrown;
    }
}

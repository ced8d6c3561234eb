/*
 * Builds a screen that shows the app version and credits, lets the user choose a preset or typed
 * hex theme color, and turns a timed three-tap sequence on the credits into a request for band
 * logs sent through LogBridge. onCreateView inflates the layout and fills binding, which F,
 * updateThemeUi and the click handlers read until w sets it back to null. handleAboutClick
 * advances clickStage within a 3000 ms window and, on the third correct tap, sends a requestLogs
 * message, sets waitingForLogs and schedules a task 10000 ms later. handleLogResponse takes a
 * reply only while waitingForLogs is set, stores it in logContent and starts a new thread. D adds
 * logCallback to LogBridge.callbacks and E removes it, so the callback is registered only between
 * those two calls.
 */
package com.belteria.syclass.ui.notifications;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.s;

import databinding.FragmentNotificationsBinding;

import runtime.KotlinIntrinsics;

import com.belteria.syclass.MainActivity;
import com.belteria.syclass.R;

import callbacks.LogCallback;

import handlers.NotificationsClickListener;
import handlers.NotificationsDelayedTask;
import handlers.ThemeColorClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import util.AppLogger;
import util.ThemeColorUtils;

import tuple.Pair;

import collections.CollectionUtils;

import bridge.LogBridge;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationsFragment extends Fragment {

    /**
     * Set in onCreateView and set to null in w; every method that reads it checks for null first,
     * so calling one after w throws.
     */
    public FragmentNotificationsBinding binding;

    /**
     * Counts correct taps in the credits sequence, from 0 up to 3; reaching 3 starts the log
     * export and resets it to 0.
     */
    public int clickStage = 0;
    /**
     * Wall-clock time in milliseconds of the previous credits tap, used to measure the gap to the
     * next one.
     */
    public long lastClickTime = 0;
    /**
     * A gap longer than this between taps sends clickStage back to 0 before the new tap is
     * checked.
     */
    public final long clickWindowMs = 3000;

    /**
     * Set when a requestLogs message is sent and cleared once a reply is handled; a reply that
     * arrives while it is false is ignored.
     */
    public boolean waitingForLogs = false;
    public String logContent = null;
    /**
     * Delay in milliseconds before the task posted after a requestLogs message runs.
     */
    public final long logTimeoutMs = 10000;

    public AlertDialog logDialog;

    @Override
    public final void B() {
        // Sets E, then reapplies the stored theme color to the labels, input and buttons.
        E = true;
        updateThemeUi();
    }

    @Override
    public final void D() {
        E = true;
        LogBridge.INSTANCE.getClass();
        // This same instance is removed again in E, so add and remove always act on one object.
        LogCallback callback = this.logCallback;
        KotlinIntrinsics.checkNotNullParameter(callback, "callback");
        LogBridge.callbacks.add(callback);
        // After registering, refresh is called on the bridge.
        LogBridge.refresh();
    }

    @Override
    public final void E() {
        E = true;
        LogBridge.INSTANCE.getClass();
        LogCallback callback = this.logCallback;
        KotlinIntrinsics.checkNotNullParameter(callback, "callback");
        // Undoes the registration made in D, so LogBridge.callbacks no longer holds this
        // fragment's callback.
        LogBridge.callbacks.remove(callback);
    }

    @Override
    public final void onAttach(Context context) {
        KotlinIntrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        LogBridge logBridge = LogBridge.INSTANCE;
        // The bridge is given the application context rather than the one passed in, because the
        // application context is not tied to a single activity.
        Context applicationContext = context.getApplicationContext();
        KotlinIntrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
        logBridge.getClass();
        LogBridge.init(applicationContext);
    }


    /**
     * Passed to LogBridge in D and taken out again in E.
     */
    public final LogCallback logCallback = new LogCallback(1, this);


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KotlinIntrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Tracks the ID being looked up, so that if a view is missing the exception at the end
        // names the first one that was not found.
        int id2 = R.id.btnApplyCustomColor;

        Button button = (Button) s.t(view, R.id.btnApplyCustomColor);

        // Each lookup must succeed before the next one runs; any null drops out of the whole chain
        // to the throw below.
        if (button != null) {
            id2 = R.id.btnCheckUpdate;

            Button button2 = (Button) s.t(view, R.id.btnCheckUpdate);

            if (button2 != null) {
                id2 = R.id.btnThemeBlue;

                Button button3 = (Button) s.t(view, R.id.btnThemeBlue);

                if (button3 != null) {
                    id2 = R.id.btnThemeOrange;

                    Button button4 = (Button) s.t(view, R.id.btnThemeOrange);

                    if (button4 != null) {
                        id2 = R.id.btnThemePurple;

                        Button button5 = (Button) s.t(view, R.id.btnThemePurple);

                        if (button5 != null) {
                            id2 = R.id.btnThemeRose;

                            Button button6 = (Button) s.t(view, R.id.btnThemeRose);

                            if (button6 != null) {
                                id2 = R.id.btnThemeTeal;

                                Button button7 = (Button) s.t(view, R.id.btnThemeTeal);

                                if (button7 != null) {
                                    id2 = R.id.etCustomThemeColor;

                                    EditText editText = (EditText) s.t(view, R.id.etCustomThemeColor);

                                    if (editText != null) {
                                        id2 = R.id.imgAppLogo;

                                        ImageView imageView = (ImageView) s.t(view, R.id.imgAppLogo);

                                        if (imageView != null) {
                                            id2 = R.id.layoutCustomTheme;

                                            LinearLayout linearLayout = (LinearLayout) s.t(view, R.id.layoutCustomTheme);

                                            if (linearLayout != null) {
                                                id2 = R.id.layoutRecommendedColors;

                                                LinearLayout linearLayout2 = (LinearLayout) s.t(view, R.id.layoutRecommendedColors);

                                                if (linearLayout2 != null) {
                                                    id2 = R.id.layoutThemeSettings;

                                                    LinearLayout linearLayout3 = (LinearLayout) s.t(view, R.id.layoutThemeSettings);

                                                    if (linearLayout3 != null) {
                                                        id2 = R.id.tvAppName;

                                                        TextView textView = (TextView) s.t(view, R.id.tvAppName);

                                                        if (textView != null) {
                                                            id2 = R.id.tvAuthor;

                                                            TextView textView2 = (TextView) s.t(view, R.id.tvAuthor);

                                                            if (textView2 != null) {
                                                                id2 = R.id.tvDesigner;

                                                                TextView textView3 = (TextView) s.t(view, R.id.tvDesigner);

                                                                if (textView3 != null) {
                                                                    id2 = R.id.tvLatestVersions;

                                                                    TextView textView4 = (TextView) s.t(view, R.id.tvLatestVersions);

                                                                    if (textView4 != null) {
                                                                        id2 = R.id.tvThemeCurrent;

                                                                        TextView textView5 = (TextView) s.t(view, R.id.tvThemeCurrent);

                                                                        if (textView5 != null) {
                                                                            id2 = R.id.tvThemeTitle;

                                                                            TextView textView6 = (TextView) s.t(view, R.id.tvThemeTitle);

                                                                            if (textView6 != null) {
                                                                                id2 = R.id.tvVersion;

                                                                                TextView textView7 = (TextView) s.t(view, R.id.tvVersion);

                                                                                if (textView7 != null) {
                                                                                    // The cast requires the layout's root to be a
                                                                                    // ScrollView, and the binding uses it as its root.
                                                                                    ScrollView scrollView = (ScrollView) view;

                                                                                    FragmentNotificationsBinding fragmentNotificationsBinding = new FragmentNotificationsBinding(

                                                                                            scrollView, button, button2, button3, button4, button5, button6, button7, editText, textView2, textView3, textView4, textView5, textView7);

                                                                                    this.binding = fragmentNotificationsBinding;

                                                                                    KotlinIntrinsics.checkNotNullExpressionValue(scrollView, "binding.root");

                                                                                    return (View) scrollView;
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
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id2 still holds that view's ID, so the message
        // names the resource, for example btnThemeTeal.
        String resourceName = view.getResources().getResourceName(id2);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void F(View view) {
        KotlinIntrinsics.checkNotNullParameter(view, "view");
        String versionPrefix = q(R.string.about_version_prefix);
        // The version label is the localized prefix followed by the fixed string 1.5.0.
        String versionText = versionPrefix + "1.5.0";

        FragmentNotificationsBinding binding = this.binding;
        KotlinIntrinsics.checkNotNull(binding);
        binding.tvVersion.setText((CharSequence)versionText);
        binding = this.binding;
        KotlinIntrinsics.checkNotNull(binding);
        // The author, designer and version labels get listeners with indices 0, 1 and 2, the same
        // numbers handleAboutClick expects as target.
        binding.tvAuthor.setOnClickListener(new NotificationsClickListener(this,0));
        binding = this.binding;
        KotlinIntrinsics.checkNotNull(binding);
        binding.tvDesigner.setOnClickListener(new NotificationsClickListener(this,1));
        binding = this.binding;
        KotlinIntrinsics.checkNotNull(binding);
        binding.tvVersion.setOnClickListener(new NotificationsClickListener(this,2));
        binding = this.binding;
        KotlinIntrinsics.checkNotNull(binding);
        binding.btnCheckUpdate.setOnClickListener(new NotificationsClickListener(this,3));
        // Reuses the binding already checked above; the order blue, teal, purple, rose, orange is
        // matched by position against the preset names.
        Button[] themeButtons = new Button[] {binding.btnThemeBlue, binding.btnThemeTeal, binding.btnThemePurple, binding.btnThemeRose, binding.btnThemeOrange};
        Iterable buttonList = s.x(themeButtons);
        ThemeColorUtils.INSTANCE.getClass();
        Iterable colorNames = ThemeColorUtils.presetColorNames;
        KotlinIntrinsics.checkNotNullParameter(colorNames, "<this>");

        // Pair each preset color name with its button, stopping at the shorter list.
        Iterator nameIterator = colorNames.iterator();
        Iterator buttonIterator = buttonList.iterator();
        // The list is sized to the smaller of the two collection sizes, for example 5 buttons and
        // 5 names gives a capacity of 5.
        ArrayList<Pair> pairs = new ArrayList<>(Math.min(CollectionUtils.sizeOrDefault(colorNames), CollectionUtils.sizeOrDefault(buttonList)));
        while (nameIterator.hasNext() && buttonIterator.hasNext()) {
            Object name = nameIterator.next();
            Object themeButton = buttonIterator.next();
            pairs.add(new Pair(name, themeButton));
        }

        for (Pair pair : pairs) {
            String colorName = (String) pair.first;
            Button button = (Button) pair.second;
            ThemeColorUtils.INSTANCE.getClass();
            Integer colorInt = ThemeColorUtils.colorForName(colorName);
            // A name with no known color leaves its button untinted and without a click listener.
            if (colorInt != null) {
                button.setBackgroundTintList(ColorStateList.valueOf(colorInt));
                button.setContentDescription((CharSequence)colorName);
                button.setOnClickListener(new ThemeColorClickListener(this,colorName));
            }
        }

        binding = this.binding;
        KotlinIntrinsics.checkNotNull(binding);
        // Index 4 goes to the custom color button, separate from the three credit indices.
        binding.btnApplyCustomColor.setOnClickListener(new NotificationsClickListener(this,4));
        // Runs after the listeners are set, so the label, input and buttons show the stored color
        // as soon as the view is ready.
        this.updateThemeUi();
    }

    // Tapping author, designer and version in this order requests the band logs for export.
    public final void handleAboutClick(int target) {
        long currentTime = System.currentTimeMillis();
        // If more than 3000 ms passed since the last tap, the sequence starts over, for example
        // taps at 0 ms and 3500 ms leave stage 0 before the second tap is checked.
        if (currentTime - this.lastClickTime > this.clickWindowMs) {
            this.clickStage = 0;
        }

        this.lastClickTime = currentTime;

        Toast toast;
        // A tap is correct only when target equals the current stage: author 0 at stage 0,
        // designer 1 at stage 1, version 2 at stage 2.
        if (target == this.clickStage) {
            this.clickStage++;

            File logFile = AppLogger.logFile;
            AppLogger.log("DEBUG", "NotificationsFragment", "关于信息点击", "stage=" + this.clickStage);
        } else {

            File logFile = AppLogger.logFile;
            AppLogger.log("DEBUG", "NotificationsFragment", "关于信息点击顺序错误，重置", "target=" + target + ", stage=" + this.clickStage);
            // A wrong tap on the author counts as a new start at stage 1; any other wrong tap
            // resets to 0. For example, author then author again leaves stage 1.
            this.clickStage = target == 0 ? 1 : 0;
        }

        // Only stages 1 and 2 show a toast naming the next tap; stage 0 shows nothing.
        switch (this.clickStage) {
            case 1:
                toast = Toast.makeText(this.O(), "已点击作者，再点击设计师",(short)0);
                toast.show();
                break;
            case 2:
                toast = Toast.makeText(this.O(), "已点击设计师，最后点击版本号导出日志",(short)0);
                toast.show();
                break;
        }

        // Stage 3 means all three taps came in order within the window; the stage goes back to 0
        // so a fourth tap does not export again.
        if (this.clickStage >= 3) {
            this.clickStage = 0;

            File logFile = AppLogger.logFile;
            AppLogger.info("NotificationsFragment", "开始导出日志", null);
            toast = Toast.makeText(this.O(), "正在导出日志...",(short)0);
            toast.show();

            AppLogger.info("NotificationsFragment", "尝试获取手环日志", null);
            toast = Toast.makeText(this.O(), "正在拉取手环日志...",(short)0);
            toast.show();

            // Clears any old content so a previous result cannot be mistaken for the reply to this
            // request.
            this.waitingForLogs = true;
            this.logContent = null;
            JSONObject request = new JSONObject();
            try {
                request.put("type", "requestLogs");
            } catch (JSONException e) {
                // put throws the checked JSONException; sneakyThrow rethrows it unchanged without
                // a throws clause on this method.
                throw sneakyThrow(e);
            }
            AppLogger.info("NotificationsFragment", "发送 requestLogs 消息", null);
            LogBridge.INSTANCE.getClass();
            // After sending, a task is posted on the main looper to run logTimeoutMs, that is
            // 10000 ms, later.
            LogBridge.send(request);
            (new Handler(Looper.getMainLooper())).postDelayed(new NotificationsDelayedTask(this,0), this.logTimeoutMs);
        }
    }

    public final void handleLogResponse(JSONObject responseData) {
        if (this.waitingForLogs) {
            // A missing success field counts as failure.
            boolean success = responseData.optBoolean("success", false);
            File logFile;
            if (success) {
                String content = responseData.optString("content", "");
                this.logContent = content;

                boolean truncated = responseData.optBoolean("truncated", false);
                long originalSize = responseData.optLong("originalSize", 0L);

                logFile = AppLogger.logFile;
                // Logs the received length, or null if logContent is null, together with the
                // truncated flag and the reported original size.
                AppLogger.info("NotificationsFragment", "收到手环日志", "length=" + (this.logContent != null ? this.logContent.length() : null) + ", truncated=" + truncated + ", originalSize=" + originalSize);

                // The header is added only when the reply says it was truncated and gives a
                // positive original size.
                if (truncated && originalSize > 0L) {
                    StringBuilder header = new StringBuilder();
                    // Sizes are whole kilobytes from integer division: originalSize 5000000 gives
                    // 4882 KB, and 1048576 characters of content give 1024 KB, measured in
                    // characters rather than bytes.
                    header.append("=== 手环日志（已截断）===").append("\n").append("原始大小: ").append(originalSize / 1024L).append(" KB").append("\n").append("传输大小: ").append((this.logContent != null ? this.logContent.length() : 0) / 1024).append(" KB").append("\n").append("说明: 由于日志过大，仅保留最新部分").append("\n\n");
                    String headerText = header.toString();
                    StringBuilder combined = (new StringBuilder()).append(headerText);
                    String body = this.logContent;
                    if (body == null) {
                        body = "";
                    }

                    // The header goes before the received text, so the file starts with the
                    // truncation note.
                    this.logContent = combined.append(body).toString();
                }
            } else {
                String message = responseData.optString("message", "未知错误");

                logFile = AppLogger.logFile;
                AppLogger.log("WARN", "NotificationsFragment", "手环日志获取失败", message);
                // On failure logContent becomes an empty string, not null, and the failure
                // message, or a default if none is given, is logged as a warning.
                this.logContent = "";
            }

            // The flag is cleared before the thread starts, so a second reply to the same request
            // is ignored; the follow-up work runs on a new thread, not on the caller's.
            this.waitingForLogs = false;
            (new Thread(new NotificationsDelayedTask(this,1))).start();
        }
    }

    public final void applyCustomColor(String colorText) {
        ThemeColorUtils themeColorUtils = ThemeColorUtils.INSTANCE;

        Context context = this.O();
        themeColorUtils.getClass();
        KotlinIntrinsics.checkNotNullParameter(colorText, "colorText");
        // normalizeColor returns null for text it rejects; only a non-null result is saved.
        String finalColor = ThemeColorUtils.normalizeColor(colorText);
        boolean valid;
        if (finalColor == null) {
            valid = false;
        } else {
            // Mode 0 is Context.MODE_PRIVATE; the color is stored in the theme_color preferences
            // under the key primary, and apply writes it asynchronously.
            context.getSharedPreferences("theme_color", 0)
                    .edit().putString("primary", finalColor).apply();

            valid = true;
        }

        // Invalid input only shows a toast with the expected six-digit hex form, and nothing else
        // changes.
        if (!valid) {

            Toast.makeText(this.O(), "请输入 6 位十六进制颜色，例如 #2563EB", (short) 0).show();

        } else {
            // The screen is refreshed first, then the host activity is asked to recolor itself,
            // but only when it is a MainActivity.
            this.updateThemeUi();
            FragmentActivity hostActivity = this.h();
            MainActivity mainActivity;
            if (hostActivity instanceof MainActivity) {
                mainActivity = (MainActivity)hostActivity;
            } else {
                mainActivity = null;
            }

            MainActivity activity = mainActivity;
            if (mainActivity != null) {
                activity.applyThemeColor();
            }

            s.K(this.O());

            Toast.makeText(this.O(), "主题色已应用", (short) 0).show();

        }
    }

    public final void updateThemeUi() {
        ThemeColorUtils themeColorUtils = ThemeColorUtils.INSTANCE;

        Context context = this.O();
        themeColorUtils.getClass();

        String colorText;
        int currentColor = ThemeColorUtils.getPrimaryColor(context);
        int primaryColor = ThemeColorUtils.getPrimaryColor(this.O());

        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits, for example
        // 0xFF2563EB gives #2563EB and 0xFF0000FF gives #0000FF.
        String format = String.format("#%06X", Arrays.copyOf(new Object[]{primaryColor & 16777215}, 1));
        KotlinIntrinsics.checkNotNullExpressionValue(format, "format(format, *args)");

        colorText = format;
        FragmentNotificationsBinding binding = this.binding;
        KotlinIntrinsics.checkNotNull(binding);

        String currentLabel = "当前：" + colorText;
        binding.tvThemeCurrent.setText((CharSequence)currentLabel);

        binding = this.binding;

        KotlinIntrinsics.checkNotNull(binding);

        // The input is rewritten only when its text differs from the stored color, so text that
        // already matches is left alone.
        boolean textChanged = KotlinIntrinsics.areEqual(binding.etCustomThemeColor.getText().toString(), colorText)
                ^ true;

        if (textChanged) {
            binding = this.binding;
            KotlinIntrinsics.checkNotNull(binding);
            binding.etCustomThemeColor.setText((CharSequence)colorText);

            binding = this.binding;
            KotlinIntrinsics.checkNotNull(binding);
            // Puts the caret after the last character, for example position 7 for #2563EB.
            binding.etCustomThemeColor.setSelection(colorText.length());

        }

        binding = this.binding;

        KotlinIntrinsics.checkNotNull(binding);
        Button themedButton = binding.btnCheckUpdate;

        KotlinIntrinsics.checkNotNullExpressionValue(themedButton, "binding.btnCheckUpdate");

        // The check-update and apply buttons are both tinted with the current primary color.
        ThemeColorUtils.tintButton(themedButton, currentColor);
        binding = this.binding;

        KotlinIntrinsics.checkNotNull(binding);
        themedButton = binding.btnApplyCustomColor;

        KotlinIntrinsics.checkNotNullExpressionValue(themedButton, "binding.btnApplyCustomColor");

        ThemeColorUtils.tintButton(themedButton, currentColor);

    }

    @Override
    public final void w() {
        E = true;
        // After this, methods that read binding fail their null check until onCreateView runs
        // again.
        this.binding = null;
    }

    /**
     * Builds a plain-text block with the app version, device model, Android release and API level,
     * manufacturer, brand and export time, ending with a blank line.
     */
    public static String buildSystemInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("=== 系统信息 ===").append("\n");
        sb.append("应用版本：1.5.0 (4)").append("\n");
        String line = "设备型号：" + Build.MODEL;
        sb.append(line).append("\n");
        line = "系统版本：Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
        sb.append(line).append("\n");
        line = "设备制造商：" + Build.MANUFACTURER;
        sb.append(line).append("\n");
        line = "设备品牌：" + Build.BRAND;
        sb.append(line).append("\n");
        // The time uses the device's default locale and a 24-hour yyyy-MM-dd HH:mm:ss pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        line = dateFormat.format(new Date());
        sb.append("导出时间：" + line).append("\n\n");
        String result = sb.toString();
        KotlinIntrinsics.checkNotNullExpressionValue(result, "sb.toString()");
        return result;
    }

    public static final int REQUEST_NONE = 0;

    public NotificationsFragment() {
        super();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception propagates as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

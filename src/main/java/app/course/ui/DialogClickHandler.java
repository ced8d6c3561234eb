/*
 * One dialog click listener serves several dialogs: kind picks the action, owner is the screen it
 * acts on and payload carries the value. Kind 0 removes a course from a HomeFragment, kind 1
 * passes a ViewMode to an AiTimetableImportActivity, kind 2 stores a semester start date for a
 * TimetableIoActivity, and any other kind starts an update download from a SettingsFragment. owner
 * and payload are cast by kind, so wrong types for a kind throw ClassCastException only when the
 * button is clicked.
 */
package app.course.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;


import com.belteria.syclass.ui.home.HomeFragment;
import com.belteria.syclass.ui.io.AiTimetableImportActivity;
import com.belteria.syclass.ui.io.TimetableIoActivity;
import com.belteria.syclass.ui.settings.SettingsFragment;

import app.schedule.ViewMode;
import app.settings.actions.ProgressCallback;
import app.update.ApkDownloadTask;
import app.update.UpdateCheckResult;
import app.util.AbWeekManager;

import course.Course;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.internal.Intrinsics;
import com.belteria.syclass.widget.CourseWidgets;
import kotlin.text.StringsKt;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0, 1 and 2 takes the download branch.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Stays -1 unless a course matches, and -1 skips the removal.
        int matchIndex = -1;
        switch (this.kind) {
            case 0:
                HomeFragment homeFragment = (HomeFragment) this.owner;
                Course course = (Course) this.payload;
                // The fragment's own list is searched and changed in place.
                ArrayList arrayList = homeFragment.courses;
                Iterator it = arrayList.iterator();
                int index = 0;
                // Find the index of the first course matching the one to delete
                while (it.hasNext()) {
                    Course candidate = (Course) it.next();
                    // Every field must match; weekType values are compared after
                    // normalizeWeekType, so two values that normalize alike count as equal, and
                    // Intrinsics.areEqual treats two nulls as equal.
                    boolean matches = candidate.day == course.day && Intrinsics.areEqual(candidate.courseName, course.courseName) && Intrinsics.areEqual(candidate.startTime, course.startTime) && Intrinsics.areEqual(candidate.endTime, course.endTime) && Intrinsics.areEqual(candidate.room, course.room) && Intrinsics.areEqual(Course.CourseParser.normalizeWeekType(candidate.weekType), Course.CourseParser.normalizeWeekType(course.weekType)) && Intrinsics.areEqual(candidate.keyword, course.keyword) && Intrinsics.areEqual(candidate.weeks, course.weeks);
                    if (matches) {
                        matchIndex = index;
                        break;
                    }
                    index++;
                }
                if (matchIndex >= 0) {
                    // Only the first match is removed, so if two identical courses exist one
                    // confirm removes one of them; saving, refreshing and the toast happen only
                    // when a match was found.
                    arrayList.remove(matchIndex);
                    homeFragment.saveCourses();
                    homeFragment.refreshCourseList();
                    Toast.makeText(homeFragment.requireContext(), "已删除课程", Toast.LENGTH_SHORT).show();
                }
                // Dismissed whether or not a course was found.
                dialog.dismiss();
                return;
            case 1:
                AiTimetableImportActivity aiTimetableImportActivity = (AiTimetableImportActivity) this.owner;
                ViewMode viewMode = (ViewMode) this.payload;
                aiTimetableImportActivity.onModeSelected(viewMode);
                return;
            case 2:
                TimetableIoActivity timetableIoActivity = (TimetableIoActivity) this.owner;
                String suggestedDate = (String) this.payload;
                // The date string is stored as given, and the widgets are refreshed after it is
                // stored.
                AbWeekManager.setSemesterStart(timetableIoActivity, suggestedDate);
                CourseWidgets.refreshAll(timetableIoActivity);
                timetableIoActivity.showMessage("已设置学期起始日：".concat(suggestedDate));
                return;
            // Default: owner is a SettingsFragment and payload is the update Info whose downloadUrl
            // is downloaded.
            default:
                SettingsFragment settingsFragment = (SettingsFragment) this.owner;
                UpdateCheckResult.Info asset = (UpdateCheckResult.Info) this.payload;
                // The dialog shows a horizontal bar from 0 to 100 above a status text; both views
                // are handed to ProgressCallback together with the fragment.
                ProgressBar progressBar = new ProgressBar(settingsFragment.requireContext(), null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setMax(100);
                progressBar.setProgress(0);
                TextView textView = new TextView(settingsFragment.requireContext());
                textView.setText("准备中...");
                textView.setPadding(0, 24, 0, 0);
                LinearLayout linearLayout = new LinearLayout(settingsFragment.requireContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(48, 24, 48, 24);
                linearLayout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 16;
                linearLayout.addView(textView, layoutParams);
                // Not cancelable, so the user cannot close it by tapping outside or pressing back;
                // it is kept in the fragment's dialog field.
                settingsFragment.dialog = new AlertDialog.Builder(settingsFragment.requireContext()).setTitle("下载更新").setView(linearLayout).setCancelable(false).show();
                Context context = settingsFragment.requireContext();
                ProgressCallback progressCallback = new ProgressCallback(progressBar, textView, settingsFragment);
                String downloadUrl = asset.downloadUrl;
                Intrinsics.checkNotNullParameter(downloadUrl, "downloadUrl");
                // Upgrade plain HTTP download links to HTTPS
                if (downloadUrl.startsWith("http://")) {
                    downloadUrl = "https://" + StringsKt.removePrefix(downloadUrl, "http://");
                }
                // A Handler on the main looper is given to the task together with the URL, the
                // context and the progress callback.
                Handler handler = new Handler(Looper.getMainLooper());
                // The download runs off the UI thread on a fresh single-thread executor, shut down
                // once the task is queued so that its thread ends after it.
                ExecutorService download = Executors.newSingleThreadExecutor();
                download.execute(new ApkDownloadTask(handler, downloadUrl, context, progressCallback));
                download.shutdown();
                return;
        }
    }

    public DialogClickHandler(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }
}

/*
 * Runs one of three log-export steps chosen by action. Step 0 gives up waiting for watch logs when
 * a request is still pending, and starts step 1 on a new thread. Step 1 zips the app's log files,
 * any watch log text and system info into one archive, then posts a result to the UI thread. When
 * there are no log files, step 1 posts step 2 instead, which only shows a toast. The fragment's
 * logRequestPending and logContent fields are the state shared with the fragment.
 */
package app.settings.actions;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import app.timetable.io.DeferredActionRunnable;
import app.util.FileLogger;
import app.util.FileNameComparator;
import app.util.LogFileFilter;
import com.belteria.syclass.ui.settings.SettingsFragment;
import ui.ResultRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import kotlin.io.ByteStreamsKt;

public final class LogExportRunnable implements Runnable {
    public final int action; // 0 = TimeoutTask, 1 = exportRunnable, 2 = noLogTask
    public final SettingsFragment fragment;

    public LogExportRunnable(SettingsFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0: {
                // Does nothing unless logRequestPending is still set; clearing it first means a
                // second timeout run finds it false and skips.
                if (fragment.logRequestPending) {
                    FileLogger.warn("SettingsFragment", "等待手环日志超时", null);
                    fragment.logRequestPending = false;
                    // An empty logContent makes step 1 skip the watch entry and pick the
                    // Android-only message.
                    fragment.logContent = "";
                    Toast.makeText(fragment.requireContext(), "手环日志获取超时，仅导出安卓日志", Toast.LENGTH_SHORT).show();
                    // The export does file and zip I/O, so it gets its own thread rather than
                    // running here.
                    new Thread(new LogExportRunnable(fragment, 1)).start();
                }
                break;
            }
            case 1: {
                try {
                    // The list starts from CollectionsKt.emptyList() and is replaced only when the log directory
                    // exists and listFiles returns an array.
                    List<File> filesToZip = CollectionsKt.emptyList();
                    File logDir = FileLogger.logDir;
                    if (logDir != null && logDir.exists()) {
                        File[] logs = FileLogger.logDir.listFiles(new LogFileFilter(1));
                        if (logs != null) {
                            filesToZip = ArraysKt.sortedWith(logs, new FileNameComparator());
                        }
                    }
                    // With nothing to zip, a toast is posted and no file is created. If getActivity()
                    // returns null, nothing is shown.
                    if (filesToZip.isEmpty()) {
                        Activity act = fragment.getActivity();
                        if (act != null) act.runOnUiThread(new LogExportRunnable(fragment, 2));
                        return;
                    }
                    // The stamp is eight date digits, an underscore and six time digits, so
                    // exports made in different seconds get different names.
                    String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    String zipFileName = "varclass_logs_" + timestamp + ".zip";
                    File exportDir = fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    // getExternalFilesDir returns null when shared storage is unavailable, so the
                    // app's internal files directory is used then.
                    if (exportDir == null) {
                        exportDir = fragment.requireContext().getFilesDir();
                    }
                    if (!exportDir.exists()) exportDir.mkdirs();
                    File zipFile = new File(exportDir, zipFileName);
                    // try-with-resources closes the stream before the success log and message
                    // below, so the archive is complete when its path is reported.
                    try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
                        // 安卓日志
                        for (File file : filesToZip) {
                            // Each file has its own try, so a file that fails to open or copy is
                            // logged and the remaining files are still added.
                            try {
                                String entryName = "android/" + file.getName();
                                zos.putNextEntry(new ZipEntry(entryName));
                                try (FileInputStream fis = new FileInputStream(file)) {
                                    ByteStreamsKt.copyTo(fis, zos, 8192);
                                }
                                zos.closeEntry();
                            } catch (Exception e) {
                                FileLogger.error("SettingsFragment", "添加安卓日志文件失败", e);
                            }
                        }
                        // 手环日志
                        if (fragment.logContent != null && !fragment.logContent.isEmpty()) {
                            try {
                                zos.putNextEntry(new ZipEntry("watch/vela_logs_all.txt"));
                                zos.write(fragment.logContent.getBytes(kotlin.text.Charsets.UTF_8));
                                zos.closeEntry();
                                FileLogger.info("SettingsFragment", "手环日志已添加到 ZIP", "length=" + fragment.logContent.length());
                            } catch (Exception e) {
                                FileLogger.error("SettingsFragment", "添加手环日志失败", e);
                            }
                        }
                        // 系统信息
                        try {
                            String sysInfo = SettingsFragment.buildSystemInfo();
                            zos.putNextEntry(new ZipEntry("system_info.txt"));
                            zos.write(sysInfo.getBytes(kotlin.text.Charsets.UTF_8));
                            zos.closeEntry();
                        } catch (Exception e) {
                            FileLogger.error("SettingsFragment", "添加系统信息失败", e);
                        }
                    }
                    FileLogger.info("SettingsFragment", "日志导出成功", zipFile.getAbsolutePath());
                    // The same non-empty test picks the message, so it matches whether the watch
                    // entry was attempted.
                    String exportMessage = (fragment.logContent != null && !fragment.logContent.isEmpty()) ? "日志已导出（包含手环日志）" : "日志已导出（仅安卓日志）";
                    String statusMsg = exportMessage + "\n" + zipFile.getAbsolutePath();
                    Activity act = fragment.getActivity();
                    // The message and zip file go to DeferredActionRunnable with code 1 on the UI
                    // thread; with no attached activity nothing is posted.
                    if (act != null) act.runOnUiThread(new DeferredActionRunnable(fragment, statusMsg, zipFile, 1));
                } catch (Exception e) {
                    // Reached when setup fails, for example when requireContext throws for a
                    // detached fragment or the zip file cannot be opened; the error goes to
                    // ResultRunnable code 2.
                    FileLogger.error("SettingsFragment", "导出日志失败", e);
                    Activity act = fragment.getActivity();
                    if (act != null) act.runOnUiThread(new ResultRunnable(2, fragment, e));
                }
                break;
            }
            default: { // case 2: noLogTask
                // A toast needs a looper thread; within this class, step 2 is only ever posted
                // through runOnUiThread.
                Toast.makeText(fragment.requireContext(), "没有找到日志文件", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}

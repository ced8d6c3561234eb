/*
 * Runs one of two deferred tasks chosen by mode, with three untyped slots whose meaning depends on
 * it. Mode 0 runs AI recognition of the import activity's images and hands the parsed result, or
 * the failure, back to the UI thread. Any other mode shows a message and offers the exported zip
 * in a chooser.
 */
package app.timetable.io;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import timetable.ai.TimetableAiClient;
import kotlin.Result;
import kotlin.collections.CollectionsKt;
import app.schedule.AiVisionConfig;
import app.schedule.TimetableParser;
import app.schedule.ViewMode;
import app.util.FileLogger;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;
import com.belteria.syclass.ui.settings.SettingsFragment;

import java.io.File;

// 通用 Runnable，mode 区分不同的执行体
public final class DeferredActionRunnable implements Runnable {
  /**
   * Only 0 selects recognition; every other value takes the export branch, which casts target to
   * SettingsFragment, so the slots must match the mode or a ClassCastException follows.
   */
  public final int mode;
  public final Object target;
  public final Object payload;
  public final Object extra;

  @Override // Runnable#run
  public final void run() {
    switch (mode) {
      case 0 -> {
        AiTimetableImportActivity outer = (AiTimetableImportActivity) target;
        AiVisionConfig config = (AiVisionConfig) payload;
        ViewMode viewMode = (ViewMode) extra;

        Object result;
        try {
          // Because the result is posted through runOnUiThread, this branch can run on a worker
          // thread; toList gives recognize a snapshot of the image list.
          String recognized = new TimetableAiClient(outer).recognize(config,
              CollectionsKt.toList(outer.imageUris), viewMode);
          result = TimetableParser.parseTimetable(recognized);
        } catch (Throwable cause) {
          // Any throwable from recognition or parsing becomes a Result.Failure, so the UI callback
          // always gets one object and this thread does not die.
          result = new Result.Failure(cause);
        }
        outer.runOnUiThread(new ui.ResultRunnable(1, outer, result));
      }
      default -> {
        Fragment outer = (SettingsFragment) target;
        String message = (String) payload;
        File exportFile = (File) extra;

        Toast.makeText(outer.requireContext(), message, Toast.LENGTH_LONG).show();
        try {
          Intent i = new Intent(Intent.ACTION_VIEW);
          // The authority must match the one declared for the app's FileProvider; a mismatch, or a
          // file outside its paths, throws and lands in the catch below.
          Uri fileUri = FileProvider.getUriForFile(outer.requireContext(), outer.requireContext().getPackageName() + ".fileprovider", exportFile);
          i.setDataAndType(fileUri, "application/zip");
          // Without this grant the receiving viewer cannot read the content Uri.
          i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          outer.startActivity(Intent.createChooser(i, "打开日志文件"));
        } catch (Exception openErr) {
          FileLogger.warn("SettingsFragment", "打开日志文件失败", openErr);
        }
      }
    }
  }

  public DeferredActionRunnable(final Object target, final Object payload, final Object extra, final int mode) {
    this.mode = mode;
    this.target = target;
    this.payload = payload;
    this.extra = extra;
  }
}

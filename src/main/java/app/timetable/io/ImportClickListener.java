/*
 * Handles the AI import screen's buttons, with mode choosing the action: pick images, take a
 * photo, start recognition, or import the edited courses with one of two flags. The photo branch
 * leaves pendingPhotoUri for the capture callback to read, and the recognition branch needs the
 * activity's binding to be set before any click.
 */
package app.timetable.io;

import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import databinding.ActivityAiTimetableImportBinding;
import app.course.ui.DialogClickHandler;
import kotlin.jvm.internal.Intrinsics;
import app.schedule.ViewMode;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// 导入页面各按钮的点击监听器，switch-on-mode 模式
public final class ImportClickListener implements View.OnClickListener {
  public final int mode;
  public final AiTimetableImportActivity activity;

  @Override // View.OnClickListener#onClick
  public final void onClick(final View view) {
    switch (mode) {
      case 0 -> {
        activity.pickImagesLauncher.launch(new String[]{"image/*"});
      }
      case 1 -> {
        File imageDir = new File(activity.getFilesDir(), "ai_import_images");
        // The folder must exist before the camera writes into it; when it already exists mkdirs
        // just returns false.
        imageDir.mkdirs();
        // Locale.US keeps the digits ASCII on any device locale; two photos taken in the same
        // second get the same name and the same file.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File imageFile = new File(imageDir, "course_" + stamp + ".jpg");
        Uri photoUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);
        // Stored before launching because the capture result only reports success;
        // ImportResultCallback reads this Uri and then clears it.
        activity.pendingPhotoUri = photoUri;
        activity.takePhotoLauncher.launch(photoUri);
      }
      case 2 -> {
        ViewMode[] modes = ViewMode.values();
        ActivityAiTimetableImportBinding binding = activity.binding;
        if (binding == null) {
          // An unset binding throws UninitializedPropertyAccessException, so the throw after it is
          // never reached.
          Intrinsics.throwUninitializedPropertyAccessException("binding");
          throw null;
        }
        int selected = binding.modeSpinner.getSelectedItemPosition();
        // 下拉框位置越界时回退到 GRID
        ViewMode importMode;
        // getSelectedItemPosition returns -1 when nothing is selected; that, or any position at or
        // past modes.length, falls back to GRID, while a valid position maps by ordinal.
        if (selected >= 0) {
          importMode = selected <= modes.length - 1 ? modes[selected] : ViewMode.GRID;
        } else {
          importMode = ViewMode.GRID;
        }
        // AUTO 模式需要用户确认后再提交
        if (importMode == ViewMode.AUTO) {
          new android.app.AlertDialog.Builder(activity).setTitle("确认使用 AI 自动识别")
              .setMessage("AI 自动识别会先判断课表类型，再解析时间和星期。建议使用高智力视觉模型，否则可能导致识别错误。")
              .setNegativeButton("取消", null).setPositiveButton("继续识别",
                  new DialogClickHandler(1, activity, importMode)).show();
        } else {
          activity.startRecognition(importMode);
        }
      }
      case 3 -> {
        // Mode 3 and every other mode both call importCourses and differ only in the flag: false
        // here, true in the default branch.
        activity.importCourses(activity.courses, false);
      }
      default -> {
        activity.importCourses(activity.courses, true);
      }
    }
  }

  public ImportClickListener(final AiTimetableImportActivity activity, final int mode) {
    this.mode = mode;
    this.activity = activity;
  }
}

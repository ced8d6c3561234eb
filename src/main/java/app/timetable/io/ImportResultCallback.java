/*
 * Takes picker and camera results for the AI import activity, updates its imageUris and calls
 * onImagesChanged only when the list really changed.
 */
package app.timetable.io;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;

import java.util.List;


// 图片导入的结果回调：mode 0 接收所选图片列表，其余接收拍照结果
public final class ImportResultCallback implements ActivityResultCallback {
  public final int mode;
  public final AiTimetableImportActivity activity;

  @Override // ActivityResultCallback#onActivityResult
  public final void onActivityResult(final Object result) {
    switch (mode) {
      case 0 -> {
        List<? extends Uri> newUris = (List<? extends Uri>) result;
        // A null or empty pick, as from a cancelled picker, keeps the current images; otherwise
        // the new pick replaces every earlier image instead of appending.
        if (!(newUris == null || newUris.isEmpty())) {
          List<Uri> list = activity.imageUris;
          list.clear();
          list.addAll(newUris);
          activity.onImagesChanged();
        }
      }
      default -> {
        Boolean success = (Boolean) result;
        Uri uri = activity.pendingPhotoUri;
        if (success && uri != null) {
          // Unlike picks, a photo is appended to the images already chosen.
          activity.imageUris.add(uri);
          activity.onImagesChanged();
        }
        // Cleared on failure too, so a stale Uri can never be added by a later result.
        activity.pendingPhotoUri = null;
      }
    }
  }

  public ImportResultCallback(final AiTimetableImportActivity activity, final int mode) {
    this.mode = mode;
    this.activity = activity;
  }
}

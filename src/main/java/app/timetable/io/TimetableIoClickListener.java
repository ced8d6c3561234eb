/*
 * Sends each click on the timetable import/export screen to the matching activity launcher, or
 * opens the AI import screen.
 */
package app.timetable.io;

import android.content.Intent;
import kotlin.Unit;
import android.view.View;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;
import com.belteria.syclass.ui.io.TimetableIoActivity;


// 课表导入导出页面各按钮的点击监听器，switch-on-index 模式
public final class TimetableIoClickListener implements View.OnClickListener {
  public final int index;
  public final TimetableIoActivity activity;

  @Override // View.OnClickListener#onClick
  public final void onClick(final View view) {
    // Index picks the button: 0–5 pair import/export for WakeUp, CSES and ClassIsland, 6 imports
    // ICS, and any other index opens AI import.
    switch (index) {
      case 0 -> {
        activity.importWakeUpLauncher.launch(new String[]{"text/plain", "application/json",
            "application/octet-stream", "*/*"});
      }
      case 1 -> {
        // Export launchers take Unit, the only input a Unit-typed contract such as
        // CreateDocumentContract accepts; the MIME type and name are fixed when the contract is
        // built.
        activity.exportWakeUpLauncher.launch(Unit.INSTANCE);
      }
      case 2 -> {
        activity.importCsesLauncher.launch(new String[]{"application/x-yaml",
            "text/yaml", "text/plain", "application/octet-stream"});
      }
      case 3 -> {
        activity.exportCsesLauncher.launch(Unit.INSTANCE);
      }
      case 4 -> {
        activity.importClassIslandLauncher.launch(new String[]{"application/x-yaml",
            "text/yaml", "text/plain", "application/octet-stream"});
      }
      case 5 -> {
        activity.exportClassIslandLauncher.launch(Unit.INSTANCE);
      }
      case 6 -> {
        activity.importIcsLauncher.launch(new String[]{"text/calendar",
            "application/ics", "text/plain", "application/octet-stream", "*/*"});
      }
      default -> {
        // Started as a plain activity, so no result comes back to this screen.
        activity.startActivity(new Intent(activity, AiTimetableImportActivity.class));
      }
    }
  }

  public TimetableIoClickListener(final TimetableIoActivity activity, final int index) {
    this.index = index;
    this.activity = activity;
  }
}

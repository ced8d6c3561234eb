package app.timetable.io;

import android.content.Intent;
import android.view.View;

import com.belteria.syclass.ui.io.AiTimetableImportActivity;
import com.belteria.syclass.ui.io.TimetableIoActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

// 课表导入导出页面各按钮的点击监听器，switch-on-index 模式
public final class TimetableIoClickListener implements View.OnClickListener {
  public final int index;
  public final TimetableIoActivity activity;

  @Override // View.OnClickListener#onClick
  public final void onClick(final View view) {
    // Index picks the button: 0–5 pair import/export for JSON, YAML and alternate YAML, 6 imports
    // ICS, and any other index opens AI import.
    switch (index) {
      case 0 -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.importJsonLauncher.launch(new String[]{"text/plain", "application/json",
            "application/octet-stream", "*/*"});
      }
      case 1 -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.exportJsonLauncher.launch(Unit.INSTANCE);
      }
      case 2 -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.importYamlLauncher.launch(new String[]{"application/x-yaml",
            "text/yaml", "text/plain", "application/octet-stream"});
      }
      case 3 -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.exportYamlLauncher.launch(Unit.INSTANCE);
      }
      case 4 -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.importAltYamlLauncher.launch(new String[]{"application/x-yaml",
            "text/yaml", "text/plain", "application/octet-stream"});
      }
      case 5 -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.exportAltYamlLauncher.launch(Unit.INSTANCE);
      }
      case 6 -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.importIcsLauncher.launch(new String[]{"text/calendar",
            "application/ics", "text/plain", "application/octet-stream", "*/*"});
      }
      default -> {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.startActivity(new Intent(activity, AiTimetableImportActivity.class));
      }
    }
  }

  public TimetableIoClickListener(final TimetableIoActivity activity, final int index) {
    this.index = index;
    this.activity = activity;
  }
}

package app.timetable.io;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContract;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

// 创建文档合约，通过 ACTION_CREATE_DOCUMENT 让用户选择导出路径
public final class CreateDocumentContract extends ActivityResultContract<Unit, Uri> {
  public final String mimeType;
  public final String fileName;

  @Override // ActivityResultContract#a
  public final Intent a(final ComponentActivity activity, final Object obj) {
    Unit input = (Unit) obj;
    Intrinsics.e(activity, "context");
    Intrinsics.e(input, "input");
    // The system picker lets the user choose where to save. EXTRA_TITLE only suggests the file
    // name.
    Intent i = new Intent("android.intent.action.CREATE_DOCUMENT");
    i.addCategory("android.intent.category.OPENABLE");
    i.setType(mimeType);
    i.putExtra("android.intent.extra.TITLE", fileName);
    return i;
  }

  public CreateDocumentContract(final String mimeType, final String fileName) {
    this.mimeType = mimeType;
    this.fileName = fileName;
  }

  @Override // ActivityResultContract#c
  public final Object c(final Intent intent, final int code) {
    // Cancellation or a missing intent yields null, so callers must handle a null Uri.
    return (code != Activity.RESULT_OK || intent == null) ? null : intent.getData();
  }
}

/*
 * Wraps the system create-document picker as an activity result contract: createIntent asks the
 * user where to create a file of the given MIME type under a suggested name, and parseResult
 * returns the chosen Uri.
 */
package app.timetable.io;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

// 创建文档合约，通过 ACTION_CREATE_DOCUMENT 让用户选择导出路径
public final class CreateDocumentContract extends ActivityResultContract<Unit, Uri> {
  public final String mimeType;
  public final String fileName;

  @Override
  public final Intent createIntent(final Context context, final Unit input) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(input, "input");
    Intent i = new Intent(Intent.ACTION_CREATE_DOCUMENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType(mimeType);
    // The title only pre-fills the file name; the user can still change it in the picker.
    i.putExtra(Intent.EXTRA_TITLE, fileName);
    return i;
  }

  public CreateDocumentContract(final String mimeType, final String fileName) {
    this.mimeType = mimeType;
    this.fileName = fileName;
  }

  @Override
  public final Uri parseResult(final int code, final Intent intent) {
    // A cancelled picker or a missing result intent gives null, so callers must treat null as no
    // file chosen.
    return (code != Activity.RESULT_OK || intent == null) ? null : intent.getData();
  }
}

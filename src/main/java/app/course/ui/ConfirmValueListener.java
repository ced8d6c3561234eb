/*
 * Dialog button listener that calls onConfirm with an empty list whatever button was pressed and
 * whatever index holds, so the receiver gets a selection with no values.
 */
package app.course.ui;

import android.content.DialogInterface;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

public final class ConfirmValueListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Function1 onConfirm;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Kotlin's emptyList is read-only, so a receiver that tries to add to it gets
        // UnsupportedOperationException.
        List emptyValues = CollectionsKt.emptyList();
        switch (this.index) {
            case 0:
                this.onConfirm.invoke(emptyValues);
                return;
            default:
                this.onConfirm.invoke(emptyValues);
                return;
        }
    }

    public ConfirmValueListener(Function1 onConfirm, int index) {
        this.index = index;
        this.onConfirm = onConfirm;
    }
}

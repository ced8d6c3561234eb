package app.course.ui;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;

/**
 * Both index branches behave identically.
 */
public final class ConfirmValueListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Function1 onConfirm;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        List emptyValues = CollectionsKt.emptyList();
        int i2 = this.index;
        Function1 callback = this.onConfirm;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(callback, "$onConfirm");
                callback.invoke(emptyValues);
                return;
            default:
                Intrinsics.checkNotNullParameter(callback, "$onConfirm");
                callback.invoke(emptyValues);
                return;
        }
    }

    public ConfirmValueListener(Function1 callback, int i) {
        this.index = i;
        this.onConfirm = callback;
    }
}

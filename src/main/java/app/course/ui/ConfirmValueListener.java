package app.course.ui;

import android.content.DialogInterface;

import collections.EmptyValues;
import functions.Callback;
import runtime.Intrinsics;

/**
 * Both index branches behave identically.
 */
public final class ConfirmValueListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Callback onConfirm;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        EmptyValues emptyValues = EmptyValues.INSTANCE;
        int i2 = this.index;
        Callback callback = this.onConfirm;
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

    public ConfirmValueListener(Callback callback, int i) {
        this.index = i;
        this.onConfirm = callback;
    }
}

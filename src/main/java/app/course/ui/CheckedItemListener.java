package app.course.ui;

import android.content.DialogInterface;
import kotlin.jvm.internal.Intrinsics;


/**
 * Both index branches do the same thing, so index only picks a branch.
 */
public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int index;
    public final boolean[] checkedItems;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        int i2 = this.index;
        boolean[] zArr = this.checkedItems;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(zArr, "$checkedItems");
                zArr[i] = z;
                return;
            default:
                Intrinsics.checkNotNullParameter(zArr, "$checkedItems");
                zArr[i] = z;
                return;
        }
    }

    public CheckedItemListener(boolean[] zArr, int i) {
        this.index = i;
        this.checkedItems = zArr;
    }
}

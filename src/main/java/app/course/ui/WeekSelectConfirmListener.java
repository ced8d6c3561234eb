package app.course.ui;

import android.content.DialogInterface;

import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

/**
 * Both index branches behave identically.
 */
public final class WeekSelectConfirmListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Function1 onConfirm;
    public final boolean[] checkedItems;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.index;
        boolean[] zArr = this.checkedItems;
        Function1 callback = this.onConfirm;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(callback, "$onConfirm");
                Intrinsics.checkNotNullParameter(zArr, "$checkedItems");
                ArrayList arrayList = new ArrayList();
                // Collect the checked week numbers 1..20
                Iterator it = new IntRange(1, 20).iterator();
                while (true) {
                    if (((IntIterator) it).hasNext()) {
                        Object next = ((IntIterator) it).next();
                        // For example, slots 0 and 2 checked give weeks [1, 3].
                        if (zArr[((Number) next).intValue() - 1]) {
                            arrayList.add(next);
                        }
                    } else {
                        // The callback is still invoked with an empty list when nothing is
                        // checked.
                        callback.invoke(arrayList);
                        return;
                    }
                }
            default:
                Intrinsics.checkNotNullParameter(callback, "$onConfirm");
                Intrinsics.checkNotNullParameter(zArr, "$checkedItems");
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = new IntRange(1, 20).iterator();
                while (true) {
                    if (((IntIterator) it2).hasNext()) {
                        Object next2 = ((IntIterator) it2).next();
                        if (zArr[((Number) next2).intValue() - 1]) {
                            arrayList2.add(next2);
                        }
                    } else {
                        callback.invoke(arrayList2);
                        return;
                    }
                }
        }
    }

    public WeekSelectConfirmListener(Function1 callback, boolean[] zArr, int i) {
        this.index = i;
        this.onConfirm = callback;
        this.checkedItems = zArr;
    }
}

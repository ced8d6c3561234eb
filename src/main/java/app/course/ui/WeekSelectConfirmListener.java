/*
 * Dialog confirm listener that turns a boolean tick array into the list of ticked week numbers
 * from 1 to 20 and passes that list to onConfirm. Slot i stands for week i+1, so checkedItems
 * needs at least 20 entries or the loop throws ArrayIndexOutOfBoundsException. The value of index
 * does not change the result.
 */
package app.course.ui;

import android.content.DialogInterface;

import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.functions.Function1;

public final class WeekSelectConfirmListener implements DialogInterface.OnClickListener {
    public final int index;
    public final Function1 onConfirm;
    public final boolean[] checkedItems;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.index) {
            case 0:
                ArrayList arrayList = new ArrayList();
                // Collect the checked week numbers 1..20
                Iterator it = new IntRange(1, 20).iterator();
                while (true) {
                    if (((IntIterator) it).hasNext()) {
                        Object next = ((IntIterator) it).next();
                        // Week n reads slot n-1, so ticks in slots 0 and 2 give [1, 3]; with no
                        // ticks the list is empty and is still passed on.
                        if (this.checkedItems[((Number) next).intValue() - 1]) {
                            arrayList.add(next);
                        }
                    } else {
                        // onConfirm runs once per click, after all 20 weeks have been checked.
                        this.onConfirm.invoke(arrayList);
                        return;
                    }
                }
            default:
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = new IntRange(1, 20).iterator();
                while (true) {
                    if (((IntIterator) it2).hasNext()) {
                        Object next2 = ((IntIterator) it2).next();
                        if (this.checkedItems[((Number) next2).intValue() - 1]) {
                            arrayList2.add(next2);
                        }
                    } else {
                        this.onConfirm.invoke(arrayList2);
                        return;
                    }
                }
        }
    }

    public WeekSelectConfirmListener(Function1 onConfirm, boolean[] checkedItems, int index) {
        this.index = index;
        this.onConfirm = onConfirm;
        this.checkedItems = checkedItems;
    }
}

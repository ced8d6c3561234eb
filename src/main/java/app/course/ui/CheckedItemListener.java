/*
 * Multi-choice dialog listener that copies each tick into a shared boolean array, so code holding
 * the same array can read the current selection.
 */
package app.course.ui;

import android.content.DialogInterface;


public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int index;
    public final boolean[] checkedItems;

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        switch (this.index) {
            case 0:
                // which must be a valid index into checkedItems; the value of index does not
                // change what is written.
                this.checkedItems[which] = isChecked;
                return;
            default:
                this.checkedItems[which] = isChecked;
                return;
        }
    }

    public CheckedItemListener(boolean[] checkedItems, int index) {
        this.index = index;
        this.checkedItems = checkedItems;
    }
}

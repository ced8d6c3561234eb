/*
 * Window-insets callback that hands the bottom inset to a BottomSheetBehavior by writing it into
 * the behavior's field j and then calling K. It returns the insets unchanged and does not use the
 * padding argument.
 */
package sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import compat.WindowInsetsWrapper;

import helper.InsetsHelper;

public final class BottomSheetInsetsListener implements InsetsHelper.OnInsetsListener {

    public final BottomSheetBehavior behavior;

    @Override
    public final WindowInsetsWrapper onApplyInsets(View view, WindowInsetsWrapper pVar, InsetsHelper.Padding padding) {
        int i2 = pVar.impl.getWindowInsets().bottom;
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        // Stores the bottom inset on the behavior and refreshes it.
        bottomSheetBehavior.j = i2;
        bottomSheetBehavior.K();
        return pVar;
    }

    public BottomSheetInsetsListener(final BottomSheetBehavior b) {
        this.behavior = b;
    }

}

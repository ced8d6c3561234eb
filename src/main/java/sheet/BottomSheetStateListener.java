/*
 * Click-style callback bound to one BottomSheetBehavior and a fixed int; each perform passes that
 * int to the behavior's B method and returns true, whatever view is given.
 */
package sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import action.LaunchCallback;

public final class BottomSheetStateListener implements LaunchCallback {
    public final BottomSheetBehavior behavior;
    public final int state;

    public BottomSheetStateListener(BottomSheetBehavior behavior, int i) {
        this.behavior = behavior;
        this.state = i;
    }

    @Override
    public final boolean perform(View view) {
        behavior.B(state);
        return true;
    }
}

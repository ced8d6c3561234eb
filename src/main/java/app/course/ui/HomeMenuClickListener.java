/*
 * Routes home screen clicks by mode: 0 opens the course editor empty for a new course, 1 starts
 * TimetableIoActivity, and any other mode dismisses a dialog.
 */
package app.course.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.belteria.syclass.ui.home.HomeFragment;
import com.belteria.syclass.ui.io.TimetableIoActivity;

public final class HomeMenuClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Typed as View.OnCreateContextMenuListener, which both Fragment and Dialog implement, so it
     * holds a HomeFragment for modes 0 and 1 or an AlertDialog otherwise; a mismatched target
     * throws ClassCastException.
     */
    public final View.OnCreateContextMenuListener listener;

    public HomeMenuClickListener(View.OnCreateContextMenuListener listener, int mode) {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                HomeFragment fragment = (HomeFragment) this.listener;
                fragment.showCourseEditor(null, false);
                return;
            }
            case 1: {
                HomeFragment fragment = (HomeFragment) this.listener;
                fragment.startActivity(new Intent(fragment.requireContext(), TimetableIoActivity.class));
                return;
            }
            default: {
                AlertDialog dialog = (AlertDialog) this.listener;
                dialog.dismiss();
                return;
            }
        }
    }
}

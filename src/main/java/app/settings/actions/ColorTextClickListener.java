/*
 * Click listener that passes a fixed color string, set when the listener is built, to the
 * fragment's applyCustomColor each time its view is clicked.
 */
package app.settings.actions;

import android.view.View;

import com.belteria.syclass.ui.settings.SettingsFragment;

public final class ColorTextClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final String colorText;

    public ColorTextClickListener(SettingsFragment fragment, String colorText) {
        this.fragment = fragment;
        this.colorText = colorText;
    }

    @Override
    public void onClick(View v) {
        fragment.applyCustomColor(colorText);
    }
}

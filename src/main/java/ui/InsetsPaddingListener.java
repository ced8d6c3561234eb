/*
 * Pads a view on one edge with the fixed offset plus the system-bar inset on that edge, then
 * returns the insets unchanged.
 */
package ui;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (mode) {
            case 0:
                Insets ins = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // The padding is replaced rather than added to, so repeated dispatches don't build
                // up: an offset of 16 with a 48 px bar gives a bottom padding of 64 every time.
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), offset + ins.bottom);
                break;
            default:
                Insets ins0 = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), offset + ins0.top, v.getPaddingRight(), v.getPaddingBottom());
                break;
        }
        return insets;
    }

    public final int offset;

    public final int mode; // 0: pad bottom, otherwise top

    public InsetsPaddingListener(int offset, int mode) {
        this.mode = mode;
        this.offset = offset;
    }
}

package ui;

import android.view.View;

import compat.InsetsListener;
import compat.WindowInsetsWrapper;

import graphics.InsetValues;

public final class InsetsPaddingListener implements InsetsListener {

    @Override
    public final WindowInsetsWrapper onApplyWindowInsets(View v, WindowInsetsWrapper insets) {
        // Only one side is set; the other three keep their current padding. The side is set to
        // offset plus the inset rather than added to itself, so repeated inset dispatches don't
        // accumulate.
        switch (mode) {
            case 0:
                // 7 selects the system bar insets
                InsetValues ins = insets.impl.getInsets(7);
                v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), offset + ins.bottom);
                break;
            default:
                InsetValues ins0 = insets.impl.getInsets(7);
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

/*
 * Before each draw, compares the button's rotation with the value cached in the impl's m field.
 * Only when it differs does it store the new rotation and call k. Returning true lets the draw
 * proceed.
 */
package app.ui.fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

public final class PreDrawRotationListener implements ViewTreeObserver.OnPreDrawListener {

    public final d_2 impl;

    public PreDrawRotationListener(d_2 impl) {
        this.impl = impl;
    }

    @Override
    public final boolean onPreDraw() {
        d_2 fabImpl = this.impl;
        float rotation = fabImpl.s.getRotation();
        if (fabImpl.m != rotation) {
            fabImpl.m = rotation;
            fabImpl.k();
        }
        return true;
    }
}

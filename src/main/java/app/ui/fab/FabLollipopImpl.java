/*
 * Shows a floating action button's shadow through the view's own elevation and translationZ. On
 * API 21, g sets those values by hand from the pressed, focused, hovered and enabled state, and h
 * only refreshes the drawable state. On other versions h installs a StateListAnimator that
 * animates them instead. The d method and shouldAddPadding test the same padding conditions.
 */
package app.ui.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;

public final class FabLollipopImpl extends d_2 {
    public FabLollipopImpl(FloatingActionButton fab, FloatingActionButton.b_2 shadowDrawableWrapper) {
        super(fab, shadowDrawableWrapper);
    }

    @Override
    public final float c() {
        return this.s.getElevation();
    }

    @Override
    public final void e() {
    }

    @Override
    public final void f() {
        l();
        throw null;
    }

    @Override
    public final void g(int[] state) {
        FloatingActionButton fab = this.s;
        // Only API 21 is updated here; other versions rely on the animator from h. Pressed wins
        // over focused or hovered, and a disabled button drops both values to zero.
        if (Build.VERSION.SDK_INT == 21) {
            if (fab.isEnabled()) {
                fab.setElevation(d);
                if (fab.isPressed()) {
                    fab.setTranslationZ(f);
                } else if (fab.isFocused() || fab.isHovered()) {
                    fab.setTranslationZ(e);
                } else {
                    fab.setTranslationZ(0.0f);
                }
            } else {
                fab.setElevation(0.0f);
                fab.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public final void h(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        int sdk = Build.VERSION.SDK_INT;
        FloatingActionButton button = this.s;
        if (sdk == 21) {
            button.refreshDrawableState();
        } else {
            // StateListAnimator plays the first entry whose state set matches, so pressed is added
            // before focused, hovered and the later entries; reordering changes which animation
            // runs.
            StateListAnimator stateListAnimator = new StateListAnimator();
            AnimatorSet pressedAnim = createElevationAnimator(elevation, pressedTranslationZ);
            stateListAnimator.addState(d_2.y, pressedAnim);
            AnimatorSet focusedAnim = createElevationAnimator(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(d_2.z, focusedAnim);
            AnimatorSet hoveredAnim = createElevationAnimator(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(d_2.A, hoveredAnim);
            AnimatorSet enabledAnim = createElevationAnimator(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(d_2.B, enabledAnim);
            AnimatorSet set = new AnimatorSet();
            ArrayList animatorValues = new ArrayList();
            // These play one after another: elevation jumps at once, then translationZ settles to
            // zero over 100 ms.
            animatorValues.add(ObjectAnimator.ofFloat(button, "elevation", new float[]{elevation}).setDuration(0));
            // On API 22 to 24 an extra 100 ms step first animates translationZ to the value it had
            // when h ran, so the sequence lasts 200 ms.
            if (sdk >= 22 && sdk <= 24) {
                animatorValues.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, new float[]{button.getTranslationZ()}).setDuration(100));
            }
            animatorValues.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, new float[]{0.0f}).setDuration(100));
            set.playSequentially((Animator[]) animatorValues.toArray(new Animator[0]));
            set.setInterpolator(d_2.x);
            stateListAnimator.addState(d_2.C, set);
            // Added last, so it applies only when no earlier entry matches.
            AnimatorSet defaultEnabledAnim = createElevationAnimator(0.0f, 0.0f);
            stateListAnimator.addState(d_2.D, defaultEnabledAnim);
            button.setStateListAnimator(stateListAnimator);
        }
        if (shouldAddPadding()) {
            l();
            throw null;
        }
    }

    @Override
    public final void j() {
    }

    @Override
    public final void k() {
    }

    @Override
    public final void d(Rect rect) {
        // Three cases. When this$0.k on the wrapper is set, the superclass fills rect. Otherwise,
        // if b holds and the size dimension is negative, each side gets half its magnitude; for
        // example, -40 gives 20 on all four sides. Else every side is zero.
        if (((FloatingActionButton.b_2) this.t).this$0.k) {
            super.d(rect);
        } else if (b && this.s.getSizeDimension() < 0) {
            int horizontalPadding = (0 - this.s.getSizeDimension()) / 2;
            rect.set(horizontalPadding, horizontalPadding, horizontalPadding, horizontalPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    /**
     * True exactly when d does not zero rect, since it mirrors d's first two conditions; change
     * both together.
     */
    public final boolean shouldAddPadding() {
        return ((FloatingActionButton.b_2) this.t).this$0.k || (b && this.s.getSizeDimension() < 0);
    }

    /**
     * Starts both animators together: elevation is set instantly while translationZ animates over
     * 100 ms, with d_2.x as interpolator.
     */
    public final AnimatorSet createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet animatorSet = new AnimatorSet();
        FloatingActionButton button = this.s;
        animatorSet.play(ObjectAnimator.ofFloat(button, "elevation", new float[]{elevation}).setDuration(0)).with(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, new float[]{translationZ}).setDuration(100));
        animatorSet.setInterpolator(d_2.x);
        return animatorSet;
    }
}

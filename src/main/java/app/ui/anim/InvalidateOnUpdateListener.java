/*
 * Redraws on every animation frame by invalidating the parent of a view reached through the held
 * object, so anything drawn from the animated value stays current.
 */
package app.ui.anim;

import android.animation.ValueAnimator;
import android.view.View;

import d.v$c;
import app.ui.anim.b0_2;

public final class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  public final b0_2 holder;

  @Override // ValueAnimator.AnimatorUpdateListener#onAnimationUpdate
  public final void onAnimationUpdate(ValueAnimator ignored) {
    // 每一帧都让容器的父视图重绘
    ((View) ((v$c) holder).this$0.d.getParent()).invalidate();
  }

  public InvalidateOnUpdateListener(final v$c holder, final View drawerContainer) {
    this.holder = holder;
  }
}

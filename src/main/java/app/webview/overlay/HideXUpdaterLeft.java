/*
 * Moves the container horizontally to each Integer from the leftward hide animator, which runs
 * from offset.x to minus the container width, then requests a new layout.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;

class HideXUpdaterLeft implements ValueAnimator.AnimatorUpdateListener {
    private final HideAnimationTask task;

    public HideXUpdaterLeft(HideAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
        task.overlay.container.setX(animatedValue);
        task.overlay.container.requestLayout();
    }
}

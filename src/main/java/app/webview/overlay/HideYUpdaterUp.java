/*
 * Applies each Integer from the upward hide animator as the container's y, moving it from offset.y
 * to minus its own height, then requests a layout pass.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;

class HideYUpdaterUp implements ValueAnimator.AnimatorUpdateListener {
    private final HideAnimationTask task;
    public HideYUpdaterUp(HideAnimationTask task) {
        this.task = task;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
        task.overlay.container.setY(animatedValue);
        task.overlay.container.requestLayout();
    }
}

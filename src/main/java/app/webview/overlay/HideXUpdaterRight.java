/*
 * Sets the container's x to each Integer produced by the rightward hide animator, which runs from
 * offset.x to the screen width, and requests a new layout pass.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;

class HideXUpdaterRight implements ValueAnimator.AnimatorUpdateListener {
    private final HideAnimationTask task;

    public HideXUpdaterRight(HideAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
        task.overlay.container.setX(animatedValue);
        task.overlay.container.requestLayout();
    }
}

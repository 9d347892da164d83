/*
 * Moves the container's y along each Integer from the show animator running from minus its height
 * to offset.y, then requests a layout pass.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;

class ShowSlideFromTopY implements ValueAnimator.AnimatorUpdateListener {

    private final ShowAnimationTask task;

    public ShowSlideFromTopY(ShowAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        task.overlay.container.setY(animatedValue);
        task.overlay.container.requestLayout();
    }
}

/*
 * Sets the container's y to each Integer from the show animator that runs from the screen height
 * up to offset.y, then requests a new layout.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;

class ShowSlideFromBottomY implements ValueAnimator.AnimatorUpdateListener {

    private final ShowAnimationTask task;

    public ShowSlideFromBottomY(ShowAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        task.overlay.container.setY(animatedValue);
        task.overlay.container.requestLayout();
    }
}

/*
 * Applies each Integer from the show animator running from the screen width down to offset.x as
 * the container's x, and requests a new layout.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;

class ShowSlideFromRightX implements ValueAnimator.AnimatorUpdateListener {

    private final ShowAnimationTask task;

    public ShowSlideFromRightX(ShowAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        task.overlay.container.setX(animatedValue);
        task.overlay.container.requestLayout();
    }
}

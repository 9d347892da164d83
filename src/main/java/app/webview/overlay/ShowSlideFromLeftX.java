/*
 * Moves the container's x along each Integer from the show animator that runs from minus its width
 * to offset.x, then asks for a layout pass.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;

class ShowSlideFromLeftX implements ValueAnimator.AnimatorUpdateListener {

    private final ShowAnimationTask task;

    public ShowSlideFromLeftX(ShowAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Integer animatedValue = (Integer) animation.getAnimatedValue();
        task.overlay.container.setX(animatedValue);
        task.overlay.container.requestLayout();
    }
}

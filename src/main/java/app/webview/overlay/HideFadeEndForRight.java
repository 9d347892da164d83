/*
 * Sets the overlay's views invisible once the fade-out paired with a rightward hide slide ends.
 * The finish report is not sent here but by the slide animator's end listener.
 */
package app.webview.overlay;

import android.view.View;
import android.view.animation.Animation;

class HideFadeEndForRight implements Animation.AnimationListener {

    private final HideAnimationTask task;

    public HideFadeEndForRight(HideAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        WebOverlay.setVisibility(task.overlay, View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}

/*
 * Makes the container, web view and any popup invisible when the fade running alongside a downward
 * hide slide ends. It sends no finish report, because the slide animator's listener sends it.
 */
package app.webview.overlay;

import android.view.View;
import android.view.animation.Animation;

class HideFadeEndForDown implements Animation.AnimationListener {

    private final HideAnimationTask task;

    public HideFadeEndForDown(HideAnimationTask task) {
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

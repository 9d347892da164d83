/*
 * Ends a faded None hide: when the fade-out finishes, the action is reported finished to the Unity
 * callback, and only then are the container, web view and any popup set invisible.
 */
package app.webview.overlay;

import android.view.View;
import android.view.animation.Animation;

class HideCallbackFadeEnd implements Animation.AnimationListener {

    private final HideAnimationTask task;

    public HideCallbackFadeEnd(HideAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        task.overlay.webView.callback.OnCallbackActionFinished(task.actionName, "", "0");
        WebOverlay.setVisibility(task.overlay, View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}

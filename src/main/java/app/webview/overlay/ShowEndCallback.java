/*
 * Finishes a faded None show: when the fade-in ends, the task's action is reported finished to the
 * web view's Unity callback with an empty string and "0".
 */
package app.webview.overlay;

import android.view.animation.Animation;

class ShowEndCallback implements Animation.AnimationListener {

    private final ShowAnimationTask task;

    public ShowEndCallback(ShowAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        task.overlay.webView.callback.OnCallbackActionFinished(task.actionName, "", "0");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}

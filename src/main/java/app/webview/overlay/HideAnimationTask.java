/*
 * Plays the hide transition of a WebOverlay and reports the named action as finished to the web
 * view's Unity callback. run picks a branch by transition. None either fades out or hides at once.
 * Each slide case drives an int ValueAnimator from the stored offset to a point past one screen
 * edge, with an optional alpha fade running alongside for the same duration. The listener classes
 * built here read this task's fields to move the container and hide the views. The finish report
 * comes from the fade listener for None and from the listener WebOverlay.addAnimation attaches for
 * slides.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class HideAnimationTask implements Runnable {

    /**
     * These fields are package-private so that the fade and position listeners built in run can
     * still read the overlay and the action name after run has returned.
     */
    final boolean fade;
    final float durationSec;
    final String actionName;
    final TransitionType transition;
    final WebOverlay overlay;

    public HideAnimationTask(WebOverlay overlay, float durationSec, TransitionType transition, boolean fade, String actionName) {
        this.durationSec = durationSec;
        this.overlay = overlay;
        this.fade = fade;
        this.actionName = actionName;
        this.transition = transition;
    }

    @Override
    public void run() {
        // Seconds become whole milliseconds by truncation, so 0.5 gives 500 and 1.25 gives 1250.
        int duration = (int)(durationSec * 1000.0f);
        // Both sizes are read once, before any animator starts, so the slide end points stay fixed
        // for the whole animation.
        int screenHeight = overlay.getScreenHeight();
        int screenWidth = overlay.getScreenWidth();
        // A transition without a case below matches nothing in this switch. Nothing moves, the
        // views keep their visibility and no finish report is sent.
        switch (transition) {
            case None:
                if (fade) {
                    Animation fadeOut = new AlphaAnimation(1, 0);
                    // fillAfter keeps the container at alpha 0 once the fade ends instead of
                    // letting it snap back to opaque.
                    fadeOut.setFillAfter(true);
                    fadeOut.setDuration(duration);
                    // This listener sends the finish report and then makes the views invisible, so
                    // a faded None is only reported once the whole fade has run.
                    fadeOut.setAnimationListener(new HideCallbackFadeEnd(this));
                    overlay.container.startAnimation(fadeOut);
                } else {
                    // Without a fade there is nothing to wait for, so the report is sent and the
                    // views are hidden in the same call.
                    overlay.webView.callback.OnCallbackActionFinished(actionName, "", "0");
                    WebOverlay.setVisibility(overlay, View.INVISIBLE);
                }
                break;
            case hide_Slide_Right: // Slide out to the right
                {
                if (fade) {
                    Animation fadeOut = new AlphaAnimation(1, 0);
                    fadeOut.setFillAfter(true);
                    fadeOut.setDuration(duration);
                    // This fade listener only hides the views; the finish report for a slide comes
                    // from the animator end listener attached below.
                    fadeOut.setAnimationListener(new HideFadeEndForRight(this));
                    overlay.container.startAnimation(fadeOut);
                }
                // The end x equals the screen width, which puts the container's left edge on the
                // right screen edge. With offset.x 100 and a width of 1080, x moves from 100 to
                // 1080.
                ValueAnimator slideToRightX = ValueAnimator.ofInt(overlay.offset.x, screenWidth);
                slideToRightX.setDuration(duration);
                // The finish listener is attached before start so the animator's end is reported.
                // Without a fade, the views are not made invisible and are left at the off-screen
                // position.
                WebOverlay.addAnimation(overlay, slideToRightX, actionName);
                slideToRightX.addUpdateListener(new HideXUpdaterRight(this));
                slideToRightX.start();
                break;
            }
            case hide_Slide_Left: // Slide out to the left
                {
                    if (fade) {
                        Animation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setFillAfter(true);
                        fadeOut.setDuration(duration);
                        fadeOut.setAnimationListener(new HideFadeEndForLeft(this));
                        overlay.container.startAnimation(fadeOut);
                    }
                    // Ending at minus the container width puts its right edge on x = 0, so a
                    // 400-wide container at x 100 moves from 100 to -400. A container that has not
                    // been laid out has width 0 and only slides to x 0.
                    ValueAnimator slideToLeftX = ValueAnimator.ofInt(overlay.offset.x, -overlay.container.getWidth());
                    slideToLeftX.setDuration(duration);
                    WebOverlay.addAnimation(overlay, slideToLeftX, actionName);
                    slideToLeftX.addUpdateListener(new HideXUpdaterLeft(this));
                    slideToLeftX.start();
                    break;
                }
            case hide_Slide_Up: // Slide out above the top edge
                {
                    if (fade) {
                        Animation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setFillAfter(true);
                        fadeOut.setDuration(duration);
                        fadeOut.setAnimationListener(new HideFadeEndForUp(this));
                        overlay.container.startAnimation(fadeOut);
                    }

                    // The same rule applies vertically: a 600-high container at y 300 moves to y
                    // -600, just above the top edge.
                    ValueAnimator slideToTopY = ValueAnimator.ofInt(overlay.offset.y, -overlay.container.getHeight());
                    slideToTopY.setDuration(duration);
                    WebOverlay.addAnimation(overlay, slideToTopY, actionName);
                    slideToTopY.addUpdateListener(new HideYUpdaterUp(this));
                    slideToTopY.start();
                    break;
                }
            case hide_Slide_Down: // Slide out past the bottom edge
                {
                    if (fade) {
                        Animation fadeOut = new AlphaAnimation(1, 0);
                        fadeOut.setFillAfter(true);
                        fadeOut.setDuration(duration);
                        fadeOut.setAnimationListener(new HideFadeEndForDown(this));
                        overlay.container.startAnimation(fadeOut);
                    }

                    // The end y is the screen height, so the container's top edge stops on the
                    // bottom screen edge.
                    ValueAnimator slideToDownY = ValueAnimator.ofInt(overlay.offset.y, screenHeight);
                    slideToDownY.setDuration(duration);
                    WebOverlay.addAnimation(overlay, slideToDownY, actionName);
                    slideToDownY.addUpdateListener(new HideYUpdaterDown(this));
                    slideToDownY.start();
                    break;
                }
        }
    }
}

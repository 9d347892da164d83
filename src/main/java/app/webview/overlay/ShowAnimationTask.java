/*
 * Plays the show transition of a WebOverlay. The views are made visible first. The container is
 * then either placed straight at its stored offset or slid in to it from past one screen edge,
 * with an optional alpha fade-in over the same duration. The finish report for the named action
 * goes to the web view's Unity callback in one of three ways: at once for an unfaded None, from
 * ShowEndCallback when a None fade ends, or from the animator end listener added by
 * WebOverlay.addAnimation for each slide. The position listeners read this task's fields to move
 * the container.
 */
package app.webview.overlay;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ShowAnimationTask implements Runnable {
    /**
     * These fields are package-private because ShowEndCallback and the slide listeners read the
     * overlay and action name from this task while the animations run.
     */
    final boolean fade;
    final float durationSec;
    final String actionName;
    final TransitionType transition;
    final WebOverlay overlay;

    ShowAnimationTask(WebOverlay overlay, float durationSec, TransitionType transition, boolean fade, String actionName) {
        this.overlay = overlay;
        this.durationSec = durationSec;
        this.transition = transition;
        this.fade = fade;
        this.actionName = actionName;
    }

    @Override
    public void run() {
        // Visibility is set before anything else so that the fade and slide are actually drawn. It
        // applies to the container, the web view and any popup.
        WebOverlay.setVisibility(overlay, View.VISIBLE);
        // The conversion truncates, so for example 0.5 s becomes 500 ms and 1.25 s becomes 1250
        // ms.
        int duration = (int)(durationSec * 1000.0f);
        int screenHeight = overlay.getScreenHeight();
        int screenWidth = overlay.getScreenWidth();
        switch (transition) {
            case None:
                // None places the container at the offset from the last setBounds call, which is
                // (0,0) if setBounds was never called.
                overlay.container.setY(overlay.offset.y);
                overlay.container.setX(overlay.offset.x);
                overlay.container.requestLayout();
                if (fade) {
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setFillAfter(true);
                    fadeIn.setDuration(duration);
                    // Only this fade carries an end listener, because None has no animator whose
                    // end could send the report.
                    fadeIn.setAnimationListener(new ShowEndCallback(this));
                    overlay.container.startAnimation(fadeIn);
                } else overlay.webView.callback.OnCallbackActionFinished(actionName, "", "0");
                break;
            case Slide_Down: // Slide in from the bottom edge
            {
                if (fade) {
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setFillAfter(true);
                    fadeIn.setDuration(duration);
                    // A slide's fade has no listener; the report comes from the animator instead,
                    // and both run for the same duration.
                    overlay.container.startAnimation(fadeIn);
                }

                // The start position is set before the animator runs, so the now-visible container
                // does not show at its old place until the first update. With a screen height of
                // 2000 and offset.y 300, y moves from 2000 to 300.
                overlay.container.setY(screenHeight);
                overlay.container.setX(overlay.offset.x);
                ValueAnimator slideFromBottomY = ValueAnimator.ofInt(screenHeight, overlay.offset.y);
                slideFromBottomY.setDuration(duration);
                WebOverlay.addAnimation(overlay, slideFromBottomY, actionName);
                slideFromBottomY.addUpdateListener(new ShowSlideFromBottomY(this));
                slideFromBottomY.start();
                break;
            }
            case Slide_Up: // Slide in from above the top edge
            {
                if (fade) {
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setFillAfter(true);
                    fadeIn.setDuration(duration);
                    overlay.container.startAnimation(fadeIn);
                }
                // Starting at minus the container height puts its bottom edge on the top screen
                // edge. A container that has not been laid out has height 0 and starts at y 0.
                overlay.container.setY(-overlay.container.getHeight());
                overlay.container.setX(overlay.offset.x);
                ValueAnimator slideFromTopY = ValueAnimator.ofInt(-overlay.container.getHeight(), overlay.offset.y);
                // ValueAnimator's default interpolator is already accelerate-decelerate, so this
                // slide eases the same way as the other slides.
                slideFromTopY.setInterpolator(new AccelerateDecelerateInterpolator());
                slideFromTopY.setDuration(duration);
                WebOverlay.addAnimation(overlay, slideFromTopY, actionName);
                slideFromTopY.addUpdateListener(new ShowSlideFromTopY(this));
                slideFromTopY.start();

                break;
            }
            case Slide_Left: // Slide from left
            {
                if (fade) {
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setFillAfter(true);
                    fadeIn.setDuration(duration);
                    overlay.container.startAnimation(fadeIn);
                }
                overlay.container.setY(overlay.offset.y);
                // The right edge starts on x = 0, so a 400-wide container ending at offset.x 100
                // moves from -400 to 100.
                overlay.container.setX(-overlay.container.getWidth());
                ValueAnimator slideFromLeftX = ValueAnimator.ofInt(-overlay.container.getWidth(), overlay.offset.x);
                slideFromLeftX.setDuration(duration);
                WebOverlay.addAnimation(overlay, slideFromLeftX, actionName);
                slideFromLeftX.addUpdateListener(new ShowSlideFromLeftX(this));
                slideFromLeftX.start();

                break;
            }
            case Slide_Right: // Slide from right
            {
                if (fade) {
                    Animation fadeIn = new AlphaAnimation(0, 1);
                    fadeIn.setFillAfter(true);
                    fadeIn.setDuration(duration);
                    overlay.container.startAnimation(fadeIn);
                }
                overlay.container.setY(overlay.offset.y);
                // The left edge starts on the right screen edge, as given by getScreenWidth, and
                // moves in to offset.x.
                overlay.container.setX(screenWidth);
                ValueAnimator slideFromRightX = ValueAnimator.ofInt(screenWidth, overlay.offset.x);
                slideFromRightX.setDuration(duration);
                WebOverlay.addAnimation(overlay, slideFromRightX, actionName);
                slideFromRightX.addUpdateListener(new ShowSlideFromRightX(this));
                slideFromRightX.start();

                break;
            }
        }
    }
}

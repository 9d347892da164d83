/*
 * Drives WebOverlay as Unity does, with Robolectric's paused main looper as the device clock.
 * Before each test the activity is built and published in UnityPlayer.currentActivity, and every
 * callback into the shared listener is logged in calls as a string that the tests compare. The
 * open helper gives a sized, laid-out overlay. Tests then call the overlay and advance the clock
 * with idle so that animations, delayed tasks and layout passes finish before the assertions read
 * positions, visibility, history and requested system bars.
 */
package app.webview.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.antwell.wellwebview.UnityCallbackListener;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives WebOverlay the way Unity does: it sets UnityPlayer.currentActivity, hands in a callback
 * and calls the overlay. The display is Robolectric's 320 x 470.
 */
@RunWith(RobolectricTestRunner.class)
public class WebOverlayTest {
    /**
     * Page that every overlay loads; the history test builds its second entry by appending "next"
     * to it.
     */
    private static final String URL = "https://example.org/";
    private Activity activity;
    /**
     * JUnit makes a fresh test instance per method, so the log starts empty in each test; loops
     * that open several overlays clear it per pass.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Logs an action as "name,data,code", so "show,,0" means an empty data string and code "0"; a
     * closed popup logs "closed".
     */
    private final UnityCallbackListener callback = new UnityCallbackListener() {
        @Override
        public void OnCallbackActionFinished(String actionName, String data, String code) {
            calls.add(actionName + "," + data + "," + code);
        }

        @Override
        public void OnMultipleWindowClosed() {
            calls.add("closed");
        }
    };

    @Before
    public void startUnity() {
        // setup() takes the activity through create, start and resume, so its content view exists
        // before any overlay attaches to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Bounds 10, 20, 200, 300; idle(0) runs the pending layout so the container has its size and
     * position before the test reads them.
     */
    private WebOverlay open(boolean swipeEnabled) {
        WebOverlay overlay = new WebOverlay(activity, URL, callback, swipeEnabled);
        overlay.setBounds(10, 20, 200, 300);
        idle(0);
        return overlay;
    }

    /**
     * Moves the paused looper's clock forward by millis and runs every task due by then; idle(0)
     * runs only tasks already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Masks the requested visible types down to the status and navigation bars, so 0 means both
     * are requested hidden.
     */
    private int requestedBars() {
        return activity.getWindow().getInsetsController().getRequestedVisibleTypes()
                & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
    }

    @Test
    public void openBuildsHiddenOverlayOverContentLoadingUrlWithBarsHidden() {
        WebOverlay overlay = new WebOverlay(activity, URL, callback, false);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(overlay.container, content.getChildAt(content.getChildCount() - 1));
        assertSame(overlay.container, overlay.webView.getParent());
        assertEquals(View.INVISIBLE, overlay.container.getVisibility());
        assertEquals(URL, shadowOf(overlay.webView).getLastLoadedUrl());
        assertEquals(0, requestedBars());

        // With swiping on, the web view sits inside the refresh layout, which sits inside the
        // container.
        WebOverlay swiping = new WebOverlay(activity, URL, callback, true);
        assertSame(swiping.refreshLayout, swiping.webView.getParent());
        assertSame(swiping.container, swiping.refreshLayout.getParent());

        // The user swipes the bars in; they go again 2 s later.
        activity.getWindow().getInsetsController().show(WindowInsets.Type.systemBars());
        // Dispatching insets with the status bar visible lets the overlay notice the shown bars;
        // the hide lands between 1900 ms and 2100 ms.
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setVisible(WindowInsets.Type.statusBars(), true).build());
        idle(1900);
        assertTrue(requestedBars() != 0);
        idle(200);
        assertEquals(0, requestedBars());

        // Below API 30 the bars' state comes as system UI flags, and only shown bars queue a hide.
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 29);
        try {
            new WebOverlay(activity, URL, callback, false);
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);
        }
        // Drains every task queued so far, so the next scheduled time below reflects only what the
        // flag changes queue.
        idle(5000);
        View decorView = activity.getWindow().getDecorView();
        // Both hide flags set means the bars are already hidden, so nothing is queued and the next
        // scheduled time stays zero.
        decorView.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // Flags of 0 mean the bars are shown, so a delayed hide is queued at a time after zero.
        decorView.dispatchSystemUiVisibilityChanged(0);
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().compareTo(Duration.ZERO) > 0);
    }

    @Test
    public void setBoundsSizesAndPlacesContainer() {
        WebOverlay overlay = open(false);
        assertEquals(200, overlay.container.getWidth());
        assertEquals(300, overlay.container.getHeight());
        assertEquals(10f, overlay.container.getX(), 0);
        assertEquals(20f, overlay.container.getY(), 0);
    }

    @Test
    public void showLandsEveryTransitionAtBoundsAndReportsAction() {
        // Five show transitions times two fade settings gives ten fresh overlays; 600 ms outlasts
        // the 0.5 s animation, so each lands at (10, 20) and reports once.
        TransitionType[] transitions = {TransitionType.None, TransitionType.Slide_Down, TransitionType.Slide_Up,
                TransitionType.Slide_Left, TransitionType.Slide_Right};
        for (TransitionType transition : transitions) {
            for (boolean fade : new boolean[] {false, true}) {
                calls.clear();
                WebOverlay overlay = open(false);
                overlay.show(fade, 0.5f, transition, "show");
                assertEquals(View.VISIBLE, overlay.container.getVisibility());
                idle(600);
                String which = transition + " fade " + fade;
                assertEquals(which, List.of("show,,0"), calls);
                assertEquals(which, 10f, overlay.container.getX(), 0);
                assertEquals(which, 20f, overlay.container.getY(), 0);
                assertEquals(which, View.VISIBLE, overlay.webView.getVisibility());
            }
        }
    }

    @Test
    public void slideStartsOffScreen() {
        WebOverlay overlay = open(false);
        overlay.show(false, 0.5f, TransitionType.Slide_Down, "show");
        // Slide_Down starts below the screen, at the display height of 470.
        assertEquals(470f, overlay.container.getY(), 0);
        // Hiding and idling first makes the second show start from a hidden overlay.
        overlay.hide(false, 0.5f, TransitionType.hide_Slide_Right, "hide");
        idle(600);
        overlay.show(false, 0.5f, TransitionType.Slide_Up, "show");
        // Slide_Up starts above the screen, at minus the container height of 300.
        assertEquals(-300f, overlay.container.getY(), 0);
    }

    @Test
    public void hideLeavesScreenAndReportsAction() {
        // Expected end positions: right ends at the screen width 320, left at minus the width 200,
        // up at minus the height 300, down at the screen height 470; None stays at (10, 20).
        Object[][] cases = {
                {TransitionType.None, 10f, 20f},
                {TransitionType.hide_Slide_Right, 320f, 20f},
                {TransitionType.hide_Slide_Left, -200f, 20f},
                {TransitionType.hide_Slide_Up, 10f, -300f},
                {TransitionType.hide_Slide_Down, 10f, 470f},
        };
        for (Object[] c : cases) {
            TransitionType transition = (TransitionType) c[0];
            for (boolean fade : new boolean[] {false, true}) {
                calls.clear();
                WebOverlay overlay = open(false);
                // A zero-second None show puts the overlay on screen at once, so each hide starts
                // from the shown state.
                overlay.show(false, 0, TransitionType.None, "show");
                overlay.hide(fade, 0.5f, transition, "hide");
                idle(600);
                String which = transition + " fade " + fade;
                assertEquals(which, List.of("show,,0", "hide,,0"), calls);
                assertEquals(which, (float) c[1], overlay.container.getX(), 0);
                assertEquals(which, (float) c[2], overlay.container.getY(), 0);
                // Slides without a fade leave the views visible, off the screen.
                boolean hidden = fade || transition == TransitionType.None;
                assertEquals(which, hidden ? View.INVISIBLE : View.VISIBLE, overlay.container.getVisibility());
                assertEquals(which, hidden ? View.INVISIBLE : View.VISIBLE, overlay.webView.getVisibility());
            }
        }
    }

    @Test
    public void backAndForwardStepThroughHistoryAndPopup() {
        WebOverlay overlay = open(false);
        assertFalse(overlay.canGoBack());
        assertFalse(overlay.goBack());
        // Two history entries leave the view on the second, so one back step is possible and a
        // second forward step is not.
        shadowOf(overlay.webView).pushEntryToHistory(URL);
        shadowOf(overlay.webView).pushEntryToHistory(URL + "next");
        assertTrue(overlay.canGoBack());
        assertTrue(overlay.goBack());
        assertEquals(URL, overlay.webView.getUrl());
        assertTrue(overlay.goForward());
        assertEquals(URL + "next", overlay.webView.getUrl());
        assertFalse(overlay.goForward());

        // The page opens a window, as the engine asks the chrome client.
        WebView.WebViewTransport transport = overlay.webView.new WebViewTransport();
        Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(overlay.webView.chromeClient.onCreateWindow(overlay.webView, false, true, message));
        InnerWebView popup = overlay.popupWebView;
        assertSame(popup, transport.getWebView());
        // The popup is built with a null url, so it loads nothing until the opening page fills it.
        assertNull(shadowOf(popup).getLastLoadedUrl());
        assertSame(overlay.container, popup.getParent());
        assertEquals(View.INVISIBLE, overlay.webView.getVisibility());

        shadowOf(popup).pushEntryToHistory("https://popup.example.org/");
        shadowOf(popup).pushEntryToHistory("https://popup.example.org/2");
        // While a popup is open, back and forward step through the popup's history, not the main
        // view's.
        assertTrue(overlay.goBack());
        assertEquals("https://popup.example.org/", popup.getUrl());
        assertTrue(overlay.goForward());
        assertEquals("https://popup.example.org/2", popup.getUrl());
        assertTrue(overlay.goBack());
        // At the popup's first entry canGoBack stays true, because the next back step closes the
        // popup.
        assertTrue(overlay.canGoBack());
        // Closing removes and destroys the popup, reports "closed", shows the main view again and
        // leaves its history where it was.
        assertTrue(overlay.goBack());
        assertNull(overlay.popupWebView);
        assertNull(popup.getParent());
        assertTrue(shadowOf(popup).wasDestroyCalled());
        assertEquals(List.of("closed"), calls);
        assertEquals(View.VISIBLE, overlay.webView.getVisibility());
        assertEquals(URL + "next", overlay.webView.getUrl());
    }

    @Test
    public void progressBarFollowsPageProgress() {
        WebOverlay overlay = open(false);
        // Progress that arrives before any bar exists must not throw.
        overlay.webView.chromeClient.onProgressChanged(overlay.webView, 10);
        overlay.showProgressBar("#FF0000");
        assertSame(overlay.container, overlay.progressBar.getParent());
        // "#FF0000" gives the tint 0xFFFF0000, red with full alpha; an unparseable string throws
        // IllegalArgumentException.
        assertEquals(0xFFFF0000, overlay.progressBar.getProgressTintList().getDefaultColor());
        overlay.webView.chromeClient.onProgressChanged(overlay.webView, 40);
        assertEquals(40, overlay.progressBar.getProgress());
        android.widget.ProgressBar bar = overlay.progressBar;
        overlay.hideProgressBar();
        assertNull(bar.getParent());
        // Progress after the bar is hidden must not throw.
        overlay.webView.chromeClient.onProgressChanged(overlay.webView, 80);
        assertThrows(IllegalArgumentException.class, () -> overlay.showProgressBar("no colour"));

        // A second bar replaces the first, so hiding leaves none behind.
        overlay.showProgressBar("#FF0000");
        overlay.showProgressBar("#00FF00");
        overlay.hideProgressBar();
        for (int i = 0; i < overlay.container.getChildCount(); i++) {
            assertFalse(overlay.container.getChildAt(i) instanceof android.widget.ProgressBar);
        }
    }

    @Test
    public void pullToRefreshReloadsPage() {
        WebOverlay overlay = open(true);
        overlay.show(false, 0, TransitionType.None, "show");
        idle(100);
        long time = SystemClock.uptimeMillis();
        // A press at y=10 dragged in 20 px steps to y=400 pulls far past the refresh trigger
        // before release.
        overlay.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 400; y += 20) {
            overlay.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        overlay.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 400, 0));
        idle(1000);
        assertTrue(overlay.refreshLayout.isRefreshing());
        // The spinner reports its animation's end from the view's draw, which is the device's part.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(overlay.refreshLayout, "mCircleView"), "onAnimationEnd");
        assertEquals(1, shadowOf(overlay.webView).getReloadInvocations());
        // Finishing the page load is what ends the spinner.
        overlay.webView.bridgeClient.onPageFinished(overlay.webView, URL);
        assertFalse(overlay.refreshLayout.isRefreshing());
    }

    @Test
    public void fullscreenKeepsNavigationBarAndHidesStatusBar() {
        WebOverlay overlay = open(false);
        // Fullscreen hides the status bar but keeps the navigation bar requested visible; turning
        // it off requests both hidden.
        overlay.setFullscreen(true);
        assertEquals(WindowInsets.Type.navigationBars(), requestedBars());
        overlay.setFullscreen(false);
        assertEquals(0, requestedBars());
        activity.getWindow().getInsetsController().show(WindowInsets.Type.systemBars());
        // After the bars are shown, hideSystemBars requests both hidden again.
        overlay.hideSystemBars();
        assertEquals(0, requestedBars());
    }

    @Test
    public void screenSizeAndOrientation() {
        WebOverlay overlay = open(false);
        assertEquals(320, overlay.getScreenWidth());
        assertEquals(470, overlay.getScreenHeight());
        assertFalse(overlay.isLandscape());
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // A rotation of 270 reads as landscape and 180 as portrait on this portrait display.
        display.setRotation(Surface.ROTATION_270);
        assertTrue(overlay.isLandscape());
        display.setRotation(Surface.ROTATION_180);
        assertFalse(overlay.isLandscape());
    }

    @Test
    public void keyboardShortensContainerUntilItGoesAway() {
        WebOverlay overlay = open(false);
        ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
        // A shorter display lowers the bottom of the visible frame, as a keyboard does;
        // requestLayout and idle(0) run the pass that fires ContentLayoutHelper's global layout
        // listener.
        display.setHeight(250);
        activity.getWindow().getDecorView().requestLayout();
        idle(0);
        int[] location = new int[2];
        overlay.container.getLocationOnScreen(location);
        // The container's top plus 300 passes 250, so it ends at the frame bottom; a top of 20
        // would give 250 - 20 = 230.
        assertEquals(250 - location[1], overlay.container.getHeight());
        display.setHeight(470);
        activity.getWindow().getDecorView().requestLayout();
        idle(0);
        // Back at 470, a top of 20 plus 300 fits under the frame, so the container gets back the
        // 300 set by setBounds.
        assertEquals(300, overlay.container.getHeight());
    }
}

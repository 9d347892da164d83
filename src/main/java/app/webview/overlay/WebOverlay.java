/*
 * Hosts an InnerWebView in a FrameLayout added on top of the Unity activity's content, and
 * controls its visibility, bounds, history, progress bar and the system bars. The constructor
 * builds and links the web view and lays out the views hidden. It then sets up the insets
 * controller and a listener that hides reappearing system bars after two seconds. setBounds stores
 * the rest position in offset, which ShowAnimationTask and HideAnimationTask use together with the
 * screen size methods to compute slide end points. Those tasks reach the private visibility and
 * finish-listener helpers through two static methods. When a popup web view is present, it takes
 * priority for back and forward navigation.
 */
package app.webview.overlay;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.antwell.wellwebview.UnityCallbackListener;
import com.antwell.wellwebview.WellWebViewInterface;
import com.unity3d.player.UnityPlayer;

public class WebOverlay {
    /**
     * The root view added to the activity; the show and hide tasks move and fade this view.
     */
    public FrameLayout container;
    public InnerWebView webView;
    public InnerWebView popupWebView;
    private ContentLayoutHelper layoutHelper;
    /**
     * The container's rest position, set by setBounds and (0,0) until setBounds is called.
     */
    public Point offset;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;
    /**
     * Assigned only in the constructor, and read by hideSystemBars.
     */
    private WindowInsetsControllerCompat insetsController;
    /**
     * Selects which bars hideSystemBars hides and, below API 30, which display size the
     * screen-size methods read.
     */
    public boolean fullscreen = false;
    /**
     * The web view is built on UnityPlayer.currentActivity, and its links back to this overlay and
     * to itself are wired before setupViews adds it to the view tree.
     */
    public WebOverlay(Activity activity, String url, UnityCallbackListener callback, boolean swipeEnabled) {
        webView = new InnerWebView(UnityPlayer.currentActivity, url, callback);
        webView.overlay = this;
        webView.swipeEnabled = swipeEnabled;
        webView.chromeClient.host = webView;
        webView.bridgeClient.webView = webView;
        offset = new Point();
        setupViews();
        // fullscreen still holds its initial false here, so this block runs on every construction
        // and insetsController is always assigned.
        if (!fullscreen) {
            Window window = UnityPlayer.currentActivity.getWindow();
            View decorView = window.getDecorView();
            insetsController = WindowCompat.getInsetsController(UnityPlayer.currentActivity.getWindow(), decorView);
            // With transient bars, a swipe shows the bars briefly over the content instead of
            // bringing them back permanently.
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R)
            {
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
                {
                    @Override
                    public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
                        // Default handling runs first and its result is returned unchanged, so
                        // this listener only adds the delayed re-hide.
                        WindowInsets defaultInsets = v.onApplyWindowInsets(insets);

                        // Each insets pass that finds these bars visible posts another re-hide
                        // 2000 ms later on the main looper, so several passes can queue several
                        // calls.
                        if (defaultInsets.isVisible(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()))
                            postDelayed2(new Runnable() {
                                @Override public void run() {
                                    hideSystemBars();
                                } }, 2000);

                        return defaultInsets;
                    }
                });
            } else {
                decorView.setOnSystemUiVisibilityChangeListener(vis -> {
                    // A cleared fullscreen flag means the bars are showing, so they are hidden
                    // again after 2 seconds.
                    if ((vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        postDelayed2(new Runnable() {
                            @Override public void run() {
                                hideSystemBars();
                            } }, 2000);
                    }
                });
            }
            // Hides the bars right away for the overlay's first appearance.
            hideSystemBars();
        }
    }
    /**
     * Returns the largest argument, or Integer.MIN_VALUE when called with no arguments.
     */
    private int max(int ...values) {
        int max = Integer.MIN_VALUE;
        for (int value: values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }
    /**
     * new Handler() binds to the calling thread's Looper, which must exist. After delay ms, it
     * clears any view animation on the activity's content view.
     */
    private void clearAnimationDelayed(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Window window = UnityPlayer.currentActivity.getWindow();
                View view = window.getDecorView().findViewById(android.R.id.content);
                view.clearAnimation();
            }
        }, delay);
    }
    /**
     * These static entry points let the animation task classes reach the private helpers below.
     */
    public static void setVisibility(WebOverlay overlay, int visibility) {
        overlay.applyVisibility(visibility);
    }
    public static void addAnimation(WebOverlay overlay, ValueAnimator animator, String actionName) {
        overlay.addFinishListener(animator, actionName);
    }
    // Reports the action as finished to Unity once the animator ends
    private void addFinishListener(final ValueAnimator animator, final String actionName) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled slide is still reported
        // finished.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                webView.callback.OnCallbackActionFinished(actionName, "", "0");
                // Dropping the listeners once the report is sent releases this anonymous listener,
                // which holds a reference to the overlay.
                animator.removeAllListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}
        });
    }
    /**
     * Returns the smallest argument, or Integer.MAX_VALUE when called with no arguments.
     */
    private int min(int ...values) {
        int min = Integer.MAX_VALUE;
        for (int value: values) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }
    private void setupViews() {
        container = new FrameLayout(UnityPlayer.currentActivity);
        // This one match-parent LayoutParams object is passed to the container, the web view and,
        // with swipe enabled, the refresh layout, as well as to addContentView.
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );

        container.setLayoutParams(containerLp);

        webView.setLayoutParams(containerLp);
        // With swipe enabled, the web view sits inside a SwipeRefreshLayout whose pull gesture
        // reloads the page; otherwise it goes straight into the container.
        if (webView.swipeEnabled) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            refreshLayout = new SwipeRefreshLayout(UnityPlayer.currentActivity);
            refreshLayout.setLayoutParams(layoutParams);
            refreshLayout.addView(webView);
            container.addView(refreshLayout, containerLp);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });
        } else {
            container.addView(webView);
        }
        // addContentView places the container over the existing activity content rather than
        // replacing it.
        UnityPlayer.currentActivity.addContentView(container, containerLp);
        container.requestLayout();
        // A z of 1 draws the container above siblings left at the default z of 0.
        container.setZ(1);
        layoutHelper = ContentLayoutHelper.create(container, UnityPlayer.currentActivity);
        // The overlay starts invisible and only appears once show runs ShowAnimationTask.
        applyVisibility(View.INVISIBLE);
    }
    /**
     * The popup is included only while one exists.
     */
    private void applyVisibility(int visibility) {
        container.setVisibility(visibility);
        webView.setVisibility(visibility);
        if (popupWebView != null) popupWebView.setVisibility(visibility);
    }
    /**
     * Sizes the container to width by height, moves it to (x, y) and stores that point in offset,
     * the rest position used by the show and hide slides. layoutHelper then receives the new
     * height.
     */
    public void setBounds(int x, int y, int width, int height) {
        Window window = UnityPlayer.currentActivity.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (fullscreen) display.getSize(size);
        else display.getRealSize(size);

        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        containerLp.width = width;
        containerLp.height = height;
        container.setLayoutParams(containerLp);
        container.setX(x);
        container.setY(y);
        offset.x = x;
        offset.y = y;
        container.requestLayout();

        layoutHelper.setHeight(height);
    }
    /**
     * Runs action on the main thread after delay ms, whichever thread calls this method.
     */
    public void postDelayed2(final Runnable action, final long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                action.run();
            }
        }, delay);
    }
    /**
     * On API 30 and above, this returns the height of the maximum window bounds. Below that,
     * fullscreen reads Display.getSize. Otherwise it takes the content view's larger side in
     * portrait and its smaller side in landscape, so a 1080 by 2200 content view gives 2200
     * upright and 1080 rotated.
     */
    public int getScreenHeight() {
        Window window = UnityPlayer.currentActivity.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Rect bounds = window.getWindowManager().getMaximumWindowMetrics().getBounds();
            return bounds.height();
        }
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (fullscreen) display.getSize(size);
        else {
            display.getRealSize(size);
            // Use the content view's size, ordered by the screen rotation
            View contentView  = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int contentViewHeight = contentView.getHeight();
            int contentViewWidth = contentView.getWidth();
            // Before the content view is laid out, both of its sides are 0, so the result is 0.
            size.y = isLandscape() ? min(contentViewHeight, contentViewWidth) : max(contentViewHeight, contentViewWidth);
        }
        return size.y;
    }
    /**
     * Mirrors getScreenHeight: the smaller content side upright and the larger in landscape, so
     * the same 1080 by 2200 view gives 1080 upright and 2200 rotated.
     */
    public int getScreenWidth() {
        Window window = UnityPlayer.currentActivity.getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            Rect bounds = window.getWindowManager().getMaximumWindowMetrics().getBounds();
            return bounds.width();
        }
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (fullscreen) display.getSize(size);
        else {
            display.getRealSize(size);
            // Use the content view's size, ordered by the screen rotation
            View contentView  = UnityPlayer.currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            int contentViewHeight = contentView.getHeight();
            int contentViewWidth = contentView.getWidth();
            size.x = isLandscape() ? max(contentViewHeight, contentViewWidth) : min(contentViewHeight, contentViewWidth);
        }
        return size.x;
    }
    /**
     * Wraps the arguments in a ShowAnimationTask and hands it to
     * WellWebViewInterface.runOnUnityThread; completion is reported through the web view's
     * callback.
     */
    public void show(boolean fade, float duration, TransitionType transition, String actionName) {
        WellWebViewInterface.runOnUnityThread(new ShowAnimationTask(this, duration, transition, fade, actionName));
    }
    public void hide(boolean fade, float duration, TransitionType transition, String actionName) {
        WellWebViewInterface.runOnUnityThread(new HideAnimationTask(this,duration, transition, fade, actionName));
    }
    /**
     * An open popup always counts as a way back, because goBack can close it.
     */
    public boolean canGoBack() {
        if (popupWebView != null)
            return true;
        return webView.canGoBack();
    }
    /**
     * Returns true when it acted. If a popup has history, it steps back. If it has none, it is
     * stopped, destroyed, removed and cleared, Unity is told through OnMultipleWindowClosed, and
     * the main web view is shown again. With no popup, the main web view steps back if it can.
     */
    public boolean goBack() {
        if (popupWebView != null) {
            if (popupWebView.canGoBack()) {
                popupWebView.goBack();
            } else {
                popupWebView.stopLoading();
                popupWebView.destroy();
                ((ViewGroup)popupWebView.getParent()).removeView(popupWebView);
                popupWebView = null;
                webView.callback.OnMultipleWindowClosed();
                this.webView.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
    /**
     * With a popup open, this returns true even when the popup has no forward page, so the main
     * web view is never moved forward while a popup exists.
     */
    public boolean goForward() {
        if (popupWebView != null) {
            if (popupWebView.canGoForward()) {
                popupWebView.goForward();
            }
            return true;
        } else if (webView.canGoForward()) {
            webView.goForward();
            return true;
        }
        return false;
    }
    public void onLayoutChanged(int left, int top, int right, int bottom) {

    }
    /**
     * Any earlier bar is removed first, so the container holds at most one. The bar is full width
     * and 20 px tall. Color.parseColor accepts names such as "red" or hex such as "#FF0000" and
     * throws IllegalArgumentException otherwise.
     */
    public void showProgressBar(String colorNameOrHex) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                20
        );
        params.gravity = Gravity.CENTER;

        hideProgressBar();
        progressBar = new ProgressBar(UnityPlayer.currentActivity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(params);
        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(colorNameOrHex)));
        container.addView(progressBar);
        container.requestLayout();
    }
    /**
     * Does nothing when no bar is shown; clearing the field lets the next showProgressBar start
     * fresh.
     */
    public void hideProgressBar () {
        if (progressBar != null) {
            container.removeView(progressBar);
            container.requestLayout();
            progressBar = null;
        }
    }
    /**
     * On API 30 and above, enabling fullscreen first shows the navigation bars. hideSystemBars
     * then hides only the status bar, so on those versions fullscreen leaves the navigation bar on
     * screen.
     */
    public void setFullscreen(boolean enabled) {
        fullscreen = enabled;
        if (enabled && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            final Window window = UnityPlayer.currentActivity.getWindow();
            final View decorView = window.getDecorView();
            final WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(decorView);
            if (windowInsetsController != null) {
                windowInsetsController.show(WindowInsetsCompat.Type.navigationBars());
            }
        }
        hideSystemBars();
    }
    /**
     * Without fullscreen, every system bar is hidden; with it, only the status bar is. Either way
     * this relies on insetsController from the constructor.
     */
    public void hideSystemBars() {
        if (!fullscreen) {
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            insetsController.hide(WindowInsetsCompat.Type.statusBars());
        }
    }
    /**
     * Landscape is judged from the display rotation alone: 90 or 270 gives true, and 0 or 180
     * gives false.
     */
    public boolean isLandscape() {
        final Display display = UnityPlayer.currentActivity.getWindow().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180) {
            return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        }
        return false;
    }
}

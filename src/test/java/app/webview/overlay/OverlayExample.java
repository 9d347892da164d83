package app.webview.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.antwell.wellwebview.UnityCallbackListener;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: it does Unity's part and no more, with Robolectric as the device. The README's start
 * command runs it; the normal test run leaves it out. Its settings are system properties: url,
 * bounds (x,y,width,height), show, hide, fade and seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayExample {
    private WebOverlay overlay;

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityCallbackListener unity = new UnityCallbackListener() {
            @Override
            public void OnCallbackActionFinished(String actionName, String data, String code) {
                System.out.println("  Unity told: OnCallbackActionFinished(" + actionName + ", \"" + data + "\", " + code + ")");
            }

            @Override
            public void OnMultipleWindowClosed() {
                System.out.println("  Unity told: OnMultipleWindowClosed()");
            }
        };
        String[] bounds = System.getProperty("bounds", "20,40,240,360").split(",");
        boolean fade = Boolean.parseBoolean(System.getProperty("fade", "true"));
        float seconds = Float.parseFloat(System.getProperty("seconds", "0.5"));
        TransitionType show = TransitionType.valueOf(System.getProperty("show", "Slide_Down"));
        TransitionType hide = TransitionType.valueOf(System.getProperty("hide", "hide_Slide_Right"));

        overlay = new WebOverlay(activity, System.getProperty("url", "https://example.org/"), unity, false);
        step("new WebOverlay(" + overlay.webView.getUrl() + ")");
        overlay.setBounds(Integer.parseInt(bounds[0].trim()), Integer.parseInt(bounds[1].trim()),
                Integer.parseInt(bounds[2].trim()), Integer.parseInt(bounds[3].trim()));
        step("setBounds(" + String.join(",", bounds) + ")");
        overlay.show(fade, seconds, show, "show");
        step("show(" + fade + ", " + seconds + ", " + show + ", show)");
        overlay.hide(fade, seconds, hide, "hide");
        step("hide(" + fade + ", " + seconds + ", " + hide + ", hide)");
    }

    /**
     * Prints where the container stands as the step starts, then runs its animation to the end
     * and prints where it has landed.
     */
    private void step(String call) {
        System.out.println(call);
        print("at the call");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        print("settled");
    }

    private void print(String when) {
        System.out.println("  container " + when + ": x=" + overlay.container.getX() + " y=" + overlay.container.getY()
                + " width=" + overlay.container.getWidth() + " height=" + overlay.container.getHeight()
                + (overlay.container.getVisibility() == View.VISIBLE ? " visible" : " invisible"));
    }
}

package app.webview.overlay;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Unity's activity is fullscreen, so its window does not resize for the soft keyboard. While the
 * keyboard covers the container's lower part, this shortens the container to end at the bottom of
 * the window's visible frame, and gives it back its height once the frame grows back.
 */
class ContentLayoutHelper {
    private final View container;
    private final View content;
    private int height;
    private int visibleBottom;

    private ContentLayoutHelper(View container, View content) {
        this.container = container;
        this.content = content;
        height = container.getLayoutParams().height;
    }

    static ContentLayoutHelper create(View container, Activity activity) {
        ContentLayoutHelper helper = new ContentLayoutHelper(container, activity.findViewById(android.R.id.content));
        Rect frame = new Rect();
        helper.content.getWindowVisibleDisplayFrame(frame);
        helper.visibleBottom = frame.bottom;
        helper.content.getViewTreeObserver().addOnGlobalLayoutListener(helper::onGlobalLayout);
        return helper;
    }

    /**
     * The height that the container gets back when the keyboard goes away.
     */
    void setHeight(int height) {
        this.height = height;
    }

    /**
     * Acts only when the visible frame has changed since the last layout or creation, so layouts
     * of the slide animations pass by.
     */
    private void onGlobalLayout() {
        Rect frame = new Rect();
        content.getWindowVisibleDisplayFrame(frame);
        if (frame.bottom == visibleBottom) return;
        visibleBottom = frame.bottom;
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        int fullHeight = height < 0 ? content.getHeight() : height;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = location[1] + fullHeight > frame.bottom ? Math.max(0, frame.bottom - location[1]) : height;
        container.setLayoutParams(params);
    }
}

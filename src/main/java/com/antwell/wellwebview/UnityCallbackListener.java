package com.antwell.wellwebview;

/**
 * Implemented by Unity and handed in to WebOverlay, which reports back through it.
 */
public interface UnityCallbackListener {
    /**
     * A show or hide action has finished.
     */
    void OnCallbackActionFinished(String actionName, String data, String code);

    /**
     * The popup window that a page opened has been closed.
     */
    void OnMultipleWindowClosed();
}

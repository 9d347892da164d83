package com.antwell.wellwebview;

import com.unity3d.player.UnityPlayer;

public class WellWebViewInterface {
    /**
     * Unity calls in from its own thread. The task runs on the UI thread of Unity's activity,
     * where the views may be touched.
     */
    public static void runOnUnityThread(Runnable task) {
        UnityPlayer.currentActivity.runOnUiThread(task);
    }
}

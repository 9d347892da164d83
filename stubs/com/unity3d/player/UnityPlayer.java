package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player class, which the Unity engine provides when it loads this plug-in.
 * It holds only the member that the plug-in reads: the activity that Unity runs in, which the host
 * (here the example or a test) sets before it creates a WebOverlay.
 */
public class UnityPlayer {
    public static Activity currentActivity;
}

// Stand-in for the host: Unity's player class, which is no part of the SDK. Only the field the
// plug-in reads is here; runs and tests set it to the activity the game runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}

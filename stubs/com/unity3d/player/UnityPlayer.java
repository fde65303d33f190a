// Stand-in for the Unity engine's UnityPlayer (Unity is not rebuilt here): it only holds the
// activity that Unity is running in, which the plug-ins read as currentActivity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}

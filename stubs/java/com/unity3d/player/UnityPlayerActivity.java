// Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (outside code, not served): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * In this stub the class adds nothing to Activity, unlike Unity's UnityPlayerActivity, which
 * creates the UnityPlayer view and passes lifecycle and input events to it.
 */
public class UnityPlayerActivity extends Activity {
}

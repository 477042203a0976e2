// Stand-in for the Unity game engine's player (a whole engine, not rebuilt here). There is no
// engine scene to receive messages, so UnitySendMessage only logs what it drops.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", "no game engine here, dropped " + gameObject + "." + method + "(" + message + ")");
    }
}

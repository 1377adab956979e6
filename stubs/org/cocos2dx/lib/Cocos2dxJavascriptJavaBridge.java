/*
 * Stand-in for the cocos2d-x engine's JS-to-Java bridge (the engine is not part of this project).
 * The engine evaluates the script in the game's JS; this stand-in writes it to the Android log.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.d(TAG, value);
    }
}

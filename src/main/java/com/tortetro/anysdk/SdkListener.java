/*
 * Turns each SDK result into one debug log line, which is the only form in which results leave
 * this code.
 */
package com.tortetro.anysdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * Where each SDK result leaves the program for the game side. The game engine and its script
 * bridge are not part of this project, so each event is written to the log under PlatformHandler's
 * tag, as the event name followed by its arguments joined by ",".
 */
public class SdkListener {
    private static final String TAG = "AnySdk";

    public static void callback(String event, Object[] args) {
        // Example: event onInitFinished with args {0} logs "onInitFinished,0"; empty string
        // arguments leave empty fields, as in "onLoginFinished,1,,,".
        Log.d(TAG, event + "," + TextUtils.join(",", args));
    }
}

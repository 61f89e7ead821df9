/*
 * Builds a PlatformHandler on the main looper each time the activity is created and hands it out
 * statically, so requests posted to it are handled on the main thread.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

/**
 * Opened after the user agreement. The game side sends its SDK requests to the PlatformHandler
 * kept here: msg.what is a PlatformHandler.REQ_* code and the msg's data the Bundle that it reads.
 */
public class MainActivity extends Activity {
    /** Set by SnailApplication: whether the AnySDK layer is present. */
    public static boolean IS_ANYSDK = false;

    private static PlatformHandler platformHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platformHandler = new PlatformHandler(this, Looper.getMainLooper());
    }

    /**
     * Gives null until onCreate has run once, and after a recreate gives the handler built with
     * the newest activity.
     */
    public static PlatformHandler getPlatformHandler() {
        return platformHandler;
    }
}

// Stand-in for the maker's SDK activity delegate, which no registry serves: it logs what it gets.
package com.tortetro.anysdklib.base;

import android.content.Intent;
import android.util.Log;

public class AnySDKActivityDelegate {
    public static void onNewIntent(Intent intent) {
        Log.d(AnySDK.TAG, "onNewIntent debugMode=" + intent.getBooleanExtra("debugMode", false));
    }
}

// Stand-in for the maker's SDK class of this name, which no registry serves: it keeps the context
// it is given and logs it.
package com.snail;

import android.content.Context;
import android.util.Log;

public class SnailApp {
    private static Context context;

    public static void setContext(Context context) {
        SnailApp.context = context;
        Log.d("SnailApp", "setContext " + context);
    }
}

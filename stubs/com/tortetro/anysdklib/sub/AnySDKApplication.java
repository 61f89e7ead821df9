// Stand-in for the maker's SDK application class, which no registry serves: a plain Application.
package com.tortetro.anysdklib.sub;

import android.app.Application;

public class AnySDKApplication extends Application {
}

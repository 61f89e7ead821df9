// Stand-in for the maker's SDK callback of this name, which no registry serves.
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;

public interface LoginCallback {
    void onLoginSuccess(LoginSuccessParam p);

    void onLoginFail(FailedOrCancelParam p);

    void onLoginCancel(FailedOrCancelParam p);
}

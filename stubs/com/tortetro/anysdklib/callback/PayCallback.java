// Stand-in for the maker's SDK callback of this name, which no registry serves.
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public interface PayCallback {
    void onPaySuccess(PaySuccessParam p);

    void onPayFailed(FailedOrCancelParam p);

    void onPayCancel(FailedOrCancelParam p);
}

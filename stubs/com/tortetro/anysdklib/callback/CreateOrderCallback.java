// Stand-in for the maker's SDK callback of this name, which no registry serves.
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;

public interface CreateOrderCallback {
    void onCreateOrder(CreateOrderCallbackParam p);

    void onCreateOrderFailed(FailedOrCancelParam p);
}

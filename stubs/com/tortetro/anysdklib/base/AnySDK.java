// Stand-in for the maker's SDK, which no registry serves. Sign-in and billing are not rebuilt:
// login fails and pay answers unpaid unless a test's own call sets a signed-in user or another pay
// answer; nothing in the app sets them. Every call logs the values it received under TAG.
package com.tortetro.anysdklib.base;

import android.util.Log;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public class AnySDK {
    public static final String TAG = "AnySDKStub";

    public enum PayAnswer { UNPAID, PAID, CANCELLED }

    private static LoginSuccessParam signedInUser = null;
    private static PayAnswer payAnswer = PayAnswer.UNPAID;
    private static int orderCount = 0;

    /** For tests only: the user that login answers with, or null for a failed login. */
    public static void setSignedInUser(LoginSuccessParam user) {
        signedInUser = user;
    }

    /** For tests only: what pay answers. */
    public static void setPayAnswer(PayAnswer answer) {
        payAnswer = answer;
    }

    public static void login(LoginCallback callback) {
        Log.d(TAG, "login");
        if (signedInUser == null) {
            callback.onLoginFail(new FailedOrCancelParam("not signed in"));
        } else {
            callback.onLoginSuccess(signedInUser);
        }
    }

    public static void pay(PayParam param, PayCallback callback) {
        Log.d(TAG, "pay " + param);
        switch (payAnswer) {
            case PAID:
                callback.onPaySuccess(new PaySuccessParam("paid"));
                break;
            case CANCELLED:
                callback.onPayCancel(new FailedOrCancelParam("pay cancelled"));
                break;
            default:
                callback.onPayFailed(new FailedOrCancelParam("unpaid: no billing service"));
        }
    }

    public static void createOrder(CreateOrderParam param, CreateOrderCallback callback) {
        Log.d(TAG, "createOrder " + param);
        if (param.accountId() == null || param.accountId().isEmpty()) {
            callback.onCreateOrderFailed(new FailedOrCancelParam("no account id"));
            return;
        }
        orderCount++;
        callback.onCreateOrder(new CreateOrderCallbackParam(
                param.serverId() + "-" + param.accountId() + "-" + orderCount));
    }

    public static void switchAccount() {
        Log.d(TAG, "switchAccount");
    }

    public static void call(String method, String arg) {
        Log.d(TAG, "call " + method + " " + arg);
    }
}

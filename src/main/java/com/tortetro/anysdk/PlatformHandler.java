/*
 * Turns request codes posted as Message.what into AnySDK calls and reports each outcome through
 * the static SdkListener.callback, as an event name plus an Object array of results. Each
 * message's Bundle carries the request's fields under fixed key names. handleMessage runs on the
 * Looper passed to the constructor, so that looper decides the thread. Login, pay and order
 * creation report from AnySDK callbacks, while init and logout report at once without calling
 * AnySDK. Any exception while handling a message is logged and swallowed, so a request that throws
 * before reaching its callback reports nothing.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.base.AnySDKActivityDelegate;
import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;

public class PlatformHandler  extends Handler {
    private static final String TAG = "AnySdk";
    private Activity mActivity = null;
    /**
     * Replaced only through setSdkListener; handleMessage reports through the static
     * SdkListener.callback and does not read this instance.
     */
    private SdkListener sdkListener = null;

    /**
     * Request codes are consecutive offsets from 0 and are matched against Message.what in
     * handleMessage, so a new code must take an unused value, for example REQ_APPSETTING + 13 as
     * the next free one.
     */
    public final static int REQ_APPSETTING = 0;
    public final static int REQ_INIT = REQ_APPSETTING + 1;
    public final static int REQ_LOGIN = REQ_APPSETTING + 2;
    public final static int REQ_LOGOUT = REQ_APPSETTING + 3;
    public final static int REQ_PAYPRODUCT = REQ_APPSETTING + 4;
    public final static int REQ_SWITCHACCOUNT = REQ_APPSETTING + 5;
    public final static int REQ_HASSWITCHACCOUNT = REQ_APPSETTING + 6;
    public final static int REQ_ORDER = REQ_APPSETTING + 7;
    public final static int SECOND_INIT = REQ_APPSETTING + 8;
    public final static int REQ_ADD37ICON = REQ_APPSETTING + 9;
    public final static int REQ_ENABLE37ICON= REQ_APPSETTING + 10;
    public final static int REQ_37MESSAGE = REQ_APPSETTING + 11;
    //加华为补单
    public final static int REQ_HuaWeiPayOK = REQ_APPSETTING + 12;



    /**
     * Each handler starts with its own new SdkListener, which setSdkListener can later swap.
     */
    public PlatformHandler(Activity curActivity, Looper looper)
    {
        super(looper);
        mActivity = curActivity;
        sdkListener = new SdkListener();
    }

    @Override
    public void handleMessage(Message msg)
    {
        try {
            super.handleMessage(msg);
            // Bundle getters return null, 0, 0L or false for absent keys, so a missing field
            // reaches AnySDK as that default instead of failing here.
            Bundle data = msg.getData();
            Log.d(TAG, "======================================   handleMessage  =========================================" + msg.what);

            switch(msg.what){
                case REQ_INIT:
                    // Init reports a single 0 at once; AnySDK itself is not called for this code.
                    SdkListener.callback("onInitFinished", new Object[]{0});

                    Log.d(TAG, "======================================   end init  =========================================");
                    break;
                case REQ_LOGIN:
                    AnySDK.login(new LoginCallback() {
                        @Override
                        public void onLoginSuccess(LoginSuccessParam p) {
                            Log.d(TAG, "======================================   onLoginSuccess  =========================================");
                            // Success sends status "2", the user id, the token and the login
                            // string with each comma turned into "$$$" (each $ is escaped because
                            // it is special in regex replacement text), so "a,b" becomes "a$$$b";
                            // a null login string is sent as an empty string.
                            SdkListener.callback("onLoginFinished", new Object[]{"2", p.userId(),
                                p.token(),p.loginString()!=null?p.loginString().replaceAll(",","\\$\\$\\$"):""});
                        }

                        @Override
                        public void onLoginFail(FailedOrCancelParam p) {
                            Log.d(TAG, "======================================   onLoginFail  =========================================");
                            // Fail and cancel send the same status "1" with three empty strings,
                            // so the receiver cannot tell them apart.
                            SdkListener.callback("onLoginFinished", new Object[]{"1", "", "", ""});
                        }

                        @Override
                        public void onLoginCancel(FailedOrCancelParam p) {
                            Log.d(TAG, "======================================   onLoginCancel  =========================================");
                            SdkListener.callback("onLoginFinished", new Object[]{"1", "", "", ""});
                        }
                    });
                    Log.d(TAG, "======================================   end login  =========================================");
                    break;
                case REQ_LOGOUT:
                    Log.d(TAG, "======================================   REQ_LOGOUT  =========================================");

                    // Logout reports status "2" right away without calling AnySDK.
                    SdkListener.callback("onLogoutFinished", new Object[]{"2", ""});

                    Log.d(TAG, "======================================   end logout  =========================================");
                    break;
                case REQ_PAYPRODUCT:
                    PayParam pay = new PayParam();
                    // Fields are copied from the Bundle by key; amount and price are read with
                    // getInt and GameBalance with getLong, so a value stored under another type,
                    // or missing, comes back as 0.
                    pay.orderNumber(data.getString("serial"))
                            .productId(data.getString("productId"))
                            .amount(data.getInt("amount"))
                            .price(data.getInt("price"))
                            .productName(data.getString("productName"))
                            .desc(data.getString("desc"))
                            .userId(data.getString("userId"))
                            .frontURL(data.getString("fontURL"))// 前台通知 URL
                            .backURL(data.getString("backURL"))// 后台通知 URL
                            .token(data.getString("token"))
                            .channelOrder(data.getString("channelOrder"))
                            .signature(data.getString("signature"))
                            .param("createTime", data.getString("extra"))
                            .param("GameBalance", data.getLong("GameBalance"))
                            .param("PartyName", data.getString("PartyName"))
                            .extra(data.getString("extra"));
                    AnySDK.pay(pay, new PayCallback() {
                        @Override
                        public void onPaySuccess(PaySuccessParam p) {
                            Log.d(TAG, "======================================   onPaySuccess  =========================================");
                            // All three pay results share one event: success sends code "1000",
                            // failure "1001" and cancel "1002", each with the SDK's message.
                            SdkListener.callback("onPayCallback", new Object[]{"1000", p.msg()});
                        }

                        @Override
                        public void onPayFailed(FailedOrCancelParam p) {
                            Log.d(TAG, "======================================   onPayFailed  =========================================");
                            SdkListener.callback("onPayCallback", new Object[]{"1001", p.msg()});
                        }

                        @Override
                        public void onPayCancel(FailedOrCancelParam p) {
                            Log.d(TAG, "======================================   onPayCancel  =========================================");
                            SdkListener.callback("onPayCallback", new Object[]{"1002", p.msg()});
                        }
                    });
                    Log.d(TAG, "======================================   end pay  =========================================");
                    break;
                case REQ_SWITCHACCOUNT:
                    AnySDK.switchAccount();
                    Log.d(TAG, "======================================   end switchAccount  =========================================");
                    break;
                case REQ_HASSWITCHACCOUNT:
                    Log.d(TAG, "======================================   end hasSwitchAccount  =========================================");
                    break;
                case REQ_ORDER:
                    // Order fields are logged before use; here the price is a string under
                    // strPrice, unlike the int price used for payment.
                    Log.d(TAG, "strServrID:" + data.getString("strServrID")
                            + ",strAccountID:" + data.getString("strAccountID")
                            + ",strPrice:" + data.getString("strPrice")
                            + ",productName:" + data.getString("productName")
                            + ",extra:" + data.getString("extra"));

                    CreateOrderParam order = new CreateOrderParam();
                    // Server, account and price come from the str-prefixed keys, and the product
                    // name goes in as the PRODUCT_NAME extra parameter.
                    order.serverId(data.getString("strServrID"))
                            .accountId(data.getString("strAccountID"))
                            .price(data.getString("strPrice"))
                            .param("PRODUCT_NAME", data.getString("productName"))
                            .extra(data.getString("extra"));

                    AnySDK.createOrder(order, new CreateOrderCallback() {
                        @Override
                        public void onCreateOrder(CreateOrderCallbackParam p) {
                            Log.d(TAG, "======================================   onPaymentCreateNoOrderCallback  =========================================");
                            // A created order sends its number. A failed one sends an empty number.
                            SdkListener.callback("onPaymentCreateNoOrderCallback", new Object[]{p.orderNumber()});
                        }

                        @Override
                        public void onCreateOrderFailed(FailedOrCancelParam p) {
                            SdkListener.callback("onPaymentCreateNoOrderCallback", new Object[]{""});
                        }
                    });
                    Log.d(TAG, "======================================   end createOrder  =========================================");
                    break;
                case SECOND_INIT:
                    // Only the debugMode flag, false when absent, is forwarded inside a new Intent
                    // to AnySDKActivityDelegate.onNewIntent.
                    Intent intent = new Intent();
                    intent.putExtra("debugMode", data.getBoolean("debugMode"));
                    AnySDKActivityDelegate.onNewIntent(intent);

                    Log.d(TAG, "======================================   end secondInit  =========================================");
                    break;

                //加华为
                case REQ_HuaWeiPayOK:
                    // The Bundle's token is passed to AnySDK.call under the ConsumeHuaWeiPoint
                    // name, and no event is sent back. This is the last case, so it needs no
                    // break, but a case added after it would need one here first.
                    AnySDK.call("ConsumeHuaWeiPoint", data.getString("token"));
            }
        } catch (Exception e) {
            // Catching here keeps a failing request from propagating out of the looper, where an
            // uncaught exception would crash the process.
            Log.e(TAG, "handleMessage error ", e);
        }


    }
    public SdkListener getSdkListener() {
        return sdkListener;
    }

    public void setSdkListener(SdkListener sdkListener) {
        this.sdkListener = sdkListener;
    }
}

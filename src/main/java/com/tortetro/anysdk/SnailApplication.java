/*
 * Sets up the app process. Before onCreate, attachBaseContext probes for a class to set
 * MainActivity.IS_ANYSDK. onCreate then hands SnailAgreementSDK.init the two agreement outcomes:
 * agreeing opens MainActivity and closes the showing activity, and refusing ends the process.
 */
package com.tortetro.anysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.snail.SnailApp;
import com.tortetro.anysdk.agreement.SnailAgreementSDK;
import com.tortetro.anysdklib.sub.AnySDKApplication;

public class SnailApplication extends AnySDKApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SnailAgreementSDK.init(new SnailAgreementSDK.AgreementCallback() {
            @Override
            public void onClickAgree(Activity showActivity) {
                //启动主Activity

                SnailApp.setContext(getApplicationContext());

                // The SDK context is set before MainActivity starts, and finishing the showing
                // activity means Back from MainActivity does not return to it.
                Intent it = new Intent(showActivity,MainActivity.class);
                showActivity.startActivity(it);
                showActivity.finish();

            }

            @Override
            public void onClickExit() {
                android.os.Process.killProcess(android.os.Process.myPid()) ;
            }
        });
        if (MainActivity.IS_ANYSDK) {
        }

    }

    @Override
    public void onTerminate() {
        if (MainActivity.IS_ANYSDK) {
        }
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // IS_ANYSDK becomes true only when this class can be loaded; a ClassNotFoundException
            // lands in the catch and sets it false.
            Class.forName("com.tortetro.anysdksub.AnySDKSub");
            MainActivity.IS_ANYSDK = true;
        } catch (Exception e) {
            MainActivity.IS_ANYSDK = false;

        }
    }
}

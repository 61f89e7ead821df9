/*
 * Drives PlatformHandler the way the game side does: each test starts MainActivity, posts a
 * Message carrying a REQ_* code and a Bundle, runs the main looper so the handler takes it, then
 * reads the log. Results meant for the game are the SdkListener lines under "AnySdk" that start
 * with "on", and the requests made to the SDK are the lines under AnySDK.TAG.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.params.LoginSuccessParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The game's requests, sent to the PlatformHandler that MainActivity keeps. */
@RunWith(RobolectricTestRunner.class)
public class PlatformHandlerTest {
    @Before
    public void startMainActivity() {
        // The log is cleared after setup, so lines written while the activity starts count neither
        // as events nor as SDK calls.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLog.clear();
    }

    @After
    public void resetStandIn() {
        // Both values are static and outlive a test, so they go back to a failed login and an
        // unpaid answer before the next test runs.
        AnySDK.setSignedInUser(null);
        AnySDK.setPayAnswer(AnySDK.PayAnswer.UNPAID);
    }

    private static void send(int what, Bundle data) {
        // obtainMessage binds the message to the handler, and sendToTarget then queues it on that
        // handler's looper.
        Message msg = MainActivity.getPlatformHandler().obtainMessage(what);
        msg.setData(data);
        msg.sendToTarget();
        // Handling is queued rather than run at once; idling the main looper runs it before the
        // caller reads the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void send(int what) {
        send(what, new Bundle());
    }

    /** What reached the game side through SdkListener. */
    private static List<String> events() {
        // Drops other lines under the same tag, such as the handler's handleMessage traces.
        return messages("AnySdk").stream().filter(m -> m.startsWith("on")).collect(Collectors.toList());
    }

    private static String lastEvent() {
        List<String> events = events();
        // Throws when no event was logged, which fails the test instead of comparing with an older
        // value.
        return events.get(events.size() - 1);
    }

    /** What the SDK stand-in was asked. */
    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void initAndLogoutReportAtOnceWithoutTheSdk() {
        send(PlatformHandler.REQ_INIT);
        assertEquals("onInitFinished,0", lastEvent());
        send(PlatformHandler.REQ_LOGOUT);
        assertEquals("onLogoutFinished,2,", lastEvent());
        // Init and logout give their events without asking the SDK, so nothing appears under
        // AnySDK.TAG.
        assertTrue(messages(AnySDK.TAG).isEmpty());
    }

    @Test
    public void loginReportsTheUserOrAFailure() {
        AnySDK.setSignedInUser(new LoginSuccessParam("u1", "tk", "a,b,c"));
        send(PlatformHandler.REQ_LOGIN);
        // Commas in the login string come out as "$$$", so the joined event keeps one field per
        // value. A null login string gives an empty last field, and a failed login gives code 1
        // with three empty fields.
        assertEquals("onLoginFinished,2,u1,tk,a$$$b$$$c", lastEvent());

        AnySDK.setSignedInUser(new LoginSuccessParam("u1", "tk", null));
        send(PlatformHandler.REQ_LOGIN);
        assertEquals("onLoginFinished,2,u1,tk,", lastEvent());

        AnySDK.setSignedInUser(null);
        send(PlatformHandler.REQ_LOGIN);
        assertEquals("onLoginFinished,1,,,", lastEvent());
    }

    @Test
    public void payHandsTheBundleToTheSdkAndReportsEachAnswer() {
        Bundle data = new Bundle();
        data.putString("serial", "S42");
        data.putString("productId", "gem60");
        data.putInt("amount", 60);
        data.putInt("price", 600);
        data.putString("fontURL", "https://game.test/front");
        data.putString("extra", "t1");
        send(PlatformHandler.REQ_PAYPRODUCT, data);
        // The first SDK line is the pay request, and its text holds every field that was set.
        String asked = messages(AnySDK.TAG).get(0);
        // These values show the mapping: serial becomes orderNumber and fontURL becomes frontURL,
        // while extra fills both extra and createTime.
        for (String value : new String[]{"orderNumber=S42", "productId=gem60", "amount=60", "price=600",
                "frontURL=https://game.test/front", "extra=t1", "createTime=t1"}) {
            assertTrue(asked, asked.contains(value));
        }
        // By default the answer is unpaid, which gives code 1001 followed by the failure message.
        assertEquals("onPayCallback,1001,unpaid: no billing service", lastEvent());

        AnySDK.setPayAnswer(AnySDK.PayAnswer.PAID);
        send(PlatformHandler.REQ_PAYPRODUCT, data);
        // A paid answer gives code 1000.
        assertTrue(lastEvent().startsWith("onPayCallback,1000,"));

        AnySDK.setPayAnswer(AnySDK.PayAnswer.CANCELLED);
        send(PlatformHandler.REQ_PAYPRODUCT, data);
        // A cancelled answer gives code 1002.
        assertTrue(lastEvent().startsWith("onPayCallback,1002,"));
    }

    @Test
    public void orderReportsItsNumberOrAnEmptyOneOnFailure() {
        Bundle data = new Bundle();
        data.putString("strServrID", "srv1");
        data.putString("strAccountID", "acc1");
        data.putString("strPrice", "6.00");
        data.putString("productName", "Gems");
        data.putString("extra", "x");
        send(PlatformHandler.REQ_ORDER, data);
        // strServrID, strAccountID and strPrice become serverId, accountId and price, and
        // productName goes into the extra params as PRODUCT_NAME.
        assertEquals("createOrder {serverId=srv1, accountId=acc1, price=6.00, extra=x} params={PRODUCT_NAME=Gems}",
                messages(AnySDK.TAG).get(0));
        // The order number is serverId-accountId-count, and the count grows with every order, so
        // only its digits are matched.
        assertTrue(lastEvent(), lastEvent().matches("onPaymentCreateNoOrderCallback,srv1-acc1-\\d+"));

        data.remove("strAccountID");
        send(PlatformHandler.REQ_ORDER, data);
        // With no account id the order fails, and the event carries an empty order number.
        assertEquals("onPaymentCreateNoOrderCallback,", lastEvent());
    }

    @Test
    public void switchAccountCallsTheSdk() {
        send(PlatformHandler.REQ_SWITCHACCOUNT);
        assertEquals("switchAccount", messages(AnySDK.TAG).get(0));
    }

    @Test
    public void secondInitHandsOnDebugMode() {
        Bundle data = new Bundle();
        data.putBoolean("debugMode", true);
        send(PlatformHandler.SECOND_INIT, data);
        send(PlatformHandler.SECOND_INIT);
        // The second send has no debugMode key, and the test expects it to arrive as false.
        assertEquals(List.of("onNewIntent debugMode=true", "onNewIntent debugMode=false"), messages(AnySDK.TAG));
    }

    @Test
    public void huaWeiPayOkConsumesThePoint() {
        Bundle data = new Bundle();
        data.putString("token", "tok9");
        send(PlatformHandler.REQ_HuaWeiPayOK, data);
        // The token is passed on unchanged as the argument of ConsumeHuaWeiPoint.
        assertEquals("call ConsumeHuaWeiPoint tok9", messages(AnySDK.TAG).get(0));
    }

    @Test
    public void appSettingAndHasSwitchAccountAreOnlyLogged() {
        send(PlatformHandler.REQ_APPSETTING);
        send(PlatformHandler.REQ_HASSWITCHACCOUNT);
        assertTrue(events().isEmpty());
        assertTrue(messages(AnySDK.TAG).isEmpty());
        // Each of the two requests leaves exactly one handleMessage line, so the count is 2.
        assertEquals(2, messages("AnySdk").stream().filter(m -> m.contains("handleMessage")).count());
    }
}

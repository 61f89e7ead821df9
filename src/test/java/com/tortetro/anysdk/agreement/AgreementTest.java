/*
 * Runs the agreement flow through AgreementActivity: the dialog with its page and countdown, the
 * agreed flag in the app's SharedPreferences, the start of MainActivity, killing the process on
 * refusal, and skipping the dialog once agreed. A show control can override the flag either way
 * without storing anything. showAgreement is also checked: over any activity it shows one page
 * with a single button that closes the dialog or steps back.
 */
package com.tortetro.anysdk.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.Button;

import com.tortetro.anysdk.MainActivity;
import com.tortetro.anysdk.Views;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

/** The user agreement, with SnailApplication created from the manifest as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    /**
     * Stored as false once the user has agreed, which skips the dialog; with nothing stored the
     * dialog shows.
     */
    private static final String KEY = "ANYSDK_AGREEMENT_FLAG";
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    @After
    public void resetStatics() {
        // The show control and the dialog URL are static, and single tests change them, so both go
        // back to their defaults after every test.
        SnailAgreementContext.getInstance().setShowCtrl(null);
        SnailAgreementSDK.setDialogUrl(SnailAgreementSDK.SNAIL_AGREEMENT_URL);
    }

    private Activity launch() {
        return Robolectric.buildActivity(AgreementActivity.class).setup().get();
    }

    private static void waitSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Button button(int index) {
        // Buttons of the newest dialog, in layout order: 0 is refuse, or the single button of
        // showAgreement, and 1 is agree.
        return Views.find(ShadowDialog.getLatestDialog(), Button.class).get(index);
    }

    private static String pageUrl(Dialog dialog) {
        return shadowOf(Views.find(dialog, WebView.class).get(0)).getLastLoadedUrl();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartShowsFirstPageWithAgreeCountingDown() {
        launch();
        String[] urls = app.getResources().getStringArray(R.array.snail_agreement_urls);
        // The first entry of snail_agreement_urls is the first page shown.
        assertEquals(urls[0], pageUrl(ShadowDialog.getLatestDialog()));
        Button refuse = button(0);
        Button agree = button(1);
        assertEquals("拒绝", refuse.getText().toString());
        assertTrue(refuse.isEnabled());
        // Worked countdown: at 0 s the label shows 5 and agree is disabled, and each second lowers
        // it by one. After 5 s the number is gone, agree is enabled and it has the button-shape
        // background.
        for (int left = 5; left >= 1; left--) {
            assertEquals("同意(" + left + ")", agree.getText().toString());
            assertFalse(agree.isEnabled());
            waitSeconds(1);
        }
        assertEquals("同意", agree.getText().toString());
        assertTrue(agree.isEnabled());
        assertEquals(R.drawable.snail_agreement_btn_shape, shadowOf(agree.getBackground()).getCreatedFromResId());
    }

    @Test
    public void agreeOnEveryPageStoresFlagAndOpensMainActivity() {
        ShadowLog.clear();
        Activity activity = launch();
        // One agree per URL. Before every click the test waits the full 5 s so that agree is
        // enabled on each page.
        for (String url : app.getResources().getStringArray(R.array.snail_agreement_urls)) {
            assertEquals(url, pageUrl(ShadowDialog.getLatestDialog()));
            waitSeconds(5);
            button(1).performClick();
        }
        // The default of true makes this fail if nothing was stored.
        assertFalse(prefs.getBoolean(KEY, true));
        // The first SnailApp line shows that setContext was given the application itself.
        assertEquals("setContext " + app, ShadowLog.getLogsForTag("SnailApp").get(0).msg);
        assertStarted(activity, MainActivity.class);
        // After opening MainActivity the agreement activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refuseKillsTheProcess() {
        launch();
        button(0).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterStartSkipsTheDialog() {
        // commit writes synchronously, so the flag is stored before launch reads it.
        prefs.edit().putBoolean(KEY, false).commit();
        Activity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertStarted(activity, MainActivity.class);
    }

    @Test
    public void showControlDecidesAndStoresNothing() {
        // false skips the dialog without storing the flag.
        SnailAgreementSDK.isShowAgreement(false);
        Activity skipped = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertStarted(skipped, MainActivity.class);
        assertFalse(prefs.contains(KEY));

        prefs.edit().putBoolean(KEY, false).commit();
        // true shows the dialog even though the flag says the user has agreed.
        SnailAgreementSDK.isShowAgreement(true);
        Activity shown = launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cleared, so that an agree which stored the flag would show.
        prefs.edit().clear().commit();
        for (String ignored : app.getResources().getStringArray(R.array.snail_agreement_urls)) {
            waitSeconds(5);
            button(1).performClick();
        }
        assertStarted(shown, MainActivity.class);
        // Agreeing while the show control decides still stores nothing.
        assertFalse(prefs.contains(KEY));
    }

    @Test
    public void showAgreementClosesOnConfirmAndStepsBackOnHttpPagesUntilNoHistory() {
        // showAgreement needs only a host activity, and MainActivity serves as one here.
        Activity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        SnailAgreementSDK.showAgreement(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The default page has a single confirm button that closes the dialog.
        assertEquals(SnailAgreementSDK.SNAIL_AGREEMENT_URL, pageUrl(dialog));
        assertEquals("确认", button(0).getText().toString());
        button(0).performClick();
        assertFalse(dialog.isShowing());

        SnailAgreementSDK.setDialogUrl("https://example.com/agreement.html");
        SnailAgreementSDK.showAgreement(host);
        dialog = ShadowDialog.getLatestDialog();
        WebView web = Views.find(dialog, WebView.class).get(0);
        assertEquals("https://example.com/agreement.html", shadowOf(web).getLastLoadedUrl());
        // When a web page starts loading, the single button turns into back.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://example.com/agreement.html", null);
        assertEquals("返回", button(0).getText().toString());
        shadowOf(web).setCanGoBack(true);
        // With history, a click calls goBack once and keeps the dialog open.
        button(0).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        // Without history, the same click closes the dialog.
        button(0).performClick();
        assertFalse(dialog.isShowing());
    }
}

/*
 * Looks up the launcher activity from the package manager instead of naming it, then starts it. It
 * prints the dialog's page and the state of every button once per second of simulated time, and
 * finally shows what pressing the second button opens.
 */
package com.tortetro.anysdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The README's start: Robolectric, the app's host here, starts the app the way Android does, and
 * this example plays the user, printing what the screen shows. It asserts nothing, and the test
 * command leaves it out: run it with mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The launch intent comes from the manifest's launcher entry, so the run follows whichever
        // activity the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = launch.getComponent().getClassName();
        System.out.println("launcher activity: " + launcher);
        // The same launch intent is passed, so the activity is started with the intent the
        // launcher would send.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog shown: " + dialog.isShowing() + ", page: "
                + shadowOf(Views.find(dialog, WebView.class).get(0)).getLastLoadedUrl());
        List<Button> buttons = Views.find(dialog, Button.class);
        // Prints six lines, for seconds 0 through 5. AgreementTest expects agree to count down
        // from 5 and to be enabled after 5 s, so the last line should show it enabled.
        for (int second = 0; second <= 5; second++) {
            StringBuilder line = new StringBuilder("after " + second + " s:");
            for (Button button : buttons) {
                line.append("  [").append(button.getText())
                        .append(button.isEnabled() ? " enabled]" : " disabled]");
            }
            System.out.println(line);
            // Moves the main looper's clock on by one second and runs whatever was posted to fire
            // within that second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // Index 1 is agree. Index 0 is refuse, which AgreementTest shows kills the process.
        Button agree = buttons.get(1);
        System.out.println("pressing " + agree.getText());
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This is read after idle, so the start made by the click has been recorded.
        System.out.println("opened: " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        System.out.println("agreement activity finishing: " + activity.isFinishing());
    }
}

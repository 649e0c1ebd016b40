/*
 * Finds the launcher activity named in the manifest and builds it through Robolectric. It then
 * runs the main looper for about five seconds, printing each new toast. Finally it prints the
 * WebView's last URL, the newest alert dialog with its two buttons, and every activity the
 * launcher started.
 */
package cn.lanveno.tcg.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app as Android would, with Robolectric as its host, and prints what a user sees.
 * Left out of the default test run; the README runs it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the launch intent, so whichever activity the manifest marks as
        // launcher is the one started.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        int toasts = 0;
        // Runs 50 rounds of 100 ms. Each round advances the looper clock by 100 ms and also sleeps
        // 100 ms in real time, so background network threads have time to post their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // The toast count only grows, so comparing it with the last seen count prints each new
            // toast once; two toasts in one round print only the later text.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // Assumes the content view is a ViewGroup whose first child is the WebView; otherwise the
        // cast throws.
        WebView webView = (WebView) ((ViewGroup) shadowOf(activity).getContentView()).getChildAt(0);
        System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage()
                    + " [" + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText()
                    + "] [" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "]");
        }
        // Drains the queue of started intents, printing each one in the order it was started.
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
            System.out.println("Started: " + started.getComponent().getClassName());
        }
    }
}

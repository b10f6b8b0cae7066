package com.app.utility.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way Android does, in its host Robolectric: the launcher activity from the
 * manifest, then each screen it opens, printing the screen and its visible texts. Run it with the
 * README's start command; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Null when the manifest has no launcher activity; the loop then never runs and nothing is
        // printed.
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (next != null) {
            // setup() takes the screen through create, start and resume. The intent must name its
            // component, and that class must extend Activity.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("== " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            // Waits up to 7 s for the screen to open another. If none is started in that time, the
            // loop ends.
            next = nextStarted(7000);
            // The help screen waits for its button, as a user would press it.
            if (next == null && screen instanceof HelpActivity) {
                screen.findViewById(R.id.helpContinue).performClick();
                // With 0 ms the do-while still idles and checks once, which catches a start made
                // by the click.
                next = nextStarted(0);
            }
        }
    }

    /** Lets the main looper run for up to millis until an activity is started. */
    static Intent nextStarted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            // Polls every 50 ms, so work on other threads gets time to post back to the main
            // looper.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so none of its texts are printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Covers how the app starts. The splash opens help on a first launch and the main screen on later
 * ones, and it applies the saved language before its own layout. Continue on the help screen
 * behaves differently depending on who opened it. With no IsFirstTimeLaunch value stored, a start
 * counts as a first launch.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    /** Starts the splash offline (a 1 s wait) and returns the screen it opens. */
    private Intent launch() throws InterruptedException {
        // With no active network, the splash takes its offline path, which the helper's doc puts
        // at about a second; StartApp.nextStarted is given 5000 to see the next screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash_screen.class).setup();
        return StartApp.nextStarted(5000);
    }

    @Test
    public void firstLaunchShowsHelpThenMainScreen() throws Exception {
        Intent help = launch();
        assertEquals(HelpActivity.class.getName(), className(help));

        // Help is built from the exact intent the splash sent, so it carries no setFlag extra and
        // takes the first-launch branch.
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        screen.findViewById(R.id.helpContinue).performClick();

        assertEquals(NightShift.class.getName(), className(nextActivity()));
        assertTrue(screen.isFinishing());
        // The flag is now stored as false, so the next launch skips help, as
        // laterLaunchOpensMainScreen checks.
        assertFalse(prefs.getBoolean("IsFirstTimeLaunch", true));
    }

    @Test
    public void laterLaunchOpensMainScreen() throws Exception {
        prefs.edit().putBoolean("IsFirstTimeLaunch", false).commit();
        assertEquals(NightShift.class.getName(), className(launch()));
    }

    @Test
    public void splashAppliesSavedLanguageBeforeItsLayout() {
        // The French text can show only if the saved code "fr" is applied before the splash
        // inflates its layout.
        prefs.edit().putString("Language", "fr").commit();
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        assertEquals("Filtre d'écran", ((TextView) splash.findViewById(R.id.mainTxt)).getText().toString());
    }

    @Test
    public void helpFromSettingsOnlyReturns() {
        // Settings' help row sends setFlag true, so Continue only finishes: it opens nothing and
        // leaves IsFirstTimeLaunch unset, which reads back as the default true.
        Intent fromSettings = new Intent(app, HelpActivity.class).putExtra("setFlag", true);
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class, fromSettings).setup().get();
        screen.findViewById(R.id.helpContinue).performClick();

        assertTrue(screen.isFinishing());
        assertNull(nextActivity());
        assertTrue(prefs.getBoolean("IsFirstTimeLaunch", true));
    }
}

/*
 * Tests the settings screen. The language dialog stores and applies a locale and then reloads
 * Settings, and a French choice reaches both Settings and a later main screen. The notification
 * toggle posts and clears the control notification. The rows open help, the store page, a share
 * chooser and the main screen.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class SettingsTest extends AppTestBase {

    private Settings openSettings(Intent intent) {
        return Robolectric.buildActivity(Settings.class, intent).setup().get();
    }

    /** Chooses a row of the language dialog and returns the reload that it starts. */
    private Intent chooseLanguage(int which) {
        // Each choice reloads Settings by starting it again, and nextActivity returns that start.
        openSettings(null).findViewById(R.id.languagelay).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item click hands the row position to the dialog's listener as which; no row view is
        // needed for that.
        dialog.getListView().performItemClick(null, which, 0);
        return nextActivity();
    }

    @Test
    public void eachLanguageSetsItsLocale() {
        openMain();
        // The dialog rows, in order, are English, Arabic, simplified and traditional Chinese,
        // French, German and Japanese; the chosen row index is saved as selPosition.
        Locale[] locales = {Locale.ENGLISH, new Locale("ar"), Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE,
                Locale.FRENCH, Locale.GERMAN, Locale.JAPANESE};
        for (int i = 0; i < locales.length; i++) {
            assertEquals(Settings.class.getName(), className(chooseLanguage(i)));
            assertEquals(locales[i], app.getResources().getConfiguration().locale);
            assertEquals(i, prefs.getInt("selPosition", -1));
        }
    }

    @Test
    public void choosingFrenchBringsTheScreensUpInFrench() {
        openMain();
        // Opening Settings from the reload intent shows the screen as the user sees it after
        // choosing French, which is row 4.
        Settings reloaded = openSettings(chooseLanguage(4));

        assertEquals("fr", prefs.getString("Language", ""));
        assertEquals("Français", ((TextView) reloaded.findViewById(R.id.txtSelLng)).getText().toString());
        assertEquals("Langue", ((TextView) ((LinearLayout) reloaded.findViewById(R.id.languagelay)).getChildAt(0)).getText().toString());
        // A main screen opened afterwards is also in French, so the locale outlasts the Settings
        // screen.
        assertEquals("Paramètres", ((Button) openMain().findViewById(R.id.settings)).getText().toString());
    }

    @Test
    public void notificationToggleShowsAndRemovesTheControls() {
        openMain();
        Settings settings = openSettings(null);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // Each click toggles the setting: the first posts the notification and stores notiS
        // "true", and the second cancels it and stores "false".
        settings.findViewById(R.id.swtnotificarionsetting).performClick();
        assertNotNull(shadowOf(notifications).getNotification(GlobalConst.NOTIFICATION_ID));
        assertEquals("true", prefs.getString("notiS", ""));

        settings.findViewById(R.id.swtnotificarionsetting).performClick();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("false", prefs.getString("notiS", ""));
    }

    @Test
    public void rowsOpenHelpRatingSharingAndTheMainScreen() {
        openMain();
        Settings settings = openSettings(null);
        // The version label is expected to read 1.0.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.verson_number)).getText().toString());

        settings.findViewById(R.id.helpRow).performClick();
        Intent help = nextActivity();
        assertEquals(HelpActivity.class.getName(), className(help));
        // With setFlag true, Continue on the help screen only finishes, as LaunchTest checks.
        assertTrue(help.getBooleanExtra("setFlag", false));

        settings.findViewById(R.id.rateRow).performClick();
        assertEquals("market://details?id=com.example.nightshift", nextActivity().getDataString());

        settings.findViewById(R.id.shareRow).performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());

        settings.findViewById(R.id.modebacksetting).performClick();
        Intent back = nextActivity();
        assertEquals(NightShift.class.getName(), className(back));
        // With CLEAR_TOP, the screens above a main screen already in the task are closed, so no
        // second main screen is stacked above Settings.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}

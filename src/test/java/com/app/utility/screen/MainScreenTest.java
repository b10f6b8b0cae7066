/*
 * Exercises the main screen. It fills its views from saved preferences, starts or stops the filter
 * only on a tap of the switch, passes intensity changes to a running filter, opens other screens
 * from its rows, keeps the status flag while in front, and asks for the camera when the torch
 * needs it. Most tests open it through openMain, which clears the record of started services, so
 * later asserts see only what the test itself caused.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends AppTestBase {

    @Test
    public void openingFillsTheViewsAndSchedulesTheAlarms() {
        // Colour 3 selects the fourth mode name, and notiS "true" makes onResume check the hidden
        // notification toggle.
        prefs.edit().putInt("color", 3).putString("notiS", "true").commit();
        openMain();

        assertEquals(app.getResources().getStringArray(R.array.mode)[3], NightShift.txtmode.getText().toString());
        // The base's custom schedule, 00:00 to 00:00, labels its start time as 00 : 00 AM.
        assertEquals("00 : 00 AM", NightShift.txtsunset.getText().toString());
        assertTrue(NightShift.notificationswitch.isChecked());
        assertNotNull(alarmFor(AlarmReceiver.class));
        assertNotNull(alarmFor(AlarmstopReceive.class));
    }

    @Test
    public void switchStartsAndStopsTheFilterOnlyWhenTapped() {
        openMain();
        // setChecked on its own fires no click listener, so nothing starts; performClick toggles
        // the switch and also runs the listener.
        NightShift.switchmanually.setChecked(true);
        assertNull(nextService());

        NightShift.switchmanually.setChecked(false);
        // The switch starts unchecked, so this click turns it on and starts OverlayService; the
        // next click turns it off and stops the service.
        NightShift.switchmanually.performClick();
        assertEquals(OverlayService.class.getName(), className(nextService()));

        NightShift.switchmanually.performClick();
        assertEquals(OverlayService.class.getName(), className(nextStopped()));
    }

    @Test
    public void intensityChangesARunningFilter() {
        NightShift main = openMain();
        // The filter must be reported running, because the bar broadcasts to it only when Alarm
        // says the service runs.
        startFilter();
        ((SeekBar) main.findViewById(R.id.intensity)).setProgress(140);
        // Broadcasts are delivered on the main looper, so it is idled before the alpha is read.
        idle();

        // 140 replaces the default 75 in the preferences and becomes the alpha of the overlay's
        // background.
        assertEquals(140, prefs.getInt("Intensity", 75));
        assertEquals(140, OverlayService.imgser.getBackground().getAlpha());
    }

    @Test
    public void rowsAndButtonOpenTheirScreens() {
        NightShift main = openMain();
        int[] ids = {R.id.moderow, R.id.schedulerow, R.id.settings};
        Class<?>[] screens = {Mode.class, customtimer.class, Settings.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), className(nextActivity()));
        }
    }

    @Test
    public void statusFollowsTheForeground() {
        // Built directly rather than through openMain, since only the status preference matters
        // here; setup runs onResume, which writes "true".
        ActivityController<NightShift> main = Robolectric.buildActivity(NightShift.class).setup();
        assertEquals("true", prefs.getString("status", ""));
        main.pause();
        assertEquals("false", prefs.getString("status", ""));
    }

    @Test
    public void recheckFromTheTorchAsksForTheCamera() {
        Intent fromFlash = new Intent(app, NightShift.class).putExtra("flash", "recheck");
        NightShift main = Robolectric.buildActivity(NightShift.class, fromFlash).setup().get();
        // The flash extra "recheck" makes onCreate call checkpermission; with no camera permission
        // granted, CAMERA is requested.
        assertEquals("android.permission.CAMERA", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}

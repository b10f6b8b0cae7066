/*
 * Drives the broadcast receivers: the notification's mode, flash and app buttons, the two daily
 * alarms, and boot. Each test sends its action through send, which idles the main looper so the
 * receiver has run before the asserts. filterRunning decides which branch a toggle takes, because
 * the receivers ask ActivityManager whether OverlayService runs.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowCameraCharacteristics;

public class ReceiversTest extends AppTestBase {

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void modeButtonStartsTheFilterWhenOffAndStopsItWhenOn() {
        openMain();
        // Nothing reports the filter running yet, so the button starts it and checks the main
        // switch; openMain is needed first so that the static switch exists.
        send("button_clicked");
        assertEquals(OverlayService.class.getName(), className(nextService()));
        assertTrue(NightShift.switchmanually.isChecked());

        // Once the service is reported running, the same action stops it and unchecks the switch.
        filterRunning(true);
        send("button_clicked");
        assertEquals(OverlayService.class.getName(), className(nextStopped()));
        assertFalse(NightShift.switchmanually.isChecked());
    }

    @Test
    public void flashButtonTogglesTheTorchWithTheCameraPermission() {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // A single camera with id "0" plus the granted permission lets the first press turn the
        // torch on and record isFlashOn; the second press turns it off.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(app).grantPermissions("android.permission.CAMERA");

        send("flash_clicked");
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertTrue(prefs.getBoolean("isFlashOn", false));
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(GlobalConst.NOTIFICATION_ID));

        send("flash_clicked");
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void flashButtonOnADeviceWithNoCameraLeavesTheTorchRecordedOff() {
        // Without any camera the torch cannot be set, so isFlashOn stays false.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        send("flash_clicked");
        assertFalse(prefs.getBoolean("isFlashOn", false));
    }

    @Test
    public void flashButtonWithoutThePermissionAsksThroughTheMainScreen() {
        // Without the permission, and with no main screen open, the receiver opens NightShift with
        // flash "recheck" so the request can be made there.
        send("flash_clicked");
        Intent opened = nextActivity();
        assertEquals(NightShift.class.getName(), className(opened));
        assertEquals("recheck", opened.getStringExtra("flash"));

        // Once a main screen exists, a further press makes that activity ask for CAMERA.
        NightShift main = openMain();
        send("flash_clicked");
        assertEquals("android.permission.CAMERA", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void appButtonOpensTheAppUnlessItIsInFront() {
        // status is unset, so the app counts as not in front and NightShift is opened.
        send("goapp_clicked");
        assertEquals(NightShift.class.getName(), className(nextActivity()));

        // status "true", which NightShift's onResume writes, means the app is in front: no screen
        // opens, and ACTION_CLOSE_SYSTEM_DIALOGS is broadcast instead.
        prefs.edit().putString("status", "true").commit();
        send("goapp_clicked");
        assertNull(nextActivity());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(sent.getAction())));
    }

    @Test
    public void dailyAlarmsStartAndStopTheFilter() throws Exception {
        openMain();
        // openMain scheduled both daily alarms through Alarm.resetalarm; sending their
        // PendingIntents delivers them just as the alarm manager would.
        PendingIntent start = alarmFor(AlarmReceiver.class);
        start.send();
        idle();
        assertEquals(OverlayService.class.getName(), className(nextService()));
        assertTrue(NightShift.switchmanually.isChecked());

        // A start alarm that arrives while the filter is reported running starts nothing a second
        // time.
        filterRunning(true);
        start.send();
        idle();
        assertNull(nextService());

        alarmFor(AlarmstopReceive.class).send();
        idle();
        assertEquals(OverlayService.class.getName(), className(nextStopped()));
        assertFalse(NightShift.switchmanually.isChecked());
    }

    @Test
    public void bootRestartsTheFilterOnlyIfItWasOn() {
        // Boot starts the filter only when OverlayService was last recorded as "true".
        send(Intent.ACTION_BOOT_COMPLETED);
        assertNull(nextService());

        prefs.edit().putString("OverlayService", "true").commit();
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(OverlayService.class.getName(), className(nextService()));
    }
}

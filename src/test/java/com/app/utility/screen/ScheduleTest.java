/*
 * Covers the schedule screen and Alarm. It tests choosing sunset or custom mode, picking on and
 * off times through time dialogs, and the 12-hour labels. It also checks which daily alarm each
 * mode schedules and whether resetalarm starts or stops the filter for the current time. The
 * base's noon time zone keeps now, and an hour or three either side of it, on the same day, so the
 * hour arithmetic here does not wrap.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class ScheduleTest extends AppTestBase {

    /** Picks a time in the dialog that the row opens, as a user would. */
    private void pick(customtimer screen, int row, int hour, int minute) {
        // The row opens a TimePickerDialog; updateTime followed by a click on the positive button
        // delivers the time to the screen's listener.
        screen.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void choicesAndPickedTimesAreSavedLabelledAndModeRestoredOnLeaving() {
        openMain();
        ActivityController<customtimer> controller = Robolectric.buildActivity(customtimer.class).setup();
        customtimer screen = controller.get();

        // Sunset mode hides the on/off rows and labels the start as Sunset.
        screen.findViewById(R.id.sslayout).performClick();
        assertEquals("ss", prefs.getString("mode", ""));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.onofflayout).getVisibility());
        assertEquals("Sunset", NightShift.txtsunset.getText().toString());

        screen.findViewById(R.id.cslayout).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.onofflayout).getVisibility());
        pick(screen, R.id.onLay, 21, 30);
        // Each pick is stored as an hour and a minute and shown in 12-hour form: 21:30 becomes 09
        // : 30 PM and 6:05 becomes 06 : 05 AM.
        pick(screen, R.id.offLay, 6, 5);

        assertEquals(21 * 60 + 30, prefs.getInt("hourOn", 0) * 60 + prefs.getInt("minuteOn", 0));
        assertEquals(6 * 60 + 5, prefs.getInt("hourOff", 0) * 60 + prefs.getInt("minuteOff", 0));
        assertEquals("09 : 30 PM", customtimer.txtcon.getText().toString());
        assertEquals("06 : 05 AM", NightShift.txtsunrise.getText().toString());
        // After the off pick, mode reads "off" while the screen is open; destroying the screen
        // puts "cs" back.
        assertEquals("off", prefs.getString("mode", ""));

        controller.pause().stop().destroy();
        assertEquals("cs", prefs.getString("mode", ""));
    }

    @Test
    public void modesOnAndOffEachScheduleOnlyTheOtherAlarm() {
        NightShift main = openMain();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        String[] modes = {"on", "off"};
        Class<?>[] receivers = {AlarmReceiver.class, AlarmstopReceive.class};
        for (int i = 0; i < modes.length; i++) {
            // Every alarm is cancelled first, so the count after resetalarm shows only what that
            // mode scheduled: "on" must set only the start alarm and "off" only the stop alarm.
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                alarms.cancel(alarm.operation);
            }
            prefs.edit().putString("mode", modes[i]).commit();
            Alarm.resetalarm(main);
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
            assertNotNull(alarmFor(receivers[i]));
        }
    }

    @Test
    public void insideTheWindowTheFilterStartsAndOutsideOnlyTheScheduleScreenStopsIt() {
        NightShift main = openMain();
        // Minutes default to 0, so hour to hour+1 contains now. For example, at 12:40 the window
        // is 12:00 to 13:00, so resetalarm starts the filter and checks the switch.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs.edit().putInt("hourOn", hour).putInt("hourOff", (hour + 1) % 24).commit();
        Alarm.resetalarm(main);
        assertEquals(OverlayService.class.getName(), className(nextService()));
        assertTrue(NightShift.switchmanually.isChecked());

        filterRunning(true);
        // A window two to three hours ahead excludes now, but a call from the main screen leaves a
        // running filter alone.
        prefs.edit().putInt("hourOn", (hour + 2) % 24).putInt("hourOff", (hour + 3) % 24).commit();
        Alarm.resetalarm(main);
        assertNull(nextStopped());

        // Only a call from the schedule screen stops the filter when now is outside the window.
        Alarm.resetalarm(Robolectric.buildActivity(customtimer.class).setup().get());
        assertEquals(OverlayService.class.getName(), className(nextStopped()));
        assertFalse(NightShift.switchmanually.isChecked());
    }

    @Test
    public void beforeTheOffTimeAnOvernightWindowThatBeganYesterdayStartsTheFilter() {
        NightShift main = openMain();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Here the off time comes before the on time, so the window runs overnight. For example,
        // at 12:40, on 14:00 and off 13:00 mean the window began yesterday at 14:00 and now is
        // before today's 13:00, so the filter starts.
        prefs.edit().putInt("hourOn", hour + 2).putInt("hourOff", hour + 1).commit();
        Alarm.resetalarm(main);
        assertEquals(OverlayService.class.getName(), className(nextService()));
    }

    @Test
    public void labelsKeepNoonAsTwelvePm() {
        // Hour 12 must read 12 PM rather than 00 PM, and hour 7 with minute 5 pads both parts to
        // two digits.
        prefs.edit().putInt("hourOn", 12).putInt("hourOff", 7).putInt("minuteOff", 5).commit();
        openMain();
        assertEquals("12 : 00 PM", NightShift.txtsunset.getText().toString());
        assertEquals("07 : 05 AM", NightShift.txtsunrise.getText().toString());
    }
}

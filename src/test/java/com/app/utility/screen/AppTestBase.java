package com.app.utility.screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** What the tests share: the app's preferences, the running filter, and what was started. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file name and mode the app uses, so the tests seed and read its preferences.
     */
    final SharedPreferences prefs = app.getSharedPreferences("app.NightShift", 0);

    /**
     * A zone in which it is about noon now, so that times a few hours either side of now stay on
     * today. It is set before a test loads Alarm, whose parsers keep the zone they start with.
     */
    static {
        // For example, at 09:00 UTC sinceMidnight is 9 h, so the offset is +3 h and local time is
        // 12:00. Offsets stay within -12 h to +12 h.
        long sinceMidnight = System.currentTimeMillis() % AlarmManager.INTERVAL_DAY;
        TimeZone.setDefault(new SimpleTimeZone((int) (AlarmManager.INTERVAL_DAY / 2 - sinceMidnight), "Noon"));
    }

    /** A custom schedule of 00:00 to 00:00, so that opening NightShift never starts the filter. */
    @Before
    public void emptySchedule() {
        // No hours or minutes are saved, so on and off both default to 00:00.
        prefs.edit().putString("mode", "cs").commit();
    }

    static void idle() {
        // Runs the queued main-looper work, such as broadcast delivery, before a test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What ActivityManager reports, as every class asks it whether the filter runs. */
    void filterRunning(boolean running) {
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, OverlayService.class);
            services.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
    }

    /** The main screen, which the app opens before anything relies on its views. */
    NightShift openMain() {
        NightShift main = Robolectric.buildActivity(NightShift.class).setup().get();
        // Drops the services that opening started, so a test sees only what follows.
        shadowOf(app).clearStartedServices();
        return main;
    }

    /** The filter as Android runs it: created, started and reported as running. */
    void startFilter() {
        filterRunning(true);
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
    }

    /** A colour of R.array.colormode without its alpha, which the intensity sets. */
    int colour(int index) {
        // The mask keeps RGB, for example 0x80FF8800 & 0xFFFFFF = 0xFF8800.
        return app.getResources().getIntArray(R.array.colormode)[index] & 0xFFFFFF;
    }

    /** The running filter's colour without its alpha. */
    static int shownColour() {
        return ((ColorDrawable) OverlayService.imgser.getBackground()).getColor() & 0xFFFFFF;
    }

    /** The scheduled daily alarm that goes to the given receiver, or null. */
    PendingIntent alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms are told apart by the receiver class of their saved intent.
            if (receiver.getName().equals(className(shadowOf(alarm.operation).getSavedIntent()))) {
                return alarm.operation;
            }
        }
        return null;
    }

    Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    Intent nextStopped() {
        return shadowOf(app).getNextStoppedService();
    }

    static String className(Intent intent) {
        // Null when nothing was started, so an absent start fails an equality assert instead of
        // throwing.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

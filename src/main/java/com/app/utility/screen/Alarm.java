/*
 * Keeps OverlayService in step with a daily on/off schedule. resetalarm reads the on and off times
 * and schedules two repeating wake-up alarms: AlarmReceiver fires at the on time and
 * AlarmstopReceive fires at the off time. It then checks whether the current moment lies between
 * the on and off times, handling windows that cross midnight, and starts or stops the service to
 * match. Setstring shows the times in 12-hour form on the NightShift labels and, when called from
 * customtimer, on that screen's labels too. Both methods write to static views on NightShift, so
 * that screen's views must exist before either is called.
 */
package com.app.utility.screen;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class Alarm {

    private static final String inputFormat = "H:mm:ss";
    /**
     * Parses a time of day alone, so the resulting Dates all fall on the formatter's default date
     * and compare only by time of day.
     */
    private static SimpleDateFormat timeParser = new SimpleDateFormat(inputFormat);
    private static SimpleDateFormat dateParser = new SimpleDateFormat("dd/MM/yyyy");
    private static SimpleDateFormat dateTimeParser = new SimpleDateFormat("dd/MM/yyyy H:mm:ss");

    /**
     * Sets up both alarms and then applies the schedule at once, so the service state is correct
     * now rather than only at the next alarm.
     */
    static void resetalarm(Context context) {


        // The same preferences file is read by the receivers, which share the "mode" and "status"
        // keys.
        SharedPreferences mPrefs = context.getSharedPreferences("app.NightShift", Context.MODE_PRIVATE);

        Calendar calNow = Calendar.getInstance();
        Calendar calon = (Calendar) calNow.clone();
        Calendar caloff = (Calendar) calNow.clone();

        // These are fallbacks for when parsing throws below. A value made here is never after
        // nowDate, so if dateCompareTwo is left at it, the window check falls to the else branch.
        Date dateCompareOne = new Date();
        Date dateCompareTwo = new Date();

        int hon;
        int hoff;
        int mo;
        int moff;

        // Mode "ss", or no mode stored yet, uses the fixed times in GlobalConst; any other mode
        // uses the times saved by the user, with 0 for a missing key.
        if (mPrefs.getString("mode", "").equals("ss") || mPrefs.getString("mode", "").equals("")) {

            NightShift.txtsunset.setText("Sunset");
            NightShift.txtsunrise.setText("Sunrise");

            hon = GlobalConst.houron;
            hoff = GlobalConst.houroff;
            mo = GlobalConst.minuteon;
            moff = GlobalConst.minuteoff;


        } else {


            hon = mPrefs.getInt("hourOn", 0);
            hoff = mPrefs.getInt("hourOff", 0);
            mo = mPrefs.getInt("minuteOn", 0);
            moff = mPrefs.getInt("minuteOff", 0);
        }

        calon.setTimeInMillis(System.currentTimeMillis());
        calon.set(Calendar.HOUR_OF_DAY, hon);
        calon.set(Calendar.MINUTE, mo);
        calon.set(Calendar.SECOND, 0);
        // With "<=", an on time equal to now also moves to tomorrow. Example: at 20:15 with the on
        // time at 19:00, the first alarm is tomorrow at 19:00; at 18:00 it is today at 19:00. An
        // alarm time in the past would make AlarmManager fire at once.
        if (calon.compareTo(calNow) <= 0) {
            //Today Set time passed, count to tomorrow
            calon.add(Calendar.DATE, 1);
        }

        // In mode "off" only the stop alarm is scheduled.
        if (!mPrefs.getString("mode", "").equals("off")) {
            // daily start alarm
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmstartintent = new Intent(context, AlarmReceiver.class);
            // The request code keeps this PendingIntent apart from the stop alarm's, which uses
            // 2000000. Matching the same code and intent lets cancel remove the earlier schedule
            // before it is replaced.
            PendingIntent palarmstartintent = PendingIntent.getBroadcast(context, 1000000, alarmstartintent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(palarmstartintent);
            // RTC_WAKEUP fires even while the device sleeps, and the alarm then repeats every 24
            // hours from the first time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calon.getTimeInMillis(), AlarmManager.INTERVAL_DAY, palarmstartintent);
        }

        caloff.setTimeInMillis(System.currentTimeMillis());
        caloff.set(Calendar.HOUR_OF_DAY, hoff);
        caloff.set(Calendar.MINUTE, moff);
        caloff.set(Calendar.SECOND, 0);
        if (caloff.compareTo(calNow) <= 0) {
            //Today Set time passed, count to tomorrow
            caloff.add(Calendar.DATE, 1);
        }

        // In mode "on" only the start alarm is scheduled.
        if (!mPrefs.getString("mode", "").equals("on")) {

            // daily stop alarm
            AlarmManager alarmManager1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent alarmstopintent = new Intent(context, AlarmstopReceive.class);
            PendingIntent palarmstopintent = PendingIntent.getBroadcast(context, 2000000, alarmstopintent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager1.cancel(palarmstopintent);
            alarmManager1.setRepeating(AlarmManager.RTC_WAKEUP, caloff.getTimeInMillis(), AlarmManager.INTERVAL_DAY, palarmstopintent);
        }

        // Only the date part of these two calendars is used, to place the on time yesterday or the
        // off time tomorrow.
        Calendar tmrw = Calendar.getInstance();
        tmrw.add(Calendar.DATE, 1);
        Calendar yday = Calendar.getInstance();
        yday.add(Calendar.DATE, -1);

        Date nowDate = new Date();
        // Only the hour, minute and second are used, so the day added above has no effect here. If
        // parsing fails, the result is the epoch Date from parseDate.
        Date timeCompareOne = parseDate(calon.get(Calendar.HOUR_OF_DAY)
                + ":" + calon.get(Calendar.MINUTE) + ":"
                + calon.get(Calendar.SECOND)); // e.g.: 06:30:00
        Date timeCompareTwo = parseDate(caloff.get(Calendar.HOUR_OF_DAY)
                + ":" + caloff.get(Calendar.MINUTE) + ":"
                + caloff.get(Calendar.SECOND));             // e.g.: 02:00:00


        try {
            // Both times are first placed on today's date and then shifted below if the window
            // crosses midnight.
            dateCompareOne = dateTimeParser.parse(dateParser.format(nowDate)
                    + " " + calon.get(Calendar.HOUR_OF_DAY) + ":"
                    + calon.get(Calendar.MINUTE) + ":"
                    + calon.get(Calendar.SECOND));
            dateCompareTwo = dateTimeParser.parse(dateParser.format(nowDate)
                    + " " + caloff.get(Calendar.HOUR_OF_DAY) + ":"
                    + caloff.get(Calendar.MINUTE) + ":"
                    + caloff.get(Calendar.SECOND));


            // An off time earlier than the on time means the window crosses midnight. For example
            // on 19:00 and off 07:00 gives yesterday 19:00 to today 07:00 before the off time, and
            // today 19:00 to tomorrow 07:00 after it.
            if (timeCompareTwo.before(timeCompareOne) && dateCompareTwo.after(nowDate)) {
                dateCompareOne = dateTimeParser.parse(dateParser
                        .format(yday.getTime())
                        + " "
                        + calon.get(Calendar.HOUR_OF_DAY)
                        + ":"
                        + calon.get(Calendar.MINUTE)
                        + ":"
                        + calon.get(Calendar.SECOND));
            } else if (timeCompareTwo.before(timeCompareOne)) {
                // if schedule spans overnight, edit date
                dateCompareTwo = dateTimeParser.parse(dateParser
                        .format(tmrw.getTime())
                        + " "
                        + caloff.get(Calendar.HOUR_OF_DAY)
                        + ":"
                        + caloff.get(Calendar.MINUTE)
                        + ":"
                        + caloff.get(Calendar.SECOND));
            }
        } catch (ParseException e) {
            // After a failure, the code goes on with whichever compare values were set before the
            // throw.
            e.printStackTrace();
        }

        // The bounds are strict. Example with on 19:00 and off 07:00: at 23:00 the window is today
        // 19:00 to tomorrow 07:00, which counts as inside; at 05:00 it is yesterday 19:00 to today
        // 07:00, also inside; at 12:00 the window is today 19:00 onward, so the time is outside.
        if (dateCompareOne.before(nowDate) && dateCompareTwo.after(nowDate)) {

            // The service is started only when it is not already running, and the switch is ticked
            // only in that case.
            if (isMyServiceRunning(context)) {

            } else {
                Intent intser = new Intent(context, OverlayService.class);
                context.startService(intser);
                NightShift.switchmanually.setChecked(true);
            }

        } else {
            // Outside the window, the service is stopped only when the caller is the customtimer
            // screen; other callers leave it running.
            if (context instanceof customtimer) {
                Intent intser = new Intent(context, OverlayService.class);
                context.stopService(intser);
                NightShift.switchmanually.setChecked(false);

            }
        }


        // In mode "ss" the labels keep their "Sunset" and "Sunrise" text.
        if (!mPrefs.getString("mode", "").equals("ss")) {
            Setstring(context);
        }
    }


    /**
     * Picks the times the same way resetalarm does, then formats each as "hh : mm AM/PM".
     */
    static void Setstring(Context context) {


        SharedPreferences mPrefs = context.getSharedPreferences("app.NightShift", Context.MODE_PRIVATE);


        int hon;
        int hoff;
        int mo;
        int moff;


        if (mPrefs.getString("mode", "").equals("ss") || mPrefs.getString("mode", "").equals("")) {



            NightShift.txtsunset.setText("Sunset");
            NightShift.txtsunrise.setText("Sunrise");

            hon = GlobalConst.houron;
            hoff = GlobalConst.houroff;
            mo = GlobalConst.minuteon;
            moff = GlobalConst.minuteoff;


        } else {


            hon = mPrefs.getInt("hourOn", 0);
            hoff = mPrefs.getInt("hourOff", 0);
            mo = mPrefs.getInt("minuteOn", 0);
            moff = mPrefs.getInt("minuteOff", 0);
        }




        String ampm = "AM";
        String pmam = "AM";
        String on = String.valueOf(hon);
        String off = String.valueOf(hoff);
        String minuteon = String.valueOf(mo);
        String minuteoff = String.valueOf(moff);



        // Hours from 13 to 23 lose 12, so 19 becomes "07 PM". An hour of 12 stays "12 PM", and 0
        // becomes "00 AM" after padding.
        if (hon >= 12) {
            ampm = "PM";
            if (hon >= 13 && hon < 24) {
                hon = hon - 12;
                on = String.valueOf(hon);
            }
        }
        // Pads to two digits; this runs after the 12-hour reduction, so it applies to the reduced
        // value.
        if (hon < 10) {
            on = "0" + String.valueOf(hon);
        }

        if (mo < 10) {
            minuteon = "0" + String.valueOf(mo);

        }


        if (hoff >= 12) {
            pmam = "PM";

            if (hoff >= 13 && hoff < 24) {
                hoff = hoff - 12;
                off = String.valueOf(hoff);
            }
        }

        if (hoff < 10) {
            off = "0" + String.valueOf(hoff);
        }
        if (moff < 10) {
            minuteoff = "0" + minuteoff;
        }


        // In mode "ss" the labels set above stay as they are. An empty mode falls through to here
        // and shows the GlobalConst times instead.
        if (!mPrefs.getString("mode", "").equals("ss")) {
            NightShift.txtsunset.setText(on + " : " + minuteon + " " + ampm);
            NightShift.txtsunrise.setText(off + " : " + minuteoff + " " + pmam);


            // The static customtimer labels are written only when that screen is the caller.
            if (context instanceof customtimer) {

                customtimer.txtcon.setText(on + " : " + minuteon + " " + ampm);
                customtimer.txtcoff.setText(off + " : " + minuteoff + " " + pmam);


            }
        }

    }


    /**
     * Looks through the services ActivityManager reports and matches OverlayService by its fully
     * qualified class name; Integer.MAX_VALUE asks for no limit on the list.
     */
    static boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OverlayService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }


    /**
     * Returns the epoch Date instead of throwing, so the time comparisons in resetalarm can still
     * run.
     */
    private static Date parseDate(String date) {

        try {

            return timeParser.parse(date);

        } catch (ParseException e) {

            return new Date(0L);

        }

    }




}

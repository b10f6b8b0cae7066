/*
 * Handles the daily start alarm scheduled by Alarm.resetalarm. It starts OverlayService when it is
 * not already running, then ticks the NightShift switch unless the "status" preference is "false".
 */
package com.app.utility.screen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmReceiver extends BroadcastReceiver {
    SharedPreferences mPrefs;




    @Override
    public void onReceive(Context context, Intent intent) {

        mPrefs = context.getSharedPreferences("app.NightShift", Context.MODE_PRIVATE);

        if(isMyServiceRunning(context)){

        }else {
            Intent intser = new Intent(context, OverlayService.class);
            context.startService(intser);
            // A missing "status" reads as a single space, which is not "false", so the switch is
            // ticked.
            if(mPrefs.getString("status", " ").equals("false")){

            }else {
                NightShift.switchmanually.setChecked(true);
            }

        }


    }


    /**
     * Matches OverlayService by class name among the services ActivityManager reports.
     */
    public boolean isMyServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (OverlayService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }


}

/*
 * Toggles OverlayService: it stops the service when it is found running and starts it otherwise.
 * The NightShift switch is moved to match only when "status" is exactly "true".
 */
package com.app.utility.screen;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Button_listener extends BroadcastReceiver {
    SharedPreferences mPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {


        mPrefs = context.getSharedPreferences("app.NightShift", Context.MODE_PRIVATE);


        if(isMyServiceRunning(context)){

            Intent intser = new Intent(context, OverlayService.class);
            context.stopService(intser);
            // A missing "status" defaults to a space, so in that case the switch is left
            // untouched.
            if(mPrefs.getString("status", " ").equals("true")){

            NightShift.switchmanually.setChecked(false);

            }

        }else {
            Intent intser = new Intent(context, OverlayService.class);
            context.startService(intser);
            if(mPrefs.getString("status", " ").equals("true")){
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

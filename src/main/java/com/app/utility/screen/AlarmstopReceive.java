/*
 * Handles the daily stop alarm: it stops OverlayService whether or not it is running, then
 * unchecks the NightShift switch unless "status" is "false", with a missing key counting as not
 * "false".
 */
package com.app.utility.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmstopReceive extends BroadcastReceiver {
    SharedPreferences mPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        mPrefs = context.getSharedPreferences("app.NightShift", Context.MODE_PRIVATE);
        Intent intser = new Intent(context.getApplicationContext(), OverlayService.class);
        context.stopService(intser);
         if(mPrefs.getString("status", " ").equals("false")){

         }else {
             NightShift.switchmanually.setChecked(false);
         }
    }
}

/*
 * Receiver that starts OverlayService when the "OverlayService" preference holds the string
 * "true", so night mode resumes on whatever broadcast this receiver is registered for.
 */
package com.app.utility.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Startup extends BroadcastReceiver {
    SharedPreferences mPrefs;
    @Override
    public void onReceive(Context context, Intent intent) {

        mPrefs = context.getSharedPreferences("app.NightShift", Context.MODE_PRIVATE);
        if (mPrefs.getString("OverlayService", "").equals("true")) {
            Intent intser = new Intent(context, OverlayService.class);
            context.startService(intser);
        }

    }
}

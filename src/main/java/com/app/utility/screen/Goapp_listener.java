/*
 * When "status" is not "true", including a missing key, this opens NightShift in a new task.
 * Otherwise it broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which closes system dialogs such as the
 * notification shade.
 */
package com.app.utility.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Goapp_listener extends BroadcastReceiver {
    SharedPreferences mPrefs;

    @Override
    public void onReceive(Context context, Intent intent) {
        mPrefs=context.getSharedPreferences("app.NightShift",Context.MODE_PRIVATE);
      if(!mPrefs.getString("status", "").equals("true")) {
            Intent i = new Intent(context, NightShift.class);
            // NEW_TASK is required to start an activity from a receiver, and MULTIPLE_TASK allows
            // another task even when one already exists.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(i);

        }else{
          Intent it = new Intent (Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
          context.sendBroadcast(it);
      }

    }


}

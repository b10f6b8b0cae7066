package com.app.utility.screen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by OverlayService each time the filter starts; it has no work of its own.
 */
public class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }
}

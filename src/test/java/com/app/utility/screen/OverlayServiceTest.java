/*
 * Checks the filter service. It adds an overlay tinted from the saved colour and intensity,
 * records that it runs, starts MyService, keeps its colour on a second start, and removes the
 * overlay when destroyed. A call broadcast recolours it only with a valid index, and a running
 * filter posts the control notification when that is enabled.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class OverlayServiceTest extends AppTestBase {

    @Test
    public void filterAddsATintedOverlayAndRemovesItWhenDestroyed() {
        // Colour index 2 and intensity 200 must give the overlay colour(2) with an alpha of 200.
        prefs.edit().putInt("color", 2).putInt("Intensity", 200).commit();
        openMain();
        ServiceController<OverlayService> filter = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        assertNotNull(filter.get().mView.getParent());
        assertEquals(colour(2), shownColour());
        assertEquals(200, OverlayService.imgser.getBackground().getAlpha());
        assertEquals("true", prefs.getString("OverlayService", ""));
        assertEquals(MyService.class.getName(), className(nextService()));

        // A second start command, as when the service is started again while running, must leave
        // the colour unchanged.
        filter.startCommand(0, 2);
        assertEquals(colour(2), shownColour());

        filter.destroy();
        assertNull(filter.get().mView.getParent());
        // Boot restarts the filter only when this value reads "true", as ReceiversTest checks.
        assertEquals("false", prefs.getString("OverlayService", ""));
    }

    @Test
    public void callBroadcastChangesColourAndIgnoresBadOnes() {
        openMain();
        startFilter();
        app.sendBroadcast(new Intent("call").putExtra("which", "color").putExtra("clr", 4));
        idle();
        assertEquals(colour(4), shownColour());

        // Index 5, index -1 and a call with no "which" are all treated as bad and ignored, so
        // colour(4) still shows.
        app.sendBroadcast(new Intent("call").putExtra("which", "color").putExtra("clr", 5));
        app.sendBroadcast(new Intent("call").putExtra("which", "color").putExtra("clr", -1));
        app.sendBroadcast(new Intent("call"));
        idle();
        assertEquals(colour(4), shownColour());
    }

    @Test
    public void runningFilterRefreshesTheControlNotification() {
        prefs.edit().putString("notiS", "true").commit();
        openMain();
        // With notiS "true", a running filter must post a notification with
        // GlobalConst.NOTIFICATION_ID.
        startFilter();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(GlobalConst.NOTIFICATION_ID));
    }
}

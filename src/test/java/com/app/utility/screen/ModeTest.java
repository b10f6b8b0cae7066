/*
 * Tests the colour-mode list. The saved colour is marked, and a new choice is saved and mirrored
 * on the main screen. Leaving stops the preview filter unless the filter was already running, and
 * a banner that gets no ad is hidden.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ModeTest extends AppTestBase {

    /**
     * The list creates its rows only after measure and layout; a 5000 px tall area lets getChildAt
     * reach every row these tests use.
     */
    private ListView list(Mode mode) {
        ListView list = mode.findViewById(R.id.lstmode);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    @Test
    public void choosingAModePreviewsItAndLeavingStopsThePreview() {
        prefs.edit().putInt("color", 1).commit();
        openMain();
        Mode mode = Robolectric.buildActivity(Mode.class).setup().get();
        ListView list = list(mode);
        // Saved colour 1 makes the second row show its check mark.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgcheck).getVisibility());

        list.getChildAt(3).performClick();
        assertEquals(3, prefs.getInt("color", 0));
        assertEquals(app.getResources().getStringArray(R.array.mode)[3], NightShift.txtmode.getText().toString());
        // With the filter off, a choice starts OverlayService as a preview, and the back button
        // then stops it.
        assertEquals(OverlayService.class.getName(), className(nextService()));

        mode.findViewById(R.id.modeback).performClick();
        assertEquals(OverlayService.class.getName(), className(nextStopped()));
        assertTrue(mode.isFinishing());
    }

    @Test
    public void choosingAModeRecoloursARunningFilterThatOutlivesTheScreen() {
        openMain();
        startFilter();
        ActivityController<Mode> mode = Robolectric.buildActivity(Mode.class).setup();
        // Here the filter was running before the screen opened, so the choice recolours it, and
        // leaving, even with the system back, does not stop it.
        list(mode.get()).getChildAt(4).performClick();
        idle();

        assertEquals(colour(4), shownColour());
        mode.get().onBackPressed();
        assertNull(nextStopped());
    }

    @Test
    public void bannerThatGetsNoAdIsGone() {
        openMain();
        Mode mode = Robolectric.buildActivity(Mode.class).setup().get();
        // After the looper has run with no ad delivered, the banner is expected to be GONE.
        idle();
        assertEquals(View.GONE, mode.findViewById(R.id.adView).getVisibility());
    }
}

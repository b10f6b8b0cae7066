/*
 * Checks one property of the demo screen: once set up, its scroll view must report
 * OVER_SCROLL_NEVER rather than the default overscroll mode.
 */
package com.app.utility.screen;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoTest extends AppTestBase {

    @Test
    public void demoScrollsWithElasticOverscroll() {
        demo screen = Robolectric.buildActivity(demo.class).setup().get();
        // The bounce effect replaces the platform's edge glow.
        assertEquals(View.OVER_SCROLL_NEVER, screen.findViewById(R.id.scroll).getOverScrollMode());
    }
}

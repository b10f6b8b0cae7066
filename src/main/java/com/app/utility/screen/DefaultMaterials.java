package com.app.utility.screen;

import android.content.Context;

/**
 * The display's size in pixels, which OverlayService uses to size its overlay.
 */
class DefaultMaterials {
    /**
     * Read anew on each call, so after a rotation it gives the current orientation.
     */
    static int height(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    static int width(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

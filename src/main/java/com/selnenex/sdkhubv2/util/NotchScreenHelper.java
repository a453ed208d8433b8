/*
 * Sets the window's display cutout mode so its content may extend into a cutout on the short
 * edges.
 */
package com.selnenex.sdkhubv2.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class NotchScreenHelper {
    /**
     * Lets the window lay out into a display cutout on its short edges.
     */
    public static void InitHelper(Activity activity) {
        // The cutout mode field exists from API 28; on older devices the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }
}

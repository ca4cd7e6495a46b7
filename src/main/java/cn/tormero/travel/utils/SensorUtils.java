/*
 * Snaps raw device rotation angles from an OrientationEventListener to 0, 90, 180 or 270 degrees,
 * or -1 when no angle is reported, and keeps the result in a static field.
 */
package cn.tormero.travel.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class SensorUtils {

    /**
     * The last snapped orientation, written by the listener's callbacks on whatever thread
     * delivers them.
     */
    private static int orientation;
    private static int startOrientationChangeListener(Context context) {
        orientation = 0;
        OrientationEventListener mOrientationEventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == -1) {
                    orientation = -1;
                    return;
                }

                // Angles above 350 or below 10 snap to 0. Otherwise only the bands 81–99, 171–189
                // and 261–279 change the value, so other angles keep the previous one; e.g. 45
                // leaves the value unchanged.
                if (rotation >= 10 && rotation <= 350) {
                    if (rotation < 100 && rotation > 80) {
                        orientation = 90;
                    } else if (rotation < 190 && rotation > 170) {
                        orientation = 180;
                    } else if (rotation < 280 && rotation > 260) {
                        orientation = 270;
                    }
                } else {
                    orientation = 0;
                }
            }
        };
        // The listener stays enabled after this method returns; nothing here turns it off.
        mOrientationEventListener.enable();
        return orientation;
    }
}

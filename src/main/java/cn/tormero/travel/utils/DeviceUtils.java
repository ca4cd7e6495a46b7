/*
 * Copies the screen width and height in pixels, plus the density scale factor, from the context's
 * display metrics into a new DisplayInfo, so callers need not touch DisplayMetrics themselves.
 */
package cn.tormero.travel.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import cn.tormero.travel.entity.device.DisplayInfo;

public class DeviceUtils {

    public static DisplayInfo getDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DisplayInfo displayInfo = new DisplayInfo();
        displayInfo.width = metrics.widthPixels;
        displayInfo.height = metrics.heightPixels;
        displayInfo.density = metrics.density;
        return displayInfo;
    }
}

/*
 * Reads the width from the context's current display metrics, so the value changes when the
 * orientation changes.
 */
package cn.tormero.travel.utils;

import android.content.Context;

public class ScreenUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

/*
 * Converts dp and sp to pixels with the system display metrics, rounding to the nearest pixel; 10
 * dp at density 2.75 gives 27.5, which rounds to 28.
 */
package cn.tormero.travel.utils;

import android.content.res.Resources;

public class ConvertUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * Resources.getSystem().getDisplayMetrics().scaledDensity);
    }
}

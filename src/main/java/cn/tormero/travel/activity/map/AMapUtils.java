/*
 * Formats route figures as Chinese display text and converts a LatLonPoint to a LatLng, keeping
 * the same latitude and longitude.
 */
package cn.tormero.travel.activity.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtils {
    /**
     * 把单位为米的距离转换为带有单位（千米）的的距离
     */
    public static String getFriendlyLength(float lenMeter) {
        // The float is cut to whole meters before dividing, so 999.9 gives "999米" and 1500.7 gives
        // "1公里" (whole kilometers only, always rounded down).
        if ((int) lenMeter / 1000 == 0)
            return (int) lenMeter + "米";
        else
            return (int) lenMeter / 1000 + "公里";
    }

    /**
     * 把经纬度转为LatLng
     * @return LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }


    /**
     * 把以秒为单位的时间转换成带单位(天、小时、分钟)的时间
     */
    public static String getFriendlyTime(float second) {
        String time = "";
        // Example 90061 s: hour=25, day=1 ("1天"), hour becomes 1 ("1小时"), the remainder is 61 s so
        // minute=1 ("1分"). Zero parts are left out, and anything under 60 s gives an empty string.
        int hour = (int) (second / 3600);
        int day = hour / 24;
        if (day > 0)
            time += day + "天";
        hour %= 24;
        if (hour > 0)
            time += hour + "小时";
        int minute = (int) (second % 3600) / 60;
        if (minute > 0)
            time += minute + "分";
        int last = (int) (second % 60);
        return time;
    }

}

/*
 * Formats route distances and durations as short Chinese text, and converts search-API LatLonPoint
 * values into map LatLng values.
 */
package cn.tormero.travel.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtils {
	public static String getFriendlyLength(float lenMeter) {
		// The cast truncates lenMeter before the integer division. For example, 1500.7 becomes
		// 1500, 1500 / 1000 is 1, and the result is "1公里". For 999, dis is 0 and the result is
		// "999米".
		int dis = (int) lenMeter / 1000;
		if (dis == 0) {
			return ((int) lenMeter) + "米";
		}
		return dis + "公里";
	}

	// 转换旧版LatLonPoint 到新版LatLng
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public static String getFriendlyTime(float second) {
		int time = (int) second;
		int secondsPerDay = 24 * 60 * 60;
		int day = time / secondsPerDay;
		int hour = (time % secondsPerDay) / (60 * 60);
		int minute = (int) (second % (60 * 60)) / 60;
		int remainSecond = (int) (second % (60));
		String str = "";
		// Zero parts are skipped. For example, 90061 s gives 1 day, 1 hour and 1 minute:
		// "1天1小时1分". Leftover seconds are never shown, so anything under 60 s returns an empty
		// string.
		if (day > 0) {
			str += day + "天";
		}if (hour > 0) {
			str += hour + "小时";
		}if (minute > 0) {
			str += minute + "分";
		}
		return str;
	}
}

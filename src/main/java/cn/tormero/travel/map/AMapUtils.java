package cn.tormero.travel.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtils {
	public static String getFriendlyLength(float lenMeter) {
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
		int ss1 = 24 * 60 * 60;
		int dd1 = time / ss1;
		int hh1 = (time % ss1) / (60 * 60);
		int mm1 = (int) (second % (60 * 60)) / 60;
		int ss2 = (int) (second % (60));
		String str = "";
		if (dd1 > 0) {
			str += dd1 + "天";
		}if (hh1 > 0) {
			str += hh1 + "小时";
		}if (mm1 > 0) {
			str += mm1 + "分";
		}
		return str;
	}
}

/*
 * Each opener builds a target app's own URI scheme, with the destination coordinates and the
 * URI-encoded title, and passes it to open. open pins the intent to that app's package, so if the
 * app is missing, startActivity throws ActivityNotFoundException instead of offering other apps;
 * AppUtils.isAppInstalled can check this first.
 */
package cn.tormero.travel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a navigation app's route planning to a place. Coordinates are GCJ-02, as AMap gives them.
 */
public class MapUtils {

    public static void openBaiduMap(Context context, double latitude, double longitude, String title) {
        // Baidu is told coord_type=gcj02, so the AMap coordinates need no conversion.
        open(context, "com.baidu.BaiduMap", "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude
                + "|name:" + Uri.encode(title) + "&coord_type=gcj02&mode=driving");
    }

    public static void openGaodeMap(Context context, double latitude, double longitude, String title) {
        open(context, "com.autonavi.minimap", "amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude
                + "&dname=" + Uri.encode(title) + "&dev=0&t=0");
    }

    public static void openTencentMap(Context context, double latitude, double longitude, String title) {
        // tocoord is latitude then longitude, and referer carries this app's package name.
        open(context, "com.tencent.map", "qqmap://map/routeplan?type=drive&tocoord=" + latitude + "," + longitude
                + "&to=" + Uri.encode(title) + "&referer=" + context.getPackageName());
    }

    private static void open(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

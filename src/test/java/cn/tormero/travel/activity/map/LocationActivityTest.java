/*
 * Tests the map screen. Opened from a tour detail, it places a target marker and a my-position
 * marker, draws route lines and writes a driving summary. Its navigation sheet starts an outside
 * map app only when that app's package is installed. Without a location fix it shows just the
 * target. Setting the system property amap.location to none gives the screen no fix; the property
 * is cleared in finally, so other tests get the default position ME.
 */
package cn.tormero.travel.activity.map;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.tour.DetailActivity;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.utils.APIUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    /**
     * The position reported as my location when amap.location is not set. Markers, lines and the
     * camera are checked against it.
     */
    private static final LatLng ME = new LatLng(30.6598, 104.0633); // the stand-in's default fix
    /**
     * The target: the coordinates saved with the tour content below.
     */
    private static final LatLng PANDA = new LatLng(30.733, 104.1466);

    @Test
    public void tourPlaceShowsTheTargetMyPositionAndTheDrivingRoute() {
        assertTrue(APIUtils.connection());
        ContentInfo content = new ContentInfo();
        content.location = "成都大熊猫繁育研究基地";
        content.latitude = PANDA.latitude;
        content.longitude = PANDA.longitude;
        // No pictures. The content reaches DetailActivity through the data extra.
        content.files = new String[0];
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("data", content)).setup().get();
        // Tapping the place name starts LocationActivity. Building it from that started intent
        // gives it exactly the extras the detail screen passed.
        Screen.tap(detail, "成都大熊猫繁育研究基地");
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView address = activity.findViewById(R.id.address);
        Screen.waitFor("the route summary", () -> address.getText().length() > 0);

        // No address was passed, so the summary of the 11.3 km great-circle route takes its line.
        assertEquals("(驾车约11公里，11个红绿灯，17分)", address.getText().toString());
        AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
        // Markers are in the order they were added: the target at 0, my position at 1.
        assertEquals("成都大熊猫繁育研究基地", map.getMarkers().get(0).getTitle());
        assertEquals(PANDA, map.getMarkers().get(0).getPosition());
        assertEquals("我的位置", map.getMarkers().get(1).getTitle());
        assertEquals(ME, map.getMarkers().get(1).getPosition());
        List<Polyline> lines = map.getPolylines();
        // The first line joins the target and my position directly. The second starts at my
        // position, and the last ends at the target's latitude, so the route runs from me to the
        // target.
        assertEquals(Arrays.asList(PANDA, ME), lines.get(0).getPoints());
        assertEquals(ME, lines.get(1).getPoints().get(0));
        List<LatLng> last = lines.get(lines.size() - 1).getPoints();
        assertEquals(PANDA.latitude, last.get(last.size() - 1).latitude, 1e-9);
        assertEquals(20f, lines.get(1).getWidth(), 0);
        // The camera centre lies halfway between the two latitudes, so both markers fit.
        assertEquals((ME.latitude + PANDA.latitude) / 2, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void navigationOpensOnlyAnInstalledApp() {
        ActivityController<LocationActivity> screen = Robolectric.buildActivity(LocationActivity.class, new Intent()
                .putExtra("title", "武侯祠").putExtra("latitude", 30.6462).putExtra("longitude", 104.0479)).setup();
        LocationActivity activity = screen.get();
        Screen.tap(activity, "导航");
        // With none of the three apps installed, each tap shows a not-installed toast and starts
        // nothing.
        for (String app : new String[]{"百度地图", "高德地图", "腾讯地图"}) {
            Screen.tap(activity, app);
            assertEquals("未安装" + app, ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing a package under that name is enough for the check. The started intent targets
        // that package with a route URI holding the target coordinates and the title
        // percent-encoded.
        shadowOf(activity.getPackageManager()).installPackage(gaode);
        Screen.tap(activity, "高德地图");
        Intent nav = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        assertEquals("amapuri://route/plan/?dlat=30.6462&dlon=104.0479&dname=%E6%AD%A6%E4%BE%AF%E7%A5%A0&dev=0&t=0",
                nav.getDataString());
        // The sheet closes after a successful start.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Turned while the sheet shows, the screen comes back without it, and 导航 opens it again.
        Screen.tap(activity, "导航");
        // recreate rebuilds the activity as a rotation would. The always-true wait idles the
        // looper once so the new instance settles.
        LocationActivity turned = screen.recreate().get();
        Screen.waitFor("the turned screen", () -> true);
        assertFalse(Screen.shows(turned, "腾讯地图"));
        Screen.tap(turned, "导航");
        Screen.tap(turned, "腾讯地图");
        assertEquals("未安装腾讯地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAFixOnlyTheTargetIsShown() {
        // Set before the build, so the screen already has no fix when it starts.
        System.setProperty("amap.location", "none");
        try {
            LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, new Intent()
                    .putExtra("title", "武侯祠").putExtra("address", "四川省成都市武侯区武侯祠大街231号")
                    .putExtra("latitude", 30.6462).putExtra("longitude", 104.0479)).setup().get();
            Screen.waitFor("the map", () -> true);

            AMap map = ((MapView) activity.findViewById(R.id.map)).getMap();
            // With no fix there is one marker and no lines, and the camera centres on the target
            // at zoom 12. The address comes from the extra, and the total stays empty.
            assertEquals(1, map.getMarkers().size());
            assertTrue(map.getPolylines().isEmpty());
            assertEquals(new LatLng(30.6462, 104.0479), map.getCameraPosition().target);
            assertEquals(12f, map.getCameraPosition().zoom, 0);
            assertEquals("四川省成都市武侯区武侯祠大街231号", ((TextView) activity.findViewById(R.id.address)).getText().toString());
            assertEquals("", ((TextView) activity.findViewById(R.id.total)).getText().toString());
        } finally {
            System.clearProperty("amap.location");
        }
    }
}

/*
 * Opens the detail screen of scenic spot 3 on a 240dp-wide screen. It checks the distance line on
 * the basic tab and that the months row wraps without clipping. It then checks that tapping the
 * distance opens LocationActivity with the spot's name, address and route summary. Each check
 * waits for its text, because the values arrive asynchronously.
 */
package cn.tormero.travel.activity.scenic;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.map.LocationActivity;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasicFragmentTest {

    @Test
    @Config(qualifiers = "w240dp")
    public void basicTabShowsTheDistanceFromMyPositionAndOpensTheRoute() {
        assertTrue(APIUtils.connection());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("scenicid", 3)).setup().get();
        // The distance text is filled in only once the position and route are known, so the test
        // waits for its prefix.
        Screen.waitFor("the distance", () -> Screen.shows(detail, "距您约"));

        // 武侯祠 is 2.1 km from the stand-in's default position, 190 s at its driving speed.
        assertEquals("距您约2公里，驾车约3分", ((TextView) detail.findViewById(R.id.distance)).getText().toString());
        // On a narrow screen the six months take two rows, and the second row shows whole.
        ViewGroup months = detail.findViewById(R.id.months);
        View last = months.getChildAt(months.getChildCount() - 1);
        // A positive top means the last month sits on a lower row. A bottom within the parent's
        // height means that row is not clipped.
        assertTrue(last.getTop() > 0 && last.getBottom() <= months.getHeight());
        shadowOf(detail).clearNextStartedActivities(); // the tab's location permission request
        detail.findViewById(R.id.distance_box).performClick();
        // Because the permission intent was cleared, the next started activity is the route screen
        // opened by the tap.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Screen.waitFor("the route summary", () -> Screen.shows(location, "驾车约"));
        assertTrue(Screen.texts(location).containsAll(Arrays.asList(
                "武侯祠", "四川省成都市武侯区武侯祠大街231号", "(驾车约2公里，2个红绿灯，3分)")));
    }
}

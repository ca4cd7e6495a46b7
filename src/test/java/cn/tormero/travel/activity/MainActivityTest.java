/*
 * Checks that each of the four bottom-bar items selects its own ViewPager page, and that the back
 * key finishes the activity only on the second press.
 */
package cn.tormero.travel.activity;

import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.R;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bottomBarSwitchesTabsAndBackTwiceExits() {
        assertTrue(APIUtils.connection());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.main);

        int[] tabs = {R.id.nav_discovery, R.id.nav_scenery, R.id.nav_moment, R.id.nav_user};
        // Clicking from last to first moves the pager on every click, including the final click on
        // page 0, where the activity starts.
        for (int i = tabs.length - 1; i >= 0; i--) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

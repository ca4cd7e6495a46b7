/*
 * Drives the scenic tab through paging and its three dropdown filters, checking the list size
 * after each step. Each filter popup is opened by clicking its dropdown, and a row is then tapped
 * by its text. The next wait polls until the adapter holds the count expected for all filters
 * chosen so far. The test ends with the three matching spots and the three dropdown labels.
 */
package cn.tormero.travel.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.Screen;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScenicFragmentTest {

    @Test
    public void listLoadsMoreAndNarrowsByRegionLevelAndTag() {
        MainActivity main = DiscoveryFragmentTest.startedMain();
        View scenic = main.getSupportFragmentManager().getFragments().get(1).getView();
        // The fragment's view is taken before the nav click, and the click then brings that view
        // on screen.
        main.findViewById(R.id.nav_scenery).performClick();

        RecyclerView list = scenic.findViewById(R.id.list);
        Screen.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(2, ((com.youth.banner.Banner) ((ViewGroup) scenic.findViewById(R.id.banner)).getChildAt(0)).getRealCount());
        ((SmartRefreshLayout) scenic.findViewById(R.id.smart_refresh)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Screen.waitFor("the second page appended", () -> list.getAdapter().getItemCount() == 21);

        scenic.findViewById(R.id.dropdown_region).performClick();
        // No dropdown is clicked between the two taps, so 成都市 is picked from the same latest popup
        // that showed the province.
        Screen.tapInPopup("四川省");
        Screen.waitFor("the spots in Sichuan", () -> list.getAdapter().getItemCount() == 20);
        Screen.tapInPopup("成都市");
        Screen.waitFor("the spots in Chengdu", () -> list.getAdapter().getItemCount() == 8);
        scenic.findViewById(R.id.dropdown_level).performClick();
        Screen.tapInPopup("4A");
        Screen.waitFor("the 4A spots in Chengdu", () -> list.getAdapter().getItemCount() == 5);
        scenic.findViewById(R.id.dropdown_tag).performClick();
        Screen.tapInPopup("自然");
        Screen.waitFor("the 4A nature spots in Chengdu", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("成都大熊猫繁育研究基地(4A)", "西岭雪山(4A)", "天台山(4A)"), Screen.rows(list, R.id.name));
        assertEquals("成都市 4A 自然", label(scenic, R.id.dropdown_region_name) + " " + label(scenic, R.id.dropdown_level_name)
                + " " + label(scenic, R.id.dropdown_tag_name));
    }

    /**
     * Returns the current label text of a dropdown.
     */
    private static String label(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

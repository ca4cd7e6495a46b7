/*
 * Tests the discovery tab (fragment 0) of MainActivity and its links into the scenic tab (fragment
 * 1). Each test starts from startedMain, which checks the API connection, syncs regions and tags,
 * stores the banners in the App and clears the scenic search query before building the activity.
 * The first test checks the banner, spot and tour lists, and where each tap leads, by reading
 * started intents. The second checks that a tag shortcut and a month picked in the scenic search
 * both switch the pager to the scenic tab and reload its list filtered.
 */
package cn.tormero.travel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.App;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.scenic.DetailActivity;
import cn.tormero.travel.activity.scenic.SearchActivity;
import cn.tormero.travel.activity.scenic.SearchQuery;
import cn.tormero.travel.data.banner.Banner;
import cn.tormero.travel.data.base.Region;
import cn.tormero.travel.data.scenic.Tag;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {
    /**
     * Set before each test by openMain.
     */
    private MainActivity main;
    /**
     * Root views of fragments 0 and 1, in the fragment manager's order.
     */
    private View discovery, scenic;

    /** The main screen as the start sequence leaves it: regions and tags synced, the banners in
     * the App, no scenic filter pending. */
    static MainActivity startedMain() {
        // The syncs and the banner list below go through the API, so a dead connection fails here
        // rather than later as empty lists.
        assertTrue(APIUtils.connection());
        App app = (App) RuntimeEnvironment.getApplication();
        new Region().syncData(app);
        new Tag().syncData(app);
        app.setBanners(new Banner().getList().data);
        // SearchQuery is static state, so a query or reload flag left by an earlier test would
        // change what the scenic tab loads first.
        SearchQuery.reset();
        SearchQuery.setReload(false);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Before
    public void openMain() {
        main = startedMain();
        discovery = main.getSupportFragmentManager().getFragments().get(0).getView();
        scenic = main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    @Test
    public void showsTheBannerSpotsAndToursAndOpensSearchMessagesAndDetails() {
        RecyclerView spots = discovery.findViewById(R.id.scenic_list), tours = discovery.findViewById(R.id.tour_list);
        // The lists fill in the background. waitFor idles the looper and polls for up to 20
        // seconds until both adapters have rows.
        Screen.waitFor("spots and tours", () -> spots.getAdapter().getItemCount() > 0 && tours.getAdapter().getItemCount() > 0);
        // The library Banner is taken as the first child of the R.id.banner container.
        com.youth.banner.Banner banner = (com.youth.banner.Banner) ((android.view.ViewGroup) discovery.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, banner.getRealCount());
        // Screen.rows binds every adapter position into a fresh holder, so rows that are not laid
        // out on screen are checked too.
        assertEquals(List.of("都江堰景区", "青城山", "武侯祠", "杜甫草堂", "成都大熊猫繁育研究基地", "宽窄巷子"), Screen.rows(spots, R.id.name));
        assertEquals(List.of("三大炮、钟水饺、盖碗茶，一条巷子吃一下午。", "周末带娃去看大熊猫，花花还是那么圆。",
                "从成都出发，经都江堰、卧龙到四姑娘山，一路雪山草甸，五月的杜鹃正好开了。"), Screen.rows(tours, R.id.content));

        ShadowActivity shadow = shadowOf(main);
        // Each getNextStartedActivity call consumes one started intent, so every check must follow
        // its own tap in the same order.
        Screen.tap(main, "搜索景区");
        assertEquals(SearchActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        Screen.tap(main, "消息");
        assertEquals(cn.tormero.travel.activity.message.SearchActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        // Position 2 is the third spot, 武侯祠, and its detail intent carries scenicid 3.
        // findViewByPosition needs the row to be laid out, so only early positions are clicked.
        spots.getLayoutManager().findViewByPosition(2).performClick();
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("scenicid", 0));
        tours.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals(cn.tormero.travel.activity.tour.DetailActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagShortcutAndSearchResultOpenTheScenicTabFiltered() {
        RecyclerView list = scenic.findViewById(R.id.list);
        ViewPager pager = main.findViewById(R.id.main);
        // The unfiltered first page of 20 is awaited first, so the later count of 6 shows a reload
        // rather than a first load.
        Screen.waitFor("the scenic tab's first page", () -> list.getAdapter().getItemCount() == 20);

        // The tap moves the pager to index 1, the scenic tab, and the tag becomes the label of
        // that tab's tag dropdown.
        Screen.tap(main, "古迹");
        assertEquals(1, pager.getCurrentItem());
        Screen.waitFor("the spots tagged 古迹", () -> list.getAdapter().getItemCount() == 6);
        assertEquals(List.of("都江堰景区(5A)", "武侯祠(4A)", "杜甫草堂(4A)", "乐山大佛(5A)", "泸定桥(4A)", "三星堆博物馆(4A)"),
                Screen.rows(list, R.id.name));
        assertEquals("古迹", ((TextView) scenic.findViewById(R.id.dropdown_tag_name)).getText().toString());

        // Back on the discovery tab, a month picked in the scenic search filters the scenic tab.
        main.findViewById(R.id.nav_discovery).performClick();
        Screen.tap(main, "搜索景区");
        Intent open = shadowOf(main).getNextStartedActivity();
        // The search screen is built from the very intent main started, so receiveResult below can
        // pair its result with that request.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        RecyclerView months = search.findViewById(R.id.list_month);
        // Row 4 of the month list is May, as the later wait names it. Picking it finishes the
        // search screen with a result.
        months.getLayoutManager().findViewByPosition(4).findViewById(R.id.name).performClick();
        assertTrue(search.isFinishing());
        // The finished screen's result code and intent are handed back to main by hand, paired
        // with the intent that opened it.
        shadowOf(main).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(1, pager.getCurrentItem());
        Screen.waitFor("the spots to visit in May", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(List.of("都江堰景区(5A)", "青城山(5A)", "成都大熊猫繁育研究基地(4A)", "峨眉山(5A)", "乐山大佛(5A)", "泸定桥(4A)",
                "四姑娘山(5A)", "窦圌山(4A)", "碧峰峡(4A)", "天台山(4A)"), Screen.rows(list, R.id.name));
    }
}

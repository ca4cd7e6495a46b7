/*
 * Checks the tour post detail screen against a freshly reset test server. open finds a post by
 * title on the tour tab and builds the detail screen from the intent that the tap starts. more
 * opens the screen's drawer, and back hands the finished screen's result to the main screen so the
 * tour tab can update. One test follows the pictures and a scenic spot to the viewer and map
 * screens. The other deletes the user's own post, reports another, tries to report a reviewed one
 * and then reloads the list.
 */
package cn.tormero.travel.activity.tour;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.activity.TourFragment;
import cn.tormero.travel.activity.TourFragmentTest;
import cn.tormero.travel.activity.map.LocationActivity;
import cn.tormero.travel.activity.normal.PictureActivity;
import cn.tormero.travel.activity.tour.moment.PostActivityTest;
import cn.tormero.travel.entity.PictureInfo;
import cn.tormero.travel.utils.APIUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static cn.tormero.travel.activity.TourFragmentTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** Taps the post's title on the tour tab and opens the detail screen it starts. */
    private static DetailActivity open(MainActivity main, TourFragment tour, String title) {
        // The list loads asynchronously, so the title is waited for before it is tapped.
        Screen.waitFor(title + " in the list", () -> texts(tour.getView()).contains(title));
        Screen.tap(main, title);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsPostPicturesScenicSpotsAndPlace() {
        HostApp.server().reset();
        assertTrue(APIUtils.connection());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TourFragment tour = TourFragmentTest.openTourTab(main);
        DetailActivity detail = open(main, tour, "青城后山徒步");

        // The scenic spots arrive after the rest of the detail, so one of their names is waited
        // for before the texts are checked.
        Screen.waitFor("the scenic spots", () -> Screen.shows(detail, "峨眉山"));
        // The counter 1/3 means the first of three pictures is showing.
        assertTrue(Screen.texts(detail).containsAll(List.of("1/3", "旅行者小王", "青城后山徒步",
                "泰安古镇上山，飞泉沟一路瀑布，全程大约五个小时，记得带雨衣。", "青城山", "徒步", "都江堰景区")));

        // The picture under the counter opens the viewer on it, with all three.
        ViewPager2 pager = ((Banner) ((ViewGroup) detail.findViewById(R.id.pictures)).getChildAt(0)).getViewPager2();
        ((RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem()).performClick();
        // The viewer gets the full list and the index of the tapped picture, here 0 of 3.
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), viewer.getComponent().getClassName());
        List<PictureInfo> pictures = viewer.getParcelableArrayListExtra("pictures");
        assertEquals(3, pictures.size());
        assertTrue(pictures.get(0).uri.endsWith("/pictures/green.png"));
        assertEquals(0, viewer.getIntExtra("position", -1));
        // Building the viewer checks that it can start with these extras.
        Robolectric.buildActivity(PictureActivity.class, viewer).setup();

        Screen.tap(detail, "青城山");
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("青城山", map.getStringExtra("title"));
        // The coordinates are compared with a tolerance of 1e-9, so they must match 30.9003 and
        // 103.5717.
        assertEquals(30.9003, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(103.5717, map.getDoubleExtra("longitude", 0), 1e-9);
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, map).setup().get();
        assertTrue(Screen.shows(location, "青城山"));
    }

    /** Opens the drawer of the detail screen with the more button. */
    private static void more(DetailActivity detail) {
        detail.findViewById(R.id.more).performClick();
        // Idling the main looper runs pending work, so the drawer's items are on screen before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of a finished detail screen back to the tour tab, as the framework does. */
    private static void back(MainActivity main, DetailActivity detail) {
        Screen.waitFor("the detail screen to close", detail::isFinishing);
        // Both delete and report end the detail screen with result code 5. The main screen gets
        // the detail's own intent as the request.
        assertEquals(5, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(detail.getIntent(), 5, shadowOf(detail).getResultIntent());
    }

    @Test
    public void authorDeletesOwnPostOthersReportAndBothLeaveTheList() {
        HostApp.server().reset();
        // Logs in as the user whose name shows as this post's author in the first test, so the
        // drawer offers delete on it.
        PostActivityTest.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TourFragment tour = TourFragmentTest.openTourTab(main);
        // listed is the count before any change, and each removal below is measured from it.
        int listed = TourFragmentTest.count(tour);

        DetailActivity own = open(main, tour, "青城后山徒步");
        more(own);
        Screen.tap(own, "删除");
        back(main, own);
        // The count drops by one once the result is delivered, while the title leaving the visible
        // rows is waited for.
        assertEquals(listed - 1, TourFragmentTest.count(tour));
        Screen.waitFor("the deleted post off the list", () -> !texts(tour.getView()).contains("青城后山徒步"));
        assertFalse(HostApp.server().records("tour_contents").contains("青城后山徒步"));

        DetailActivity other = open(main, tour, "金顶日出");
        more(other);
        // A post by another user offers no delete in the drawer, only the report.
        assertFalse(Screen.shows(other, "删除"));
        Screen.tap(other, "举报");
        back(main, other);
        assertEquals("感谢您的反馈，待审核前将无法显示。", ShadowToast.getTextOfLatestToast());
        Screen.waitFor("the reported post off the list", () -> !texts(tour.getView()).contains("金顶日出"));

        // A reviewed post is not reported again; the screen stays.
        int reports = Collections.frequency(HostApp.server().calls(), "tour.report");
        DetailActivity reviewed = open(main, tour, "川西小环线自驾");
        more(reviewed);
        Screen.tap(reviewed, "举报");
        assertEquals("此文已审核过，感谢您的支持。", ShadowToast.getTextOfLatestToast());
        assertFalse(reviewed.isFinishing());
        assertEquals(reports, Collections.frequency(HostApp.server().calls(), "tour.report"));

        // The reported post stays off the list when it loads again.
        int lists = Collections.frequency(HostApp.server().calls(), "tour.list");
        ((SmartRefreshLayout) tour.getView().findViewById(R.id.smart_refresh)).autoRefresh();
        // listed - 2 accounts for the deleted post and the reported one, while the reviewed post
        // stays listed. Requiring a new list call as well keeps the old count from ending the wait
        // early.
        Screen.waitFor("the reload", () -> Collections.frequency(HostApp.server().calls(), "tour.list") > lists
                && TourFragmentTest.count(tour) == listed - 2);
        assertFalse(texts(tour.getView()).contains("金顶日出"));
    }
}

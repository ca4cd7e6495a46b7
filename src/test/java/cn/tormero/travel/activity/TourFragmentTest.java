/*
 * Tests the tour tab of MainActivity and holds helpers that other tests reuse to open the tab,
 * count and read its rows, and tap a row. The test saves 18 posts through the API. It then checks
 * the topic list with its counts, paging up to 23 posts, filtering by a tapped topic, and
 * narrowing that topic with a keyword. The row helpers walk one view subtree depth first and skip
 * views that are not visible.
 */
package cn.tormero.travel.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.data.tour.Content;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.utils.APIUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TourFragmentTest {

    /** The tour tab of the main screen, as the bottom bar opens it. */
    public static TourFragment openTourTab(MainActivity main) {
        // The fragment is found by type, not by position; if several match, the last one in the
        // list is kept.
        main.findViewById(R.id.nav_moment).performClick();
        TourFragment tour = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TourFragment) tour = (TourFragment) f;
        }
        // tour is reassigned in the loop, so it is copied to an effectively final local for the
        // lambda.
        TourFragment shown = tour;
        Screen.waitFor("the tour list", () -> count(shown) > 0);
        return tour;
    }

    public static int count(TourFragment tour) {
        RecyclerView list = tour.getView().findViewById(R.id.list);
        // The adapter can still be unset when the tab first opens, so a missing adapter counts as
        // zero rows instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of the first row of the tour list. */
    public static List<String> firstRow(TourFragment tour) {
        RecyclerView list = tour.getView().findViewById(R.id.list);
        // Reads the first laid-out child, not adapter position 0. With nothing laid out it returns
        // an empty list.
        return list.getChildCount() == 0 ? List.of() : texts(list.getChildAt(0));
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        // A parent's text comes before its children's, so texts are in layout order. Empty texts
        // are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** A touch on a list row's text: the nearest view that takes clicks gets it. */
    public static void tapRow(View root, String text) {
        View view = find(root, text);
        assertTrue("no " + text + " on screen", view != null);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        // The always-true condition only idles the main looper once after the click.
        Screen.waitFor("the tap", () -> true);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void tabListsTopicsAndPostsByTopicAndKeywordAndLoadsMore() {
        // The server is reset so that the saved posts add to its initial data. That gives the
        // later counts 19, 23 and 18.
        HostApp.server().reset();
        assertTrue(APIUtils.connection());
        // These 18 posts, each mentioning 成都, are what makes 美食 count 19 and what the keyword 成都
        // later leaves.
        for (int i = 1; i <= 18; i++) {
            ContentInfo post = new ContentInfo();
            post.userId = 1;
            post.contentType = 1;
            post.title = "";
            post.content = "成都第" + i + "天，火锅串串冒菜。";
            post.tagId = 6;
            post.location = "春熙路";
            post.longitude = 104.08;
            post.latitude = 30.66;
            post.tourDate = "2024-5-" + i;
            assertTrue(new Content().save(post) > 0);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TourFragment tour = openTourTab(main);
        View view = tour.getView();
        Screen.waitFor("the topics", () -> texts(view.findViewById(R.id.list_tag)).contains("自驾"));
        // Topics by use with their counts; one without posts shows no count; the reported post is not listed.
        assertEquals(List.of("美食", "19", "成都", "1", "川西", "1", "峨眉山", "1", "徒步", "1", "自驾"),
                texts(view.findViewById(R.id.list_tag)));
        // The first page shows 20 rows. Loading more brings the list to 23.
        assertEquals(20, count(tour));
        assertTrue(texts(view).contains("成都第18天，火锅串串冒菜。"));

        ((SmartRefreshLayout) view.findViewById(R.id.smart_refresh)).autoLoadMore();
        Screen.waitFor("the rest", () -> count(tour) == 23);

        // Topic rows are tapped through Screen.tap, which searches the whole activity.
        Screen.tap(main, "徒步");
        Screen.waitFor("the hiking posts", () -> count(tour) == 1 && texts(view).contains("青城后山徒步"));
        Screen.tap(main, "美食");
        // The wait also requires the first laid-out row to show the new topic's post, so the rows
        // have been rebound before the picture check reads them.
        Screen.waitFor("the food posts", () -> count(tour) == 19 && firstRow(tour).contains("成都第18天，火锅串串冒菜。"));
        // A post without pictures does not keep the picture of the row shown there before.
        View first = ((RecyclerView) view.findViewById(R.id.list)).getChildAt(0);
        // String.valueOf also takes a null controller, which reads as "null".
        assertFalse(String.valueOf(((SimpleDraweeView) first.findViewById(R.id.picture)).getController()).contains("green.png"));
        // The keyword narrows the topic chosen before.
        ((EditText) view.findViewById(R.id.keyword)).setText("成都");
        view.findViewById(R.id.search).performClick();
        // The keyword applies within the chosen topic 美食, and only the 18 saved posts there
        // contain 成都.
        Screen.waitFor("the search in the topic", () -> count(tour) == 18);
    }
}

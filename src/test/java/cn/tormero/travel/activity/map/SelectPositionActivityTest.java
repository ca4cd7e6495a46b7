/*
 * Drives the place picker the way a user would. PostActivity starts SelectPositionActivity for a
 * result, and the test builds the picker from that recorded intent. It then waits for the list,
 * filters by tab and by keyword, and hands the picked row's result back to PostActivity. The
 * second test sets system properties that first take away the location fix and then the place
 * data. It clears them in finally so later tests see the defaults.
 */
package cn.tormero.travel.activity.map;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.App;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.tour.moment.PostActivity;
import cn.tormero.travel.entity.user.LoginInfo;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectPositionActivityTest {

    @Test
    public void postingAMomentPicksAPlaceNearMeByCategoryOrKeyword() {
        // The login is stored on the App before PostActivity is built, so the post screen starts
        // with a user in place.
        LoginInfo login = new LoginInfo();
        login.userId = 1;
        login.phone = "13800138000";
        ((App) RuntimeEnvironment.getApplication()).setLoginInfo(login);
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        post.findViewById(R.id.position).performClick();
        // The IntentForResult is kept so the picker can be built from the same intent, and so its
        // result can later be delivered under that request.
        ShadowActivity.IntentForResult request = shadowOf(post).getNextStartedActivityForResult();
        SelectPositionActivity activity = Robolectric.buildActivity(SelectPositionActivity.class, request.intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Places load asynchronously, so the test waits for the first item before it reads any
        // titles.
        Screen.waitFor("the places around me", () -> list.getAdapter().getItemCount() > 0);

        // The 21 places of the data file within 2 km of my position, nearest first.
        assertEquals(21, titles(list).size());
        assertEquals("四川科技馆", titles(list).get(0));
        // A category tab lists its own places, and the home tab all of them again.
        TabLayout tabs = activity.findViewById(R.id.tag);
        // Tab 3 is the food category and tab 0 is the home tab that lists all 21 places again.
        tabs.getTabAt(3).select();
        Screen.waitFor("the food places", () -> titles(list).size() == 4);
        assertEquals(Arrays.asList("星巴克(天府广场店)", "钟水饺(提督街店)", "陈麻婆豆腐(西玉龙街店)", "龙抄手(春熙路总店)"), titles(list));
        tabs.getTabAt(0).select();
        Screen.waitFor("all the places again", () -> titles(list).size() == 21);

        ((EditText) activity.findViewById(R.id.keyword)).setText("草堂");
        Screen.waitFor("the keyword's places", () -> titles(list).equals(Collections.singletonList("杜甫草堂")));
        // tapRow searches only rows that are laid out on screen. That is enough here because the
        // keyword leaves a single row.
        tapRow(list, "杜甫草堂");
        // Robolectric does not pass results between activities by itself. The picker's result code
        // and intent are therefore fed to PostActivity by hand, and its position view then shows
        // the picked title.
        shadowOf(post).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("杜甫草堂", ((TextView) post.findViewById(R.id.position)).getText().toString());
    }

    @Test
    public void aPassedPlaceCentresTheSearchAndWithoutAFixOnlyKeywordsFindPlaces() {
        System.setProperty("amap.location", "none");
        try {
            // Passed coordinates centre the nearby search on that point, so the nearest place is
            // the one at those coordinates.
            SelectPositionActivity edit = Robolectric.buildActivity(SelectPositionActivity.class, new Intent()
                    .putExtra("latitude", 30.6602).putExtra("longitude", 104.0289)).setup().get();
            RecyclerView around = edit.findViewById(R.id.list);
            Screen.waitFor("the places around the passed place", () -> around.getAdapter().getItemCount() > 0);
            assertEquals("杜甫草堂", titles(around).get(0));

            // Both coordinates are zero and there is no fix, so the list stays empty until a
            // keyword is typed.
            SelectPositionActivity activity = Robolectric.buildActivity(SelectPositionActivity.class, new Intent()
                    .putExtra("latitude", 0d).putExtra("longitude", 0d)).setup().get();
            RecyclerView list = activity.findViewById(R.id.list);
            // A condition that is already true makes waitFor only run the pending work, so the
            // empty count is checked after the screen has settled.
            Screen.waitFor("the map", () -> true);
            assertEquals(0, list.getAdapter().getItemCount());
            ((EditText) activity.findViewById(R.id.keyword)).setText("熊猫");
            Screen.waitFor("the keyword's places", () -> list.getAdapter().getItemCount() > 0);
            assertEquals(Collections.singletonList("成都大熊猫繁育研究基地"), titles(list));
            // A failed search (no place data) closes its loading and keeps the places shown.
            System.setProperty("amap.pois", "missing.json");
            ((EditText) activity.findViewById(R.id.keyword)).setText("草堂");
            Screen.waitFor("the failed search", () -> true);
            assertEquals(Collections.singletonList("成都大熊猫繁育研究基地"), titles(list));
        } finally {
            // Both properties are cleared even when an assertion fails, because system properties
            // outlive the test in the same JVM.
            System.clearProperty("amap.location");
            System.clearProperty("amap.pois");
        }
    }

    /** The titles of all the list's places, bound as the list binds them. */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        // The adapter's holder type is not known here, so it is cast to the plain ViewHolder form
        // to allow createViewHolder and bindViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position. The result therefore covers
            // every item, including rows not laid out, as long as each item layout has an
            // R.id.name TextView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    private static void tapRow(RecyclerView list, String title) {
        // Only children attached to the RecyclerView are searched. A row that is off screen is not
        // found, and the method fails with an AssertionError naming the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}

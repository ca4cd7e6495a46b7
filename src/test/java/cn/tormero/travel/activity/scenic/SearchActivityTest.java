/*
 * Opens the scenic search screen three times over one shared search-history table. An empty search
 * is refused, and a keyword is returned and stored. The second screen offers the stored keyword
 * with a clear button and returns a level filter. The third clears the history and returns a tag.
 * Each pick finishes the screen with result code 10032 and the filters as string extras, which
 * result checks.
 */
package cn.tormero.travel.activity.scenic;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.data.scenic.Tag;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordIsKeptInHistoryUntilClearedAndEachPickReturnsTheFilters() {
        assertTrue(APIUtils.connection());
        // Tags are synced from the server into the local database first, so the tag buttons exist
        // when the third screen loads them.
        new Tag().syncData(RuntimeEnvironment.getApplication());
        // A separate handle on the same database lets the test count history rows directly.
        SQLiteDatabase db = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();

        SearchActivity first = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Screen.tap(first, "搜索");
        assertEquals("未输入搜索关键词", ShadowToast.getTextOfLatestToast());
        ((TextView) first.findViewById(R.id.keyword)).setText("熊猫");
        Screen.tap(first, "搜索");
        assertEquals("熊猫", result(first).getStringExtra("keyword"));
        // The history row is written after the result is set, so the count is polled.
        Screen.waitFor("the keyword in the history", () -> DatabaseUtils.queryNumEntries(db, "z_scenic_search_history") == 1);

        // Next time the history is offered with its clear button; a level tap returns it alone.
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Screen.waitFor("the history", () -> Screen.shows(second, "熊猫") && Screen.shows(second, "清除搜索历史"));
        Screen.tap(second, "4A");
        Intent level = result(second);
        // The joined string shows a level-only pick returns levels "4" and an empty months string,
        // not null.
        assertEquals("4 ", level.getStringExtra("levels") + " " + level.getStringExtra("months"));

        SearchActivity third = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Screen.waitFor("the history", () -> Screen.shows(third, "清除搜索历史"));
        Screen.tap(third, "清除搜索历史");
        Screen.waitFor("the history cleared", () -> !Screen.shows(third, "熊猫"));
        // Once the history is empty, the clear button is hidden.
        assertEquals(View.GONE, third.findViewById(R.id.clear).getVisibility());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "z_scenic_search_history"));
        Screen.waitFor("the tags", () -> Screen.shows(third, "自然"));
        Screen.tap(third, "自然");
        // A tag pick returns the tag's number in tagnos.
        assertEquals("1103", result(third).getStringExtra("tagnos"));
    }

    private static Intent result(SearchActivity search) {
        // Each pick finishes the screen at once, so isFinishing is checked before the result is
        // read.
        assertTrue(search.isFinishing());
        assertEquals(10032, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }
}

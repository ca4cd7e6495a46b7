/*
 * Checks the message list reached through the main screen's notice button. The first page holds 20
 * items with the pinned broadcast on top, loading more brings in the 21st, and a pull-down refresh
 * goes back to one page of 20. SmartRefreshLayout drives its header and footer with timed
 * animations. The test therefore advances the main Looper's clock with idleFor between steps.
 */
package cn.tormero.travel.activity.message;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.App;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.data.user.User;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.UserUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Seed user 1 has 21 messages: the pinned broadcast, 19 of its own and one more broadcast. */
    @Test
    public void messagesOpenPinnedFirstLoadPageByPageAndRefresh() {
        // The seed messages come from the server that APIUtils reaches, so the test fails here if
        // there is no connection.
        assertTrue(APIUtils.connection());
        // The login is saved the way the app stores it, so MainActivity and the message screen
        // start as user 1.
        UserUtils.saveLoginInfo((App) RuntimeEnvironment.getApplication(), new User().getUserInfo("13800138000", "travel2024"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.notice).performClick();
        // The notice click only records the intent; the message screen is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity messages = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        RecyclerView list = messages.findViewById(R.id.list);
        SmartRefreshLayout refresh = messages.findViewById(R.id.smart_refresh);

        Screen.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        // The toolbar, then the pinned broadcast: title, day of its create_time (Unix seconds), content.
        assertEquals("消息通知", Screen.texts(messages).get(1));
        // create_time is converted in the JVM's default time zone, as the screen shows it, so the
        // expected day holds wherever the test runs.
        String day = Instant.ofEpochSecond(1711929600).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        assertEquals(day, Screen.texts(messages).get(3));
        assertEquals("发现身边的好风景，记录每一次出发。", Screen.texts(messages).get(4));

        refresh.autoLoadMore();
        // Load-more starts only after the footer's animation, so one second of Looper time is run
        // before waiting for the 21st item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screen.waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
        // Scrolling to position 20 lays out the last row so Screen.shows can find its text.
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.shows(messages, "五一川西自驾活动"));
        assertFalse(Screen.shows(messages, "川西小环线自驾"));

        // The footer's closing animation ends before the list can be pulled down again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // autoRefresh returns false when the layout cannot start a refresh, so this assertion also
        // proves the footer has finished closing.
        assertTrue(refresh.autoRefresh());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A refresh replaces the list with the first page, so the count falls from 21 back to 20.
        Screen.waitFor("the refresh", () -> list.getAdapter().getItemCount() == 20);
    }
}

/*
 * Drives the feedback screen against the test server: each test builds the screens, fills the
 * three form fields, taps buttons by their text and reads toasts and server records. The first
 * test posts from the user centre, then reopens the screen, switches to the second tab and
 * withdraws the post through its confirm dialog. The second test starts the screen the way the
 * scenic error entry does and walks the form's refusals before a successful post. Every test
 * starts logged in through logIn, and openFromUserCentre builds a fresh main screen on each call.
 */
package cn.tormero.travel.activity.service;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.App;
import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.data.user.User;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.UserUtils;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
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
public class FeedbackActivityTest {

    @Before
    public void logIn() {
        // Logging in needs the server, so the connection is asserted before the login info is
        // saved.
        assertTrue(APIUtils.connection());
        UserUtils.saveLoginInfo((App) RuntimeEnvironment.getApplication(), new User().getUserInfo("13800138000", "travel2024"));
    }

    @Test
    public void postedFeedbackIsListedAndWithdrawnAfterConfirming() {
        FeedbackActivity post = openFromUserCentre();
        fill(post, "王小明", "13800138000", "地图页希望能显示步行路线。");
        Screen.tap(post, "提交");
        // The post completes asynchronously, and the screen finishing marks it done; only then is
        // the latest toast the success message.
        Screen.waitFor("the post", post::isFinishing);
        assertEquals("提交成功，我们将及时处理。", ShadowToast.getTextOfLatestToast());

        FeedbackActivity list = openFromUserCentre();
        TabLayout tabs = list.findViewById(R.id.tab);
        // The second tab's title is checked before it is clicked, so index 1 is known to be the
        // user's own messages.
        assertEquals("我的留言", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).view.performClick();
        assertEquals(1, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        Screen.waitFor("the list", () -> Screen.shows(list, "地图页希望能显示步行路线。"));
        // Both status labels must show at once, so the list holds a pending entry and a handled
        // one.
        assertTrue(Screen.shows(list, "待处理") && Screen.shows(list, "已处理"));
        assertFalse(Screen.shows(list, "开放时间写的是"));

        RecyclerView rows = list.findViewById(R.id.list);
        // The first row's delete box opens a confirm dialog. Cancelling must leave the post
        // listed, and the second click checks the prompt before confirming.
        rows.getChildAt(0).findViewById(R.id.delete_box).performClick();
        Screen.tap(list, "取消");
        assertTrue(Screen.shows(list, "地图页希望能显示步行路线。"));
        rows.getChildAt(0).findViewById(R.id.delete_box).performClick();
        assertTrue(Screen.shows(list, "确认撤销记录？"));
        Screen.tap(list, "确定");
        Screen.waitFor("the withdrawal", () -> !Screen.shows(list, "地图页希望能显示步行路线。"));
        assertEquals("删除成功。", ShadowToast.getTextOfLatestToast());
        // The remaining row keeps its reply box, though it is drawn in the withdrawn row's place.
        assertTrue(Screen.shows(list, "感谢建议，已列入计划。"));
        // The withdrawal must reach the server and not only the list: no stored feedback still
        // holds the posted text.
        assertFalse(HostApp.server().records("feedbacks").contains("步行路线"));
    }

    /** The scenic "报错" entry opens this screen with type 1101 and the scenic's name. */
    @Test
    public void emptyFieldsAreRefusedAndAScenicErrorKeepsItsTypeAndSummary() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        intent.putExtra("type", 1101);
        intent.putExtra("summary", "乐山大佛");
        FeedbackActivity post = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();

        // Each row holds a name, phone, content and the expected toast. The screen checks the
        // fields in that order and reports only the first empty one. Row one leaves both name and
        // phone empty and gets only the name message. Row three passes with a three-digit phone,
        // so phone length is not checked here.
        String[][] refusals = {{"", "", "x", "未填写姓名。"}, {"李川", "", "x", "未填写电话。"}, {"李川", "139", "", "未填写反馈内容。"}};
        for (String[] r : refusals) {
            fill(post, r[0], r[1], r[2]);
            Screen.tap(post, "提交");
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        // Blank text passes the screen's check; the server refuses it and the form stays.
        fill(post, "李川", "13900139000", "   ");
        Screen.tap(post, "提交");
        Screen.waitFor("the refusal", () -> "提交时发生错误，请稍后重试。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());

        fill(post, "李川", "13900139000", "景区门口的指示牌写错了开放时间。");
        Screen.tap(post, "提交");
        Screen.waitFor("the post", post::isFinishing);
        // The stored record must carry user 1, the typed name and phone, and the type 1101 and
        // summary from the launching intent, in this field order.
        assertTrue(HostApp.server().records("feedbacks").contains(
                "\"user_id\":1,\"name\":\"李川\",\"tel\":\"13900139000\",\"type\":1101,\"content\":\"景区门口的指示牌写错了开放时间。\",\"summary\":\"乐山大佛\""));
    }

    /**
     * Reaches the feedback screen as a user does, through the user tab and then the feedback item.
     * Robolectric only records the started intent, so it is built into a live activity here.
     */
    private static FeedbackActivity openFromUserCentre() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_user).performClick();
        Screen.tap(main, "意见反馈");
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    private static void fill(FeedbackActivity post, String name, String tel, String content) {
        ((TextView) post.findViewById(R.id.name)).setText(name);
        ((TextView) post.findViewById(R.id.tel)).setText(tel);
        ((TextView) post.findViewById(R.id.content)).setText(content);
    }
}

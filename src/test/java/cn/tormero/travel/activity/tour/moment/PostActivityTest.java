/*
 * Tests posting a tour moment. loggedIn, which other tests also use, stores user 1 as logged in,
 * syncs the tour tag classes and grants the screen's permissions. place answers the position
 * picker with fixed coordinates. The first test fills every input by answering the album picker,
 * topic screen and position picker directly, posts, and then checks the stored record and the tour
 * list. The second test walks the screen's checks in order and counts post calls to show that none
 * is sent until all of them pass.
 */
package cn.tormero.travel.activity.tour.moment;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.App;
import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.activity.TourFragment;
import cn.tormero.travel.activity.TourFragmentTest;
import cn.tormero.travel.activity.map.SelectPositionActivity;
import cn.tormero.travel.activity.tour.SelectTagActivity;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.data.tour.Tag;
import cn.tormero.travel.entity.user.UserInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.UserUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    /** Seed user 1 logged in as the app does after login, with the tour classes the start sequence syncs. */
    public static App loggedIn() {
        // Syncing the tag classes needs the server, so the connection is asserted first.
        assertTrue(APIUtils.connection());
        App app = (App) RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.userId = 1;
        user.phone = "13800138000";
        user.nickName = "旅行者小王";
        user.head = "";
        user.status = 1;
        UserUtils.saveLoginInfo(app, user);
        // The topic screen reads these classes from local storage, which the first test later
        // clears.
        new Tag().syncTagClass(app);
        // The permissions the post screen asks for, granted at the prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return app;
    }

    /** The place as SelectPositionActivity returns it (result 3). */
    static void place(PostActivity post) {
        // Needs a screen whose position button starts the picker. Result code 3 with latitude,
        // longitude and a location name is the picker's answer, and the screen then shows the
        // name.
        post.findViewById(R.id.position).performClick();
        Intent select = shadowOf(post).getNextStartedActivity();
        assertEquals(SelectPositionActivity.class.getName(), select.getComponent().getClassName());
        shadowOf(post).receiveResult(select, 3, new Intent().putExtra("latitude", 30.9003)
                .putExtra("longitude", 103.5717).putExtra("location", "青城山"));
    }

    @Test
    public void postsMomentWithPictureTopicAndPlaceAndTheTourListShowsIt() throws Exception {
        HostApp.server().reset();
        App app = loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TourFragment tour = TourFragmentTest.openTourTab(main);
        // The opening intent is kept so the post screen's result can be handed back to the main
        // screen later.
        main.findViewById(R.id.nav_moment_post).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        PostActivity post = Robolectric.buildActivity(PostActivity.class, opened).setup().get();

        ((TextView) post.findViewById(R.id.title)).setText("雨后青城");
        ((TextView) post.findViewById(R.id.content)).setText("山里的雾刚散，石阶上都是青苔。");

        // A picture from the album: the grid's button, the drawer, then the picker's answer.
        RecyclerView grid = post.findViewById(R.id.picture);
        // Clicking the first cell opens the drawer that offers the album, which appears after the
        // looper idles.
        grid.getChildAt(0).findViewById(R.id.picture_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screen.tap(post, "从相册选择");
        assertEquals(PictureSelectorActivity.class.getName(),
                shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        File png = new File(app.getFilesDir(), "moss.png");
        // The picker itself is not run. A PNG is copied into the app's files directory and
        // described as a LocalMedia with a content URI as its path and the file as its real path.
        Files.copy(Paths.get("stubs/data/pictures/green.png"), png.toPath());
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/images/media/31");
        media.setRealPath(png.getAbsolutePath());
        media.setMimeType("image/png");
        // Calling the picker's static result listener delivers the selection directly, and idling
        // then lets the grid update.
        PictureSelectionConfig.listener.onResult(List.of(media));
        shadowOf(Looper.getMainLooper()).idle();
        // One picked picture brings the grid's adapter to two items.
        assertEquals(2, grid.getAdapter().getItemCount());

        post.findViewById(R.id.select_tag).performClick();
        Intent selectTag = shadowOf(post).getNextStartedActivity();
        SelectTagActivity tags = Robolectric.buildActivity(SelectTagActivity.class, selectTag).setup().get();
        Screen.waitFor("the topics of the first class", () -> Screen.shows(tags, "川西"));
        assertFalse(Screen.shows(tags, "旧分类"));
        TourFragmentTest.tapRow(tags.getWindow().getDecorView(), "玩法");
        Screen.waitFor("the topics of the second class", () -> Screen.shows(tags, "徒步"));
        TourFragmentTest.tapRow(tags.getWindow().getDecorView(), "徒步");
        // Tapping a topic finishes the topic screen at once. Its result code and intent are handed
        // back to the post screen, which then shows the topic with a leading #.
        assertTrue(tags.isFinishing());
        shadowOf(post).receiveResult(selectTag, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertTrue(Screen.shows(post, "# 徒步"));
        // With no topic classes stored, the topic screen stays empty once the topics arrive.
        new SQLiteHelper(post).clear("z_tour_tag_class");
        // The same intent opens a fresh topic screen after the class table is cleared.
        SelectTagActivity empty = Robolectric.buildActivity(SelectTagActivity.class, selectTag).setup().get();
        // The wait serves as a fixed one-second pause that gives the topics time to arrive, so the
        // empty screen is checked after loading.
        long until = System.currentTimeMillis() + 1000;
        Screen.waitFor("the topics", () -> System.currentTimeMillis() > until);
        assertFalse(Screen.shows(empty, "徒步"));

        place(post);
        assertTrue(Screen.shows(post, "青城山"));

        Screen.tap(post, "发布");
        Screen.waitFor("the post to be sent", post::isFinishing);
        assertEquals("内容分享成功。", ShadowToast.getTextOfLatestToast());
        // Result code 4 marks a posted moment, and the result intent carries the new content id.
        assertEquals(4, shadowOf(post).getResultCode());
        JsonObject saved = null;
        // The stored records form a JSON array, and the new record is found by its title.
        for (var e : JsonParser.parseString(HostApp.server().records("tour_contents")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("title").getAsString().equals("雨后青城")) saved = e.getAsJsonObject();
        }
        assertEquals(shadowOf(post).getResultIntent().getIntExtra("contentid", 0), saved.get("content_id").getAsInt());
        // The record holds user 1, topic 4 picked above, and one file for the one picture.
        assertEquals(List.of(1, 4, 1), List.of(saved.get("user_id").getAsInt(), saved.get("tag_id").getAsInt(),
                saved.getAsJsonArray("files").size()));

        // Back on the main screen the tour tab loads again and shows the new moment first.
        shadowOf(main).receiveResult(opened, 4, shadowOf(post).getResultIntent());
        // The tour tab reloads after the result, and the wait needs six rows with the new moment
        // first.
        Screen.waitFor("the new moment first in the tour list",
                () -> TourFragmentTest.count(tour) == 6 && TourFragmentTest.firstRow(tour).contains("雨后青城"));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main)).getCurrentItem());
    }

    @Test
    public void eachMissingInputShowsItsMessageAndSendsNothing() {
        assertTrue(APIUtils.connection());
        // Built before loggedIn, so no user is stored and the screen refuses to open.
        PostActivity loggedOut = Robolectric.buildActivity(PostActivity.class).setup().get();
        assertEquals("请先登录。", ShadowToast.getTextOfLatestToast());
        assertTrue(loggedOut.isFinishing());

        loggedIn();
        // This is the post call count before any tap; it must not grow until all checks pass.
        int posts = Collections.frequency(HostApp.server().calls(), "tour.post");
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
        TextView content = post.findViewById(R.id.content);
        content.setText("没有位置的一天。");
        // With content but no place, the place is the first thing checked.
        Screen.tap(post, "发布");
        assertEquals("请选择一个位置", ShadowToast.getTextOfLatestToast());

        place(post);
        content.setText("");
        Screen.tap(post, "发布");
        assertEquals("请输入内容。", ShadowToast.getTextOfLatestToast());
        // 1001 characters fail the same content check as empty text, while 1000 pass below, so the
        // limit is 1000 inclusive.
        content.setText("山".repeat(1001));
        // Clearing toasts first makes the next assert prove a new toast, since the previous toast
        // had the same text.
        ShadowToast.reset();
        Screen.tap(post, "发布");
        assertEquals("请输入内容。", ShadowToast.getTextOfLatestToast());

        content.setText("山".repeat(1000));
        Screen.tap(post, "发布");
        // With a place and valid content, the missing topic is the last check, and no post call
        // has been made yet.
        assertEquals("选择一个话题吧。", ShadowToast.getTextOfLatestToast());
        assertEquals(posts, Collections.frequency(HostApp.server().calls(), "tour.post"));

        // Blank text passes the screen's check; the server refuses it and the form stays.
        post.findViewById(R.id.select_tag).performClick();
        // Answers the topic screen with result code 1 and topic 4 without building that screen.
        shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), 1,
                new Intent().putExtra("tagid", 4).putExtra("name", "徒步"));
        content.setText("   ");
        Screen.tap(post, "发布");
        Screen.waitFor("the refusal", () -> "提交失败，请检查后重试。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(post.isFinishing());
        // Exactly one post call reached the server, for the blank text.
        assertEquals(posts + 1, Collections.frequency(HostApp.server().calls(), "tour.post"));
    }
}

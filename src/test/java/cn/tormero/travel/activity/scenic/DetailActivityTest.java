/*
 * Exercises the scenic spot detail screen against HostApp's server. It covers the header and view
 * counter, the content and album tabs, liking and error reports with and without login, and
 * posting a comment with pictures, viewing it and deleting it. It also covers an unknown spot and
 * a comment that is incomplete or refused. open builds the screen, waits for its four tabs and
 * grants the location permission the basic tab asks for. Started activities are taken from the
 * shadow and built by hand, and results go back through receiveResult. The server's records show
 * what the screen sent.
 */
package cn.tormero.travel.activity.scenic;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.tormero.travel.App;
import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.normal.PictureActivity;
import cn.tormero.travel.activity.service.FeedbackActivity;
import cn.tormero.travel.activity.user.LoginActivity;
import cn.tormero.travel.data.user.User;
import cn.tormero.travel.entity.PictureInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.UserUtils;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * The Robolectric application, used as the context for intents, colours, the sensor service
     * and the saved login.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void connect() {
        // The server is reset before each test so likes, views and comments from one test do not
        // shift the counts another expects, such as a like total of 128.
        HostApp.server().reset();
        assertTrue(APIUtils.connection());
    }

    @Test
    public void showsTheSpotAndItsTabsOpensContentAndPicturesAndCountsTheView() {
        DetailActivity detail = open(1);
        assertEquals("都江堰景区(5A)", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("128", text(detail.findViewById(R.id.like_total)));
        assertTrue(Screen.shows(detail, "四川省成都市都江堰市") && Screen.shows(detail, "公园路"));
        // The view is counted in the background, so the test polls the server's counters records
        // for scenicid 1.
        Screen.waitFor("the view counted", () -> HostApp.server().records("counters").contains("\"scenicid\":1,"));

        Screen.tap(detail, "鱼嘴分水堤把岷江分为内江和外江，四六分水，旱涝两宜。");
        Intent content = shadowOf(detail).getNextStartedActivity();
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class, content).setup().get();
        assertTrue(Screen.shows(page, "主要看点") && Screen.shows(page, "四六分水"));
        assertTrue(content.getStringExtra("images").endsWith("/files/pictures/blue.png"));

        ((TabLayout) detail.findViewById(R.id.tab)).getTabAt(2).select();
        RecyclerView album = page(detail, PictureFragment.class).findViewById(R.id.list);
        Screen.waitFor("the album", () -> album.getChildCount() == 3);
        album.getLayoutManager().findViewByPosition(2).findViewById(R.id.picture).performClick();
        // An accelerometer is added before the viewer is built, so the listener the viewer
        // registers can be counted.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<PictureActivity> viewer = viewer(detail, 2);
        // The viewer receives the whole album as PictureInfo parcelables along with the tapped
        // index; the third entry is the large red picture.
        assertTrue(viewer.get().getIntent().<PictureInfo>getParcelableArrayListExtra("pictures").get(2).uri.endsWith("/pictures/red_big.png"));
        // The viewer turns with the device while it shows, and stops listening once closed.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // Running the controller through pause, stop and destroy runs the viewer's teardown, after
        // which no sensor listener may remain.
        viewer.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void likeAndFindErrorAskForLoginThenLikeTogglesItsCount() {
        DetailActivity detail = open(1);
        detail.findViewById(R.id.like).performClick();
        // Without a saved login, the like click starts LoginActivity with "scenicdetail" as its
        // from extra instead of liking.
        assertLogin(detail, "scenicdetail");

        // The login is written directly and the screen is not rebuilt, so the next click finds it.
        logIn();
        View like = detail.findViewById(R.id.like);
        like.performClick();
        Screen.waitFor("the like counted", () -> text(detail.findViewById(R.id.like_total)).equals("129"));
        // Liked is shown as a SRC_ATOP tint in c_like and unliked as c_white. The check relies on
        // two filters with the same colour and mode comparing equal.
        assertEquals(tint(R.color.c_like), ((ImageView) like).getColorFilter());
        like.performClick();
        Screen.waitFor("the like taken back", () -> text(detail.findViewById(R.id.like_total)).equals("128"));
        assertEquals(tint(R.color.c_white), ((ImageView) like).getColorFilter());

        // Liked again, the spot shows as liked when it is opened next.
        like.performClick();
        Screen.waitFor("the like counted", () -> text(detail.findViewById(R.id.like_total)).equals("129"));
        // A new screen for the same spot learns the liked state from the server, so it waits for
        // the tint instead of checking at once.
        DetailActivity again = open(1);
        Screen.waitFor("the liked state", () -> tint(R.color.c_like).equals(((ImageView) again.findViewById(R.id.like)).getColorFilter()));
        again.findViewById(R.id.finderror).performClick();
        Intent feedback = shadowOf(again).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(1101, feedback.getIntExtra("type", 0));
        // The feedback screen gets the spot's name without the level suffix that the toolbar title
        // carries.
        assertEquals("都江堰景区", feedback.getStringExtra("summary"));
    }

    @Test
    public void commentsShowOnOpenAndAPostedOneWithPicturesCanBeViewedAndDeleted() throws Exception {
        DetailActivity detail = open(1);
        ((TabLayout) detail.findViewById(R.id.tab)).getTabAt(3).select();
        View tab = page(detail, CommentFragment.class);
        RecyclerView list = tab.findViewById(R.id.list);
        // Only the two approved comments are listed at first, together with their average score.
        Screen.waitFor("the approved comments", () -> list.getAdapter().getItemCount() == 2 && text(tab.findViewById(R.id.average_cent)).equals("4.5"));
        assertEquals(List.of("人有点多，但风景很好。", "两千多年的水利工程，至今还在用，值得一去。"), Screen.rows(list, R.id.content));

        Screen.tap(detail, "写评论");
        // Writing a comment without a login leads to LoginActivity with "sceniccomment" as its
        // from extra.
        Intent login = assertLogin(detail, "sceniccomment");
        logIn();
        // The login screen's result is fed back with code 1004; the second tap then opens
        // CommentActivity.
        shadowOf(detail).receiveResult(login, 1004, new Intent());
        Screen.tap(detail, "写评论");
        Intent open = shadowOf(detail).getNextStartedActivity();
        CommentActivity post = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        assertTrue(Screen.shows(post, "都江堰景区"));
        ((RatingBar) post.findViewById(R.id.star)).setRating(4);
        ((TextView) post.findViewById(R.id.content)).setText("鱼嘴很壮观");
        pickTwoPictures(post);
        Screen.tap(post, "发布");
        Screen.waitFor("the comment posted", post::isFinishing);
        // The record must hold the text with status 1 and two pictures stored under upload/. The
        // (?s) flag lets the match span line breaks.
        assertTrue(HostApp.server().records("scenic_comments").matches("(?s).*鱼嘴很壮观\",\"status\":1,.*\"pictures\":\\[\"upload/[^\"]+\",\"upload/.*"));

        // Passing the comment screen's result back reloads the tab, with the new comment first and
        // marked as under review.
        shadowOf(detail).receiveResult(open, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        Screen.waitFor("the new comment", () -> Screen.rows(list, R.id.content).equals(
                List.of("鱼嘴很壮观", "人有点多，但风景很好。", "两千多年的水利工程，至今还在用，值得一去。")));
        assertTrue(Screen.shows(detail, "审核中"));
        // Row 0 is the new comment. Tapping its second picture opens the viewer at index 1.
        RecyclerView pictures = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.pictures);
        pictures.getLayoutManager().findViewByPosition(1).findViewById(R.id.picture_box).performClick();
        viewer(detail, 1);

        Screen.tap(detail, "删除");
        // Deleting removes the comment both from the list and from the server's records.
        Screen.waitFor("the comment deleted", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(!HostApp.server().records("scenic_comments").contains("鱼嘴很壮观"));
    }

    @Test
    public void anUnknownSpotClosesAndAnIncompleteOrRefusedCommentSaysWhy() {
        // Spot 999 has no data, so the screen shows an error toast and finishes.
        DetailActivity gone = Robolectric.buildActivity(DetailActivity.class, detail(999)).setup().get();
        Screen.waitFor("the screen closed", gone::isFinishing);
        assertEquals("景区信息错误。", ShadowToast.getTextOfLatestToast());

        logIn();
        CommentActivity post = Robolectric.buildActivity(CommentActivity.class, new Intent(app, CommentActivity.class)
                .putExtra("scenicid", 999).putExtra("name", "已下线的景区")).setup().get();
        // The local checks run in order: content first, then rating. Only a post that passes both
        // reaches the server.
        Screen.tap(post, "发布");
        assertEquals("未填写评论内容", ShadowToast.getTextOfLatestToast());
        ((TextView) post.findViewById(R.id.content)).setText("好");
        Screen.tap(post, "发布");
        assertEquals("请评价整体印象", ShadowToast.getTextOfLatestToast());
        ((RatingBar) post.findViewById(R.id.star)).setRating(5);
        Screen.tap(post, "发布");
        Screen.waitFor("the refusal", () -> "发布失败，请检查后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A refused post keeps the screen open so the user can try again.
        assertTrue(!post.isFinishing());
    }

    /** The pick as PictureSelector hands it back: the listener the screen gave it, two images. */
    private static void pickTwoPictures(CommentActivity post) throws Exception {
        RecyclerView grid = post.findViewById(R.id.picture);
        // Position 0 of the picture grid opens the choice between picture sources.
        grid.getLayoutManager().findViewByPosition(0).findViewById(R.id.picture_box).performClick();
        Screen.waitFor("the picture choice", () -> Screen.shows(post, "从相册选择"));
        Screen.tap(post, "从相册选择");
        // The library's picker activity is only started, never built. Its result is handed
        // straight to the listener below.
        assertTrue(shadowOf(post).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib."));
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"green", "red"}) {
            File file = new File(post.getFilesDir(), name + ".png");
            // The images are copied into the app's files directory so each LocalMedia has a real
            // file path for the upload to read.
            Files.copy(Path.of("stubs/data/pictures/" + name + ".png"), file.toPath());
            LocalMedia media = new LocalMedia();
            media.setPath("content://media/external/images/media/" + name);
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        // PictureSelectionConfig.listener is the static callback the screen registered when it
        // opened the picker.
        PictureSelectionConfig.listener.onResult(picked);
        // Three items means the two picked images plus one other tile.
        Screen.waitFor("the picked pictures", () -> grid.getAdapter().getItemCount() == 3);
    }

    private DetailActivity open(int scenicId) {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detail(scenicId)).setup().get();
        TabLayout tabs = detail.findViewById(R.id.tab);
        // The four tabs appear only once the spot has loaded from the server.
        Screen.waitFor("the tabs", () -> tabs.getTabCount() == 4);
        // The basic tab asks for the location; the user answers before going on.
        Screen.waitFor("the location prompt", () -> shadowOf(detail).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // A zero-filled result array grants every requested permission, because PERMISSION_GRANTED
        // is 0.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return detail;
    }

    private Intent detail(int scenicId) {
        return new Intent(app, DetailActivity.class).putExtra("scenicid", scenicId);
    }

    private static View page(DetailActivity detail, Class<?> tab) {
        // A condition that is already true lets pending work run, so the selected tab's fragment
        // exists before the fragments are searched.
        Screen.waitFor("the tab", () -> true);
        for (androidx.fragment.app.Fragment fragment : detail.getSupportFragmentManager().getFragments())
            if (tab.isInstance(fragment)) return fragment.getView();
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Logs in the seed user as LoginActivity does on success. */
    private void logIn() {
        UserUtils.saveLoginInfo(app, new User().getUserInfo("13800138000", "travel2024"));
    }

    private static Intent assertLogin(DetailActivity detail, String from) {
        Intent login = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(from, login.getStringExtra("from"));
        return login;
    }

    private static ActivityController<PictureActivity> viewer(DetailActivity detail, int position) {
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The default of -1 makes a missing position extra fail the assertion.
        assertEquals(position, intent.getIntExtra("position", -1));
        ActivityController<PictureActivity> viewer = Robolectric.buildActivity(PictureActivity.class, intent).setup();
        // The viewer's pager must open on the tapped picture.
        assertEquals(position, ((ViewPager2) viewer.get().findViewById(R.id.picture)).getCurrentItem());
        return viewer;
    }

    private PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(ContextCompat.getColor(app, color), PorterDuff.Mode.SRC_ATOP);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}

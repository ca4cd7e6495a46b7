/*
 * Tests login from the main screen through the login helper, which plays the host's lifecycle
 * around the login screen by hand. One test logs in with the remember option, simulates a new
 * start through the welcome screen to check the automatic login, and then logs out. The other test
 * shows the post button sending a logged-out user to login first. mainLoggedIn gives other tests a
 * main screen with user 1 logged in.
 */
package cn.tormero.travel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.tormero.travel.App;
import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.activity.WelcomeActivity;
import cn.tormero.travel.activity.tour.moment.PostActivity;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void rememberedLoginShowsTheUserLogsInAtTheNextStartAndExitForgets() {
        assertTrue(APIUtils.connection());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.nav_user).performClick();
        Screen.tap(main, "登录/注册");
        // remember is true, so the login is stored for the next start.
        login(controller, "13800138000", "travel2024", true);
        assertTrue(Screen.shows(main, "旅行者小王"));
        assertTrue(Screen.shows(main, "帐号：13800138000"));

        // The next start: a new process has no login until the start sequence logs in by itself.
        ((App) RuntimeEnvironment.getApplication()).setLoginInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screen.tap(welcome, "同意");
        View waiting = welcome.findViewById(R.id.waiting);
        Screen.waitFor("the countdown", () -> waiting.getVisibility() == View.VISIBLE);
        waiting.performClick();
        // The welcome screen starts the main screen once the countdown view is clicked, and the
        // new main screen is built from that intent.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        again.findViewById(R.id.nav_user).performClick();
        assertTrue(Screen.shows(again, "旅行者小王"));

        Screen.tap(again, "退出登录");
        assertTrue(Screen.shows(again, "登录/注册"));
        // Logging out empties the remembered login preferences.
        assertTrue(again.getSharedPreferences("user_remember", 0).getAll().isEmpty());
    }

    @Test
    public void thePostButtonLogsInFirstThenOpensThePost() {
        assertTrue(APIUtils.connection());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.nav_user).performClick();
        // Clicking post while logged out starts the login screen for a result, which login then
        // picks up.
        main.findViewById(R.id.nav_moment_post).performClick();
        login(controller, "13800138000", "travel2024", false);

        assertTrue(Screen.shows(main, "旅行者小王"));
        // Without remember, nothing is stored in these preferences.
        assertTrue(main.getSharedPreferences("user_remember", 0).getAll().isEmpty());
        main.findViewById(R.id.nav_moment_post).performClick();
        assertEquals(PostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in on the login screen that the host has just started and goes back to the host. */
    /** The main screen with seed user 1 logged in from the user centre. */
    public static ActivityController<MainActivity> mainLoggedIn() {
        assertTrue(APIUtils.connection());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.nav_user).performClick();
        Screen.tap(controller.get(), "登录/注册");
        login(controller, "13800138000", "travel2024", false);
        return controller;
    }

    public static void login(ActivityController<? extends Activity> host, String phone, String password, boolean remember) {
        // Must run right after the host starts the login screen for a result. The request intent
        // is kept so the result can be handed back.
        Intent intent = shadowOf(host.get()).getNextStartedActivityForResult().intent;
        // The host is paused and stopped here, then restarted, given the result and resumed. This
        // follows the framework's order when the login screen covers the host and then returns to
        // it.
        host.pause().stop();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Screen.type(login, R.id.phone, phone);
        Screen.type(login, R.id.password, password);
        // The remember option is tapped only when asked for; otherwise its default is left as it
        // is.
        if (remember) Screen.tap(login, "记住密码");
        Screen.tap(login, "登录");
        Screen.waitFor("the login", login::isFinishing);
        host.restart();
        shadowOf(host.get()).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        host.resume();
    }
}

/*
 * Changes the logged-in user's password from the settings screen, then logs out and logs back in
 * with the new password. The server is reset after the test so the seed password still holds for
 * the other tests.
 */
package cn.tormero.travel.activity.user;

import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    @After
    public void restoreTheAccounts() {
        HostApp.server().reset();
    }

    @Test
    public void changeThePasswordFromSettingsThenLogInWithIt() {
        ActivityController<MainActivity> controller = LoginActivityTest.mainLoggedIn();
        MainActivity main = controller.get();

        Screen.tap(main, "设置");
        // Each screen is built from the intent that the previous tap started.
        SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screen.tap(set, "修改密码");
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        // The password screen shows the logged-in account's phone.
        assertTrue(Screen.shows(password, "13800138000"));
        Screen.type(password, R.id.pwd_old, "travel2024");
        Screen.type(password, R.id.pwd1, "journey2025");
        Screen.type(password, R.id.pwd2, "journey2025");
        Screen.tap(password, "保存");
        Screen.waitFor("the change", password::isFinishing);
        assertEquals("密码修改成功，下次使用新密码登录。", ShadowToast.getTextOfLatestToast());

        // Logging out brings back the login entry, whose tap starts the login screen that login
        // then completes.
        Screen.tap(main, "退出登录");
        Screen.tap(main, "登录/注册");
        LoginActivityTest.login(controller, "13800138000", "journey2025", false);
        assertTrue(Screen.shows(main, "旅行者小王"));
    }
}

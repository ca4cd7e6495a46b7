/*
 * For the login, registration, forgotten-password and password-change screens, the tests type
 * invalid values, tap the action button and wait for the expected toast. The checks the screen
 * makes itself come first, followed by an assertion that the matching server command was never
 * sent. Then each test runs one case that only the server can reject and checks that the stored
 * data did not change.
 */
package cn.tormero.travel.activity.user;

import android.app.Activity;
import android.content.Intent;

import cn.tormero.travel.App;
import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.data.user.User;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Each wrong input that the account screens check shows its message and changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class WrongInputTest {

    @Before
    public void connect() {
        // Asserting the connection first makes a test fail here, rather than as a missing toast,
        // when the app cannot reach the server.
        assertTrue(APIUtils.connection());
    }

    @After
    public void restoreTheAccounts() {
        // The calls() assertions assume the server's log holds only this test's requests.
        HostApp.server().reset();
    }

    @Test
    public void login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "usercenter")).setup().get();
        fill(login, "1380013800", "travel2024");
        shows(login, "登录", "手机号码不正确。");
        fill(login, "13800138000", "travel");
        shows(login, "登录", "登录密码不正确。");
        assertFalse(HostApp.server().calls().contains("user.login"));

        // A well-formed but wrong password does reach the server. The screen stays open and no
        // login is stored.
        fill(login, "13800138000", "travel2023");
        shows(login, "登录", "帐号或密码错误。");
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogin(((App) login.getApplication()).getLoginInfo()));
    }

    @Test
    public void register() {
        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        fill(reg, "12345", "123456", "travel2024", "travel2024", "新来的");
        shows(reg, "获取验证码", "手机号码不正确");
        shows(reg, "注册", "手机号码不正确");
        fill(reg, "13800138000", "123456", "travel2024", "travel2024", "新来的");
        // 13800138000 is an existing account (it logs in with travel2024 below), so a registration
        // code for it is refused and none is recorded.
        shows(reg, "获取验证码", "手机号已存在。");
        assertNull(HostApp.server().lastSmsCode("13800138000"));
        fill(reg, "13500135000", "12", "travel2024", "travel2024", "新来的");
        shows(reg, "注册", "验证码不正确。");
        fill(reg, "13500135000", "123456", "travel", "travel", "新来的");
        shows(reg, "注册", "密码不正确");
        fill(reg, "13500135000", "123456", "travel2024", "travel2025", "新来的");
        shows(reg, "注册", "密码不正确");
        fill(reg, "13500135000", "123456", "travel2024", "travel2024", "新");
        shows(reg, "注册", "昵称不正确");
        assertFalse(HostApp.server().calls().contains("user.reg"));

        // The code is left empty so that a real one can be requested first. The code typed next is
        // sure to differ from the one sent, so only the server can reject it.
        fill(reg, "13500135000", "", "travel2024", "travel2024", "新来的");
        Screen.tap(reg, "获取验证码");
        Screen.waitFor("the code", () -> HostApp.server().lastSmsCode("13500135000") != null);
        Screen.type(reg, R.id.code, HostApp.server().lastSmsCode("13500135000").equals("000000") ? "111111" : "000000");
        shows(reg, "注册", "注册失败，请检查后重试");
        // records returns JSON text, so this checks that the number appears nowhere among the
        // stored users.
        assertFalse(HostApp.server().records("users").contains("13500135000"));
    }

    @Test
    public void forgottenPassword() {
        GetPasswordActivity reset = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
        // GetPasswordActivity gets fill's default id list; four values fill the phone, code and
        // both passwords.
        fill(reset, "12345", "123456", "travel2025", "travel2025");
        shows(reset, "获取验证码", "手机号不正确。");
        // The code button and the submit button word the bad-number toast differently, so both are
        // checked.
        shows(reset, "提交", "手机号码不正确");
        fill(reset, "13511112222", "123456", "travel2025", "travel2025");
        shows(reset, "获取验证码", "手机号未注册。");
        fill(reset, "13800138000", "12", "travel2025", "travel2025");
        shows(reset, "提交", "验证码不正确。");
        fill(reset, "13800138000", "123456", "travel2025", "travel2026");
        shows(reset, "提交", "密码不正确");
        assertFalse(HostApp.server().calls().contains("user.getpassword"));

        fill(reset, "13800138000", "", "travel2025", "travel2025");
        Screen.tap(reset, "获取验证码");
        Screen.waitFor("the code", () -> HostApp.server().lastSmsCode("13800138000") != null);
        Screen.type(reset, R.id.code, HostApp.server().lastSmsCode("13800138000").equals("000000") ? "111111" : "000000");
        shows(reset, "提交", "验证码不正确。");
        assertTrue(new User().getUserInfo("13800138000", "travel2024") != null);
    }

    @Test
    public void passwordChange() {
        // PasswordActivity works on the logged-in user, so the account's info is saved into the
        // App before the screen is built.
        UserUtils.saveLoginInfo((App) RuntimeEnvironment.getApplication(), new User().getUserInfo("13800138000", "travel2024"));
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        fill(password, "", "journey2025", "journey2025");
        shows(password, "保存", "原密码不正确。");
        fill(password, "travel2024", "journey", "journey");
        shows(password, "保存", "新密码设置不正确。");
        fill(password, "travel2024", "journey2025", "journey2026");
        shows(password, "保存", "新密码设置不正确。");
        assertFalse(HostApp.server().calls().contains("user.updatepassword"));

        fill(password, "travel2023", "journey2025", "journey2025");
        shows(password, "保存", "密码修改失败，请检查后重试。");
        assertFalse(password.isFinishing());
        assertTrue(new User().getUserInfo("13800138000", "travel2024") != null);
    }

    /** Fills the screen's fields in layout order. */
    private static void fill(Activity activity, String... values) {
        // The ids are chosen by activity class, and any screen other than login or password change
        // gets the five registration ids. More values than ids throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = activity instanceof LoginActivity ? new int[]{R.id.phone, R.id.password}
                : activity instanceof PasswordActivity ? new int[]{R.id.pwd_old, R.id.pwd1, R.id.pwd2}
                : new int[]{R.id.phone, R.id.code, R.id.pwd1, R.id.pwd2, R.id.nickname};
        for (int i = 0; i < values.length; i++) Screen.type(activity, ids[i], values[i]);
    }

    /**
     * Clearing the recorded toasts first stops an identical message from an earlier step from
     * satisfying the wait.
     */
    private static void shows(Activity activity, String button, String message) {
        ShadowToast.reset();
        Screen.tap(activity, button);
        Screen.waitFor(message, () -> message.equals(ShadowToast.getTextOfLatestToast()));
    }
}

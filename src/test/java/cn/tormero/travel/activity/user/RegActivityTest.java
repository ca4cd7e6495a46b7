/*
 * Takes one new account through sign-up: open registration from the login screen, request an SMS
 * code, type the code the test server recorded, confirm the success dialog, then log in on the
 * still-open login screen and check the nickname.
 */
package cn.tormero.travel.activity.user;

import android.content.Intent;

import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.utils.APIUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {

    @After
    public void forgetTheNewAccount() {
        // This test registers 13500135000, and WrongInputTest expects that number to be
        // unregistered, so the server is reset afterwards.
        HostApp.server().reset();
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        assertTrue(APIUtils.connection());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "usercenter")).setup().get();
        Screen.tap(login, "注册");
        RegActivity reg = Robolectric.buildActivity(RegActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        Screen.type(reg, R.id.phone, "13500135000");
        Screen.tap(reg, "获取验证码");
        // The code is read from the server only after the countdown text appears, which the test
        // takes as the sign that the request finished.
        Screen.waitFor("the countdown", () -> Screen.shows(reg, "秒后重新获取"));
        Screen.type(reg, R.id.code, HostApp.server().lastSmsCode("13500135000"));
        Screen.type(reg, R.id.pwd1, "newtraveller");
        Screen.type(reg, R.id.pwd2, "newtraveller");
        Screen.type(reg, R.id.nickname, "新来的");
        Screen.tap(reg, "注册");
        Screen.waitFor("the success dialog", () -> Screen.shows(reg, "帐号注册成功，请登录。"));
        Screen.tap(reg, "确定");
        assertTrue(reg.isFinishing());

        Screen.type(login, R.id.phone, "13500135000");
        Screen.type(login, R.id.password, "newtraveller");
        Screen.tap(login, "登录");
        Screen.waitFor("the login", login::isFinishing);
        // The nickname comes from the login info kept by the App, so it shows that the account was
        // saved with the nickname typed at registration.
        assertEquals("新来的", ((cn.tormero.travel.App) login.getApplication()).getLoginInfo().nickName);
    }
}

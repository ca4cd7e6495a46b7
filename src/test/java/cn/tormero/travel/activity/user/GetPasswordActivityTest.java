/*
 * Resets a forgotten password through the SMS code flow started from the login screen, then logs
 * in with the new password on that same login screen. The server is reset after the test so the
 * changed password does not carry into other tests.
 */
package cn.tormero.travel.activity.user;

import android.content.Intent;

import cn.tormero.travel.App;
import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.utils.APIUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetPasswordActivityTest {

    @After
    public void restoreTheAccounts() {
        HostApp.server().reset();
    }

    @Test
    public void resetAForgottenPasswordWithTheSmsCodeThenLogInWithIt() {
        assertTrue(APIUtils.connection());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("from", "usercenter")).setup().get();
        Screen.tap(login, "忘记密码");
        GetPasswordActivity reset = Robolectric.buildActivity(GetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        Screen.type(reset, R.id.phone, "13700137000");
        Screen.tap(reset, "获取验证码");
        // The countdown text marks the code request as done, so the server then has a code for
        // this phone.
        Screen.waitFor("the countdown", () -> Screen.shows(reset, "秒后重新获取"));
        // The code is read back from the test server for this phone number.
        Screen.type(reset, R.id.code, HostApp.server().lastSmsCode("13700137000"));
        Screen.type(reset, R.id.pwd1, "pandafan2025");
        Screen.type(reset, R.id.pwd2, "pandafan2025");
        Screen.tap(reset, "提交");
        Screen.waitFor("the reset", reset::isFinishing);
        assertEquals("密码修改成功。", ShadowToast.getTextOfLatestToast());

        Screen.type(login, R.id.phone, "13700137000");
        Screen.type(login, R.id.password, "pandafan2025");
        Screen.tap(login, "登录");
        Screen.waitFor("the login", login::isFinishing);
        // The nickname belongs to the account logged in with the new password.
        assertEquals("熊猫迷", ((App) login.getApplication()).getLoginInfo().nickName);
    }
}

package cn.tormero.travel.activity.user;

import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void theNicknameOpensTheProfile() {
        assertTrue(APIUtils.connection());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.nav_user).performClick();
        Screen.tap(main, "登录/注册");
        LoginActivityTest.login(controller, "13800138000", "travel2024", false);

        Screen.tap(main, "旅行者小王");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Screen.texts(profile).containsAll(java.util.List.of("个人资料", "旅行者小王", "13800138000")));
    }
}

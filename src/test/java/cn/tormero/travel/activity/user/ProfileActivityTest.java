/*
 * Checks under Robolectric that tapping the logged-in user's nickname on the main screen opens a
 * profile screen that shows its title, the nickname and the phone number.
 */
package cn.tormero.travel.activity.user;

import cn.tormero.travel.Screen;
import cn.tormero.travel.activity.MainActivity;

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
        ActivityController<MainActivity> controller = LoginActivityTest.mainLoggedIn();
        MainActivity main = controller.get();

        Screen.tap(main, "旅行者小王");
        // The profile screen is built from the intent the main activity recorded as started, so it
        // gets whatever extras the tap put there.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(Screen.texts(profile).containsAll(java.util.List.of("个人资料", "旅行者小王", "13800138000")));
    }
}

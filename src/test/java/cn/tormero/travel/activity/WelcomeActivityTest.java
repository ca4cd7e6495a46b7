package cn.tormero.travel.activity;

import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartAsksForPrivacyConsentAndDecliningCloses() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.privacy));
        Screen.tap(activity, "不同意");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeingGoesOnToThePermissionsAndTheConnection() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        Screen.tap(activity, "同意");

        assertEquals("建立连接...", ((TextView) activity.findViewById(R.id.status)).getText().toString());
    }
}

package cn.tormero.travel.activity.normal;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.activity.WelcomeActivity;
import cn.tormero.travel.activity.user.RegActivity;
import cn.tormero.travel.config.API;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void aboutAndPrivacyLinksOpenTheirPages() {
        assertTrue(APIUtils.connection());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy).performClick();
        assertPage(welcome, "隐私政策", API.URL_PRIVACY);

        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        reg.findViewById(R.id.privacy).performClick();
        assertPage(reg, "隐私政策", API.URL_PRIVACY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_user).performClick();
        main.findViewById(R.id.about).performClick();
        assertPage(main, "关于我们", API.URL_ABOUT);
        main.findViewById(R.id.privacy).performClick();
        WebActivity page = assertPage(main, "隐私政策", API.URL_PRIVACY);

        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    private static WebActivity assertPage(Activity from, String title, String url) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        return page;
    }
}

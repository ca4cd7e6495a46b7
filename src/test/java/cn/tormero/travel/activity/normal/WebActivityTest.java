/*
 * Follows each about and privacy link into WebActivity: from the welcome dialog, the registration
 * screen and the main screen's user tab. assertPage builds the page from the last started intent
 * and checks its toolbar title. It then fetches the URL the WebView loaded and checks that the
 * served HTML carries the same title element. Fetching needs a live connection, hence the APIUtils
 * check first.
 */
package cn.tormero.travel.activity.normal;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.activity.WelcomeActivity;
import cn.tormero.travel.activity.user.RegActivity;
import cn.tormero.travel.utils.APIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void aboutAndPrivacyLinksOpenTheirPages() throws IOException {
        assertTrue(APIUtils.connection());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // WelcomeActivity shows a dialog on start, and its privacy link is the first one followed.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy).performClick();
        assertPage(welcome, "隐私政策");

        RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
        reg.findViewById(R.id.privacy).performClick();
        assertPage(reg, "隐私政策");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The about and privacy entries sit on the user tab, so that tab is opened first.
        main.findViewById(R.id.nav_user).performClick();
        main.findViewById(R.id.about).performClick();
        assertPage(main, "关于我们");
        main.findViewById(R.id.privacy).performClick();
        WebActivity page = assertPage(main, "隐私政策");

        page.findViewById(R.id.back).performClick();
        // The back button finishes the page.
        assertTrue(page.isFinishing());
    }

    /** The link opens WebActivity with this title, and the address it loads answers with that page. */
    private static WebActivity assertPage(Activity from, String title) throws IOException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // Robolectric's WebView loads nothing itself, so the shadow's last loaded URL is read and
        // fetched with a plain stream.
        URL url = new URL(shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        // try-with-resources closes the stream even when the assertion fails.
        try (InputStream in = url.openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
        return page;
    }
}

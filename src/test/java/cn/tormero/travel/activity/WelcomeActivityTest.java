/*
 * Tests the start screen. On first start it shows a privacy consent dialog. The start sequence
 * syncs base data into the local SQLite database and hands over to MainActivity. When the server
 * offers a newer version, the update is downloaded and passed to the installer. skipToMain taps
 * the countdown view once it shows and waits for MainActivity to start. waitForStarted polls for
 * the next started intent.
 */
package cn.tormero.travel.activity;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.HostApp;
import cn.tormero.travel.R;
import cn.tormero.travel.Screen;
import cn.tormero.travel.helper.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartAsksForPrivacyConsentAndDecliningCloses() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // The latest dialog is the consent dialog, which holds the privacy text view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.privacy));
        Screen.tap(activity, "不同意");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void startSequenceSyncsBaseDataOnceAndSkipsToMain() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Screen.tap(activity, "同意");
        skipToMain(activity);

        SQLiteDatabase db = new SQLiteHelper(activity).getReadableDatabase();
        // Exactly one row for that region number shows the sync wrote it without duplicates.
        assertTrue(DatabaseUtils.queryNumEntries(db, "z_region", "region_no = ?", new String[]{"510100"}) == 1);
        assertTrue(DatabaseUtils.queryNumEntries(db, "z_scenic_tag") > 0);
        assertTrue(DatabaseUtils.queryNumEntries(db, "z_tour_tag_class") > 0);
        // The launch counter reaches the server in the background, so it is polled rather than
        // asserted at once.
        Screen.waitFor("the launch counter", () -> HostApp.server().records("counters").contains("启动"));

        // A second start: consent is kept and the unchanged update codes sync nothing.
        int syncs = Collections.frequency(HostApp.server().calls(), "tour.class.list");
        // Clearing the recorded dialogs lets a null latest dialog prove that the second start
        // showed no consent dialog.
        ShadowDialog.reset();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() == null);
        skipToMain(again);
        assertEquals(syncs, Collections.frequency(HostApp.server().calls(), "tour.class.list"));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() {
        // Version 15 is above the 14 restored in finally, so the update dialog appears. Restoring
        // it keeps the update offer out of other tests.
        HostApp.server().setVersion(15, "1.6.5.0101", false);
        try {
            WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Screen.tap(activity, "同意");
            Screen.waitFor("the update dialog", () -> Screen.shows(activity, "暂不更新"));
            Screen.tap(activity, "立即更新");

            // The install intent is started only once the download ends, so the progress text then
            // reads 100%.
            Intent install = waitForStarted(activity);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("cn.tormero.travel.fileprovider", install.getData().getAuthority());
            assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_percent))
                    .getText().toString());
        } finally {
            HostApp.server().setVersion(14, "1.6.4.0914", false);
        }
    }

    private static void skipToMain(WelcomeActivity activity) {
        View waiting = activity.findViewById(R.id.waiting);
        // The waiting view shows when the countdown starts, and clicking it skips the rest.
        Screen.waitFor("the countdown", () -> waiting.getVisibility() == View.VISIBLE);
        waiting.performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    private static Intent waitForStarted(WelcomeActivity activity) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // first non-null value for the caller.
        Screen.waitFor("a started screen", () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }
}

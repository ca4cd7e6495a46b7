/*
 * Launches whichever activity the manifest marks as launcher, using its launcher intent, and taps
 * the consent button. It then polls that activity's status and waiting texts until it starts
 * another activity or 60 seconds pass, printing each change. If another activity was started, it
 * is built from that intent and its texts are printed after a further pause; otherwise the run
 * prints the launcher screen again and stops. Nothing is asserted except the checks inside Screen.
 */
package cn.tormero.travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.tormero.travel.config.API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the launcher screen through its launcher intent, agrees to
 * the privacy notice as a first-time user would, walks the start sequence and prints what each
 * screen shows. Not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        System.out.println("API replacement at " + HostApp.server().url() + ", about page at " + API.URL_ABOUT);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.tormero.travel");
        // The class comes from the resolved launcher component rather than a fixed class, and the
        // intent itself is passed in so the activity sees its own launch intent.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        show(activity);
        Screen.tap(activity, "同意");

        String last = "";
        long end = System.currentTimeMillis() + 60000;
        Intent next = null;
        // Each pass idles the main looper so posted work reaches the views. Only changed status
        // lines are printed, so the 20 ms poll does not flood the output. getNextStartedActivity
        // consumes the intent it returns, so the first non-null value ends the loop and is kept in
        // next.
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String status = ((TextView) activity.findViewById(R.id.status)).getText() + " / "
                    + ((TextView) activity.findViewById(R.id.waiting)).getText();
            if (!status.equals(last)) {
                System.out.println("  " + status);
                last = status;
            }
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        show(activity);
        if (next == null) {
            System.out.println("The start sequence stopped here.");
            return;
        }
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // The condition is always true, so this only idles the main looper once. The 2 second
        // sleep gives background loads time to post before the final idle and print.
        Screen.waitFor("the main screen", () -> true);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        show(main);
    }

    private static void show(Activity activity) {
        List<String> texts = Screen.texts(activity);
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}

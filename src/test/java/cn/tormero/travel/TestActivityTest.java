/*
 * Checks that TestActivity shows a fixed sample date formatted, and the Unix seconds of that date.
 */
package cn.tormero.travel;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void sampleDateIsShownFormattedWithItsUnixSeconds() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();

        // The expected seconds use the JVM's default zone, so the expected value shifts with the
        // machine's time zone.
        long seconds = LocalDateTime.of(2021, 8, 5, 20, 50, 8).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals("当前时间：2021-08-05 20:50:08", ((TextView) activity.findViewById(R.id.now)).getText().toString());
        assertEquals("当前时间戳：" + seconds, ((TextView) activity.findViewById(R.id.timestamp)).getText().toString());
    }
}

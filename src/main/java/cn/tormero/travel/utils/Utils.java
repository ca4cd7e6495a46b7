/*
 * Helpers for MD5 hex digests, format checks on phone numbers and verify codes, the current time
 * in seconds, and toasts posted to the main thread.
 */
package cn.tormero.travel.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * 32 hex digits, lower case, of the UTF-8 bytes.
     */
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is formatted unsigned as two digits: 0x0a gives "0a" and -1 gives
                // "ff". Sixteen bytes give the 32 digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isMD5(String value) {
        // Accepts either case, while md5 produces lower case only.
        return value != null && value.matches("[0-9a-fA-F]{32}");
    }

    /**
     * Unix time in seconds, the unit of the server's timestamp.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static boolean isPhone(String value) {
        // matches needs the whole string to fit: 11 digits, starting with 1 and then a digit from
        // 3 to 9. For example, 13812345678 passes, and 12812345678 fails.
        return value != null && value.matches("1[3-9]\\d{9}");
    }

    public static boolean isVerifyCode(String value) {
        // Four to six digits, nothing else.
        return value != null && value.matches("\\d{4,6}");
    }

    public static void showToast(Context context, String msg) {
        // Posting to the main looper lets this be called from any thread; the toast shows after
        // the main thread's current work.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }
}

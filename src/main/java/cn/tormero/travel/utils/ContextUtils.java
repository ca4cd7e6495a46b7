/*
 * Sets the text of a view found by id in an activity, and does nothing when the activity is null;
 * the id must refer to a TextView.
 */
package cn.tormero.travel.utils;

import android.app.Activity;
import android.widget.TextView;

public class ContextUtils {
    public static void setTextViewText(Activity activity, int id, String text) {
        if (activity != null) {
            TextView tv = activity.findViewById(id);
            tv.setText(text);
        }
    }
}

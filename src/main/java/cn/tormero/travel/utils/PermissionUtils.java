package cn.tormero.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * True when every permission is granted already. Otherwise the missing ones are requested and
     * the answer comes to the activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean requestPermission(Context context, int requestCode, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean recheckPermission(Activity activity, int requestCode, String[] permissions) {
        return requestPermission(activity, requestCode, permissions);
    }
}

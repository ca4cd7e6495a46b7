package cn.tormero.travel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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

    /**
     * The same for a fragment: the answer comes to the fragment's onRequestPermissionsResult.
     */
    public static boolean requestPermission(Fragment fragment, int requestCode, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(permissions, requestCode);
                return false;
            }
        }
        return true;
    }

    public static boolean recheckPermission(Activity activity, int requestCode, String[] permissions) {
        return requestPermission(activity, requestCode, permissions);
    }
}

/*
 * Reports one usage event to the API as a plugin.counter post. The report carries the caller's
 * source and scenic ID, the app version, the terminal type, the device brand and model, the OS
 * release and SDK level, the default language and the screen size.
 */
package cn.tormero.travel.db;

import android.content.Context;
import android.os.Build;

import cn.tormero.travel.App;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.model.device.DisplayInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;

public class Counter {
    public void counter(Context context, String source, int scenicID) {
        App app = (App) context.getApplicationContext();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "plugin.counter");
        params.put("versioncode", app.getVersionCode());
        params.put("versionname", app.getVersionName());
        params.put("terminal", Constant.APP_TERMINAL_TYPE);
        params.put("source", source);
        params.put("scenicid", scenicID);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("system", Build.VERSION.RELEASE);
        params.put("ver", Build.VERSION.SDK_INT);
        // getLanguage gives the lowercase language code, such as en.
        params.put("language", Locale.getDefault().getLanguage());
        DisplayInfo displayInfo=DeviceUtils.getDisplayInfo(context);
        params.put("displaywidth",displayInfo.width);
        params.put("displayheight",displayInfo.height);
        // The post's return value is discarded, so the caller learns nothing about whether the
        // report arrived.
        APIUtils.httpPost("http://travel.example/api/index.ashx", params);
    }
}

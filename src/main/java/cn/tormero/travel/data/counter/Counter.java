/*
 * Reports a usage event to the API, together with app version, terminal type, device brand and
 * model, OS release and SDK level, locale language and screen size. The caller gives the event
 * source and the scenic id. The reply is not read, so the caller gets no sign of failure.
 */
package cn.tormero.travel.data.counter;

import android.content.Context;
import android.os.Build;

import cn.tormero.travel.App;
import cn.tormero.travel.config.API;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.entity.device.DisplayInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Locale;

public class Counter {

	public void counter(Context context, String source, int scenicId) {
		// The cast assumes the application object is the app's App class; any other Context
		// application would throw ClassCastException here.
		App app = (App) context.getApplicationContext();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "plugin.counter");
		params.put("versioncode", app.getVersionCode());
		params.put("versionname", app.getVersionName());
		params.put("terminal", Constant.APP_TERMINAL_TYPE);
		params.put("source", source);
		params.put("scenicid", scenicId);
		params.put("brand", Build.BRAND);
		params.put("model", Build.MODEL);
		params.put("system", Build.VERSION.RELEASE);
		params.put("ver", Build.VERSION.SDK_INT);
		params.put("language", Locale.getDefault().getLanguage());
		// Screen size comes from DeviceUtils, so displayInfo must not be null for the two puts
		// below.
		DisplayInfo displayInfo = DeviceUtils.getDisplayInfo(context);
		params.put("displaywidth", displayInfo.width);
		params.put("displayheight", displayInfo.height);

		// The ResultInfo is dropped; the call only matters for its effect on the server.
		APIUtils.httpPost(API.URL, params);
	}
}

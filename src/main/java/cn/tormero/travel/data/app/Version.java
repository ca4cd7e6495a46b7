/*
 * Fetches the latest app version details from the API for the Android platform. Returns null when
 * the call does not succeed.
 */
package cn.tormero.travel.data.app;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.VersionInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Version {
	
	public VersionInfo getVersionInfo(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "app.ver");
		// Fixed to "android" so the server answers for this platform only.
		params.put("type", "android");
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		return Helper.getDataInfo(resultInfo, VersionInfo.class);
	}

}

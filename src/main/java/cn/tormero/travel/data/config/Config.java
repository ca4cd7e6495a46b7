/*
 * Fetches the app configuration from the API and maps it onto the remote ConfigInfo; returns null
 * on failure.
 */
package cn.tormero.travel.data.config;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.config.ConfigInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Config {
	
	public ConfigInfo getConfig(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "app.config");
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		return Helper.getDataInfo(resultInfo, ConfigInfo.class);
	}

}

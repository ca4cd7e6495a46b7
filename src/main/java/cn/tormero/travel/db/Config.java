/*
 * Fetches the app configuration by posting cmd app.config to the API and maps a successful result
 * onto a ConfigInfo, returning null otherwise.
 */
package cn.tormero.travel.db;

import cn.tormero.travel.model.ConfigInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Config {
    public ConfigInfo getConfig() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "app.config");
        ResultInfo resultInfo = APIUtils.httpPost("http://travel.example/api/index.ashx",params);
        return Helper.getDataInfo(resultInfo,ConfigInfo.class);
    }
}

/*
 * Asks the API for version data with cmd app.ver and type android, mapping a successful result
 * onto VersionInfo and returning null otherwise.
 */
package cn.tormero.travel.db;

import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.VersionInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Version {
    public VersionInfo getVersionInfo() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "app.ver");
        params.put("type", "android");
        ResultInfo resultInfo = APIUtils.httpPost("http://travel.example/api/index.ashx",params);
        return Helper.getDataInfo(resultInfo,VersionInfo.class);
    }
}

/*
 * Fetches carousel advertisements from the remote API. Each method builds a parameter map whose
 * "cmd" entry names the server action, sends it with APIUtils.httpPost, and hands the ResultInfo
 * to Helper, which turns it into one CycleInfo or a ListInfo of them.
 */
package cn.tormero.travel.db.ad;

import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.ad.CycleInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

/**
 * 轮播广告数据访问类
 */
public class Cycle {
    public CycleInfo getCycleInfo(int id) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "ad.get");
        map.put("adid", id);
        ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return Helper.getDataInfo(result, CycleInfo.class);
    }

    public ListInfo<CycleInfo> getList() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "ad.list");
        // The media type is sent as a string, and active is fixed at "1", so callers cannot choose
        // another media type or a different active filter.
        map.put("mediatype", Integer.toString(Constant.AD_MEDIA_TYPE));
        map.put("active", "1");
        ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return Helper.getListInfo(result, CycleInfo.class);
    }
}

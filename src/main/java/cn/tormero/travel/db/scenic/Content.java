/*
 * Requests the introduction entries of one scenic spot. The query must not be null, because its
 * scenicId and active flag are both always sent with the "scenic.content.list" command; Helper
 * converts the reply into a ListInfo of ContentInfo.
 */
package cn.tormero.travel.db.scenic;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.scenic.ContentInfo;
import cn.tormero.travel.model.scenic.ContentQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

/**
 * 景点介绍数据访问类
 */
public class Content {
    public ListInfo<ContentInfo> getList(ContentQuery query) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "scenic.content.list");
        map.put("scenicid", query.scenicId);
        map.put("active", query.active);
        ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return Helper.getListInfo(result, ContentInfo.class);
    }
}

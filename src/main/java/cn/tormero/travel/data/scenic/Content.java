/*
 * Fetches the content entries of one scenic spot by posting the "scenic.content.list" command to
 * API.URL and letting Helper.getListInfo turn the reply into ContentInfo items.
 */
package cn.tormero.travel.data.scenic;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.scenic.ContentInfo;
import cn.tormero.travel.entity.scenic.ContentQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Content {

    /**
     * 获取景点内容列表
     *
     * @param query 查询参数
     */
    public ListInfo<ContentInfo> getList(ContentQuery query) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.content.list");
        // query must not be null: scenicid and active are both sent unconditionally, and no paging
        // is sent.
        parms.put("scenicid", query.scenicId);
        parms.put("active", query.active);
        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        return Helper.getListInfo(data, ContentInfo.class);
    }
}

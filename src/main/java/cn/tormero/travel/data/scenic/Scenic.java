/*
 * Reads scenic spot data from the remote API: getScenicInfo fetches one spot by id, and getList
 * fetches a page of spots filtered by region, months, levels, tags, keyword, status and display
 * type. Both post a cmd-keyed parameter map to API.URL and pass the ResultInfo to Helper, which
 * converts it into ScenicInfo objects.
 */
package cn.tormero.travel.data.scenic;

import android.text.TextUtils;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.entity.scenic.ScenicQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Scenic {

    /**
     * 根据 scenic Id 获取景点信息
     *
     * @param scenicId 景点Id
     */
    public ScenicInfo getScenicInfo(int scenicId) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.get");
        parms.put("scenicid", scenicId);

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        // Helper.getDataInfo maps the reply to a single ScenicInfo, not a list.
        return Helper.getDataInfo(data, ScenicInfo.class);

    }

    /**
     * 获取景点信息列表
     *
     * @param argument 查询参数
     */
    public ListInfo<ScenicInfo> getList(QueryInfo<ScenicQuery> argument) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.list");
        parms.put("size", argument.size);
        parms.put("page", argument.page);
        // Without a Query only size and page are sent. Each text filter is added only when
        // non-empty, and active only when above 0, so empty strings and 0 mean "no filter".
        if (argument.Query != null) {
            if (!TextUtils.isEmpty(argument.Query.regionNo))
                parms.put("regionno", argument.Query.regionNo);

            if (!TextUtils.isEmpty(argument.Query.months))
                parms.put("months", argument.Query.months);

            if (!TextUtils.isEmpty(argument.Query.levels))
                parms.put("levels", argument.Query.levels);

            if (!TextUtils.isEmpty(argument.Query.tagNos))
                parms.put("tagnos", argument.Query.tagNos);

            if (!TextUtils.isEmpty(argument.Query.keyword))
                parms.put("keyword", argument.Query.keyword);

            if (argument.Query.active > 0)
                parms.put("active", argument.Query.active);

            if (!TextUtils.isEmpty(argument.Query.displayType))
                parms.put("displaytype", argument.Query.displayType);

            // Unlike the other filters, order is always sent once a Query exists, even when it
            // holds its default value.
            parms.put("order", argument.Query.order);
        }

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        return Helper.getListInfo(data, ScenicInfo.class);
    }
}

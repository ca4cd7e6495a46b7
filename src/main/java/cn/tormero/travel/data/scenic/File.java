/*
 * Lists files attached to scenic spots: getList posts the "scenic.file.list" command with paging
 * and optional filters to API.URL, and Helper.getListInfo turns the reply into FileInfo items.
 */
package cn.tormero.travel.data.scenic;

import android.text.TextUtils;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.scenic.FileInfo;
import cn.tormero.travel.entity.scenic.FileQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class File {

    /**
     * 获取景点文件列表
     *
     * @param query 查询参数
     */
    public ListInfo<FileInfo> getList(QueryInfo<FileQuery> query) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.file.list");
        parms.put("size", query.size);
        parms.put("page", query.page);

        // Filters are optional: scenicids is sent only when non-empty, and status only when above
        // 0, so a status of 0 means no status filter.
        if (query.Query != null) {
            if (!TextUtils.isEmpty(query.Query.scenicIds))
                parms.put("scenicids", query.Query.scenicIds);

            if (query.Query.status > 0)
                parms.put("status", query.Query.status);
        }

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        return Helper.getListInfo(data, FileInfo.class);
    }
}

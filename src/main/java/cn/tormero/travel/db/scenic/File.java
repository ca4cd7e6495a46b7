/*
 * Pages through the real-scene views of scenic spots by sending the "scenic.file.list" command
 * with page size, page number and optional filters, then converting the reply with Helper.
 */
package cn.tormero.travel.db.scenic;

import android.text.TextUtils;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.scenic.FileInfo;
import cn.tormero.travel.model.scenic.FileQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

/**
 * 景点实景视图数据访问类
 */
public class File {
	public ListInfo<FileInfo> getList(FileQuery query, int pageSize, int page) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "scenic.file.list");
		map.put("size", pageSize);
		map.put("page", page);
		// query must not be null. scenicids is sent only when non-empty and status only when
		// positive, so a status of 0 means no status filter.
		if (!TextUtils.isEmpty(query.scenicIds)) {
			map.put("scenicids", query.scenicIds);
		}
		if (query.status > 0) {
			map.put("status", query.status);
		}
		ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		return Helper.getListInfo(result, FileInfo.class);
	}
}

/*
 * Reads scenic spot data. getScenicInfo fetches one spot by id through "scenic.get", and getList
 * sends "scenic.list" with paging and optional filters; Helper converts each reply into a
 * ScenicInfo or a ListInfo of them.
 */
package cn.tormero.travel.db.scenic;

import android.text.TextUtils;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.scenic.ScenicInfo;
import cn.tormero.travel.model.scenic.ScenicQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

/**
 * 景点数据访问类
 */
public class Scenic {

	public ScenicInfo getScenicInfo(int id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "scenic.get");
		map.put("scenicid", id);
		ResultInfo ar = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		return Helper.getDataInfo(ar, ScenicInfo.class);
	}

	public ListInfo<ScenicInfo> getList(ScenicQuery query, int pageSize, int page) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "scenic.list");
		map.put("size", pageSize);
		map.put("page", page);
		// A null query is allowed and sends only cmd, size and page. Text filters are sent only
		// when non-null and non-empty, and active only when it is positive.
		if (query != null) {
			if (!TextUtils.isEmpty(query.regionNo)) {
				map.put("regionno", query.regionNo);
			}
			if (!TextUtils.isEmpty(query.months)) {
				map.put("months", query.months);
			}
			if (!TextUtils.isEmpty(query.levels)) {
				map.put("levels", query.levels);
			}
			if (!TextUtils.isEmpty(query.tagNos)) {
				map.put("tagnos", query.tagNos);
			}
			if (!TextUtils.isEmpty(query.keyword)) {
				map.put("keyword", query.keyword);
			}
			if (query.active > 0) {
				map.put("active", query.active);
			}
			if (!TextUtils.isEmpty(query.displayType)) {
				map.put("displaytype", query.displayType);
			}
			// order is always sent whenever a query exists, even if the caller never set it, so
			// its default field value reaches the server.
			map.put("order", query.order);
		}
		ResultInfo ar = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		return Helper.getListInfo(ar, ScenicInfo.class);
	}
}

/*
 * Reads and writes travel posts through the "tour" commands of the remote API: fetching one post,
 * listing posts with filters, publishing, deleting and reporting. Each method fills a map with
 * "cmd" and the server's parameter names and posts it through APIUtils.httpPost. The reply is then
 * converted with Helper, read for content_id from the JSON result, or reduced to the
 * APIUtils.isSuccess flag. The methods share no state and can be called in any order.
 */
package cn.tormero.travel.db.tour;

import android.text.TextUtils;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.tour.ContentInfo;
import cn.tormero.travel.model.tour.ContentQuery;
import cn.tormero.travel.utils.APIUtils;

import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * 旅游内容数据访问类
 *
 */
public class Content {

	public ContentInfo getContentInfo(int contentId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "tour.get");
		// The id is sent as a string here, while the other methods put ints into the map.
		map.put("contentid", "" + contentId);
		ResultInfo ar = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		return Helper.getDataInfo(ar, ContentInfo.class);
	}

	public ListInfo<ContentInfo> getList(ContentQuery query, int size, int page) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "tour.list");
		map.put("size", size);
		map.put("page", page);
		// A null query sends only cmd, size and page; numeric filters are sent only when positive.
		if (query != null) {
			if (query.firstId > 0) {
				map.put("firstid", query.firstId);
			}
			if (query.lastId > 0) {
				map.put("lastid", query.lastId);
			}
			if (query.contentType > 0) {
				map.put("contenttype", query.contentType);
			}
			if (query.userId > 0) {
				map.put("userid", query.userId);
			}
			if (query.tagId > 0) {
				map.put("tagid", query.tagId);
			}
			if (query.status > 0) {
				map.put("status", query.status);
			}
			if (query.commend > 0) {
				map.put("commend", query.commend);
			}
			// The keyword must be non-empty and shorter than 20 characters. A 19-character keyword
			// is sent, while one of 20 or more is dropped silently and the request carries no
			// keyword.
			if (!TextUtils.isEmpty(query.keyword) && query.keyword.length() < 20) {
				map.put("keyword", query.keyword);
			}
		}
		ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		return Helper.getListInfo(result, ContentInfo.class);
	}


	/**
	 * 发布保存旅游内容
	 *
	 * @return 返回内容ID，失败返回0
	 */
	public int save(ContentInfo info) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "tour.post");
		map.put("userid", info.userId);
		map.put("contenttype", info.contentType);
		map.put("title", info.title);
		map.put("content", info.content);
		map.put("tagid", info.tagId);
		map.put("location", info.location);
		map.put("longitude", info.longitude);
		map.put("latitude", info.latitude);
		map.put("tourdate", info.tourDate);
		ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		// On success the result must be a JSON object with content_id; otherwise 0 is returned as
		// the failure marker.
		if (APIUtils.isSuccess(result)) {
			return JsonParser.parseString(result.result).getAsJsonObject().get("content_id").getAsInt();
		}
		return 0;
	}

	/**
	 * 删除旅游吧
	 */
	public boolean delete(int userId, int contentId) {
		if (userId < 1 || contentId < 1) {
			return false;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "tour.delete");
		map.put("userid", userId);
		map.put("contentid", contentId);
		ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		return APIUtils.isSuccess(result);
	}

	/**
	 * 举报旅游吧
	 */
	public boolean report(int userId, int contentId) {
		// Only contentId is checked here, so a userId of 0 or below is still sent to the server,
		// unlike delete, which rejects it.
		if (contentId < 1) {
			return false;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "tour.report");
		map.put("userid", userId);
		map.put("contentid", contentId);
		ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		return APIUtils.isSuccess(result);
	}
}

/*
 * Wraps the tour content commands of the remote API. Each method builds a fresh parameter map
 * keyed by "cmd" and posts it to API.URL through APIUtils.httpPost. The returned ResultInfo
 * becomes an entity, a list, a new id or a success flag. The methods share no state, so they can
 * be called in any order, and each returns only after its post has returned.
 */
package cn.tormero.travel.data.tour;

import android.text.TextUtils;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.entity.tour.ContentQuery;
import cn.tormero.travel.utils.APIUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * 转山转水内容类
 */
public class Content {

    /**
     * 获取指定ID的内容
     *
     * @param contentId 内容ID
     * @return 转山转水内容实体
     */
    public ContentInfo getContentInfo(int contentId) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cmd", "tour.get");
        // The id is sent as a String here, for example 42 becomes "42", while the other methods
        // put int values into the map.
        parameters.put("contentid", "" + contentId);
        ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
        return Helper.getDataInfo(resultInfo, ContentInfo.class);
    }

    /**
     * 列表查询
     *
     * @param query 查询条件
     * @return 内容列表
     */
    public ListInfo<ContentInfo> getList(QueryInfo<ContentQuery> query) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cmd", "tour.list");
        // Size and page are always sent, even when size keeps its QueryInfo default of 0.
        parameters.put("size", query.size);
        parameters.put("page", query.page);
        // With no Query set, only cmd, size and page are posted.
        if (query.Query != null) {
            // Each numeric filter is sent only when it is positive, so 0 or a negative value means
            // no filter on that field.
            if (query.Query.firstId > 0) parameters.put("firstid", query.Query.firstId);
            if (query.Query.lastId > 0) parameters.put("lastid", query.Query.lastId);
            if (query.Query.contentType > 0) parameters.put("contenttype", query.Query.contentType);
            if (query.Query.userId > 0) parameters.put("userid", query.Query.userId);
            if (query.Query.tagId > 0) parameters.put("tagid", query.Query.tagId);
            if (query.Query.status > 0) parameters.put("status", query.Query.status);
            if (query.Query.commend > 0) parameters.put("commend", query.Query.commend);
            // The keyword is sent only when it is non-empty and shorter than 20 characters. A
            // 20-character keyword is dropped, not cut short.
            if (!TextUtils.isEmpty(query.Query.keyword) && query.Query.keyword.length() < 20)
                parameters.put("keyword", query.Query.keyword);
        }
        ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
        return Helper.getListInfo(resultInfo, ContentInfo.class);
    }


    /**
     * 转山转水内容保存
     *
     * @param contentInfo 内容实体
     * @return 返回结果：0--发布失败、id--发布成功
     */
    public int save(ContentInfo contentInfo) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cmd", "tour.post");
        // Every field is put into the map unconditionally; none of them is checked before posting.
        parameters.put("userid", contentInfo.userId);
        parameters.put("contenttype", contentInfo.contentType);
        parameters.put("title", contentInfo.title);

        parameters.put("content", contentInfo.content);
        parameters.put("tagid", contentInfo.tagId);
        parameters.put("location", contentInfo.location);
        parameters.put("longitude", contentInfo.longitude);
        parameters.put("latitude", contentInfo.latitude);
        parameters.put("tourdate", contentInfo.tourDate);

        ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
        if (APIUtils.isSuccess(resultInfo)) {
            // On success the result string is parsed as a JSON object, and its content_id becomes
            // the return value.
            JsonObject jsonObject = JsonParser.parseString(resultInfo.result).getAsJsonObject();
            return jsonObject.get("content_id").getAsInt();
        }
        // A failed post returns 0, so callers tell success from failure by checking for a non-zero
        // id.
        return 0;
    }

    /**
     * 用户删除内容
     *
     * @param userId    用户ID
     * @param contentId 内容ID
     * @return 返回删除结果
     */
    public boolean delete(int userId, int contentId) {
        // Both ids must be at least 1; otherwise false is returned and no request is made.
        if (userId < 1 || contentId < 1) return false;
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cmd", "tour.delete");
        parameters.put("userid", userId);
        parameters.put("contentid", contentId);
        ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
        return APIUtils.isSuccess(resultInfo);
    }

    /**
     * 用户举报内容
     *
     * @param userId    用户ID
     * @param contentId 内容ID
     * @return 返回举报结果
     */
    public boolean report(int userId, int contentId) {
        // Only contentId is checked here, so a userId of 0 is still posted as given.
        if (contentId < 1) return false;
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cmd", "tour.report");
        parameters.put("userid", userId);
        parameters.put("contentid", contentId);
        ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
        return APIUtils.isSuccess(resultInfo);
    }

}

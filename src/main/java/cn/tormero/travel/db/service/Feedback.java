/*
 * Submits, deletes and lists user feedback through the remote API. Each method builds a map with
 * "cmd" naming the action and posts it with APIUtils.httpPost. The reply then either becomes a
 * success flag from APIUtils.isSuccess or is converted into a ListInfo through Helper.
 */
package cn.tormero.travel.db.service;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.service.FeedbackInfo;
import cn.tormero.travel.model.service.FeedbackQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Feedback {


    public boolean post(FeedbackInfo feedbackInfo) {
        // Every field is put into the request unconditionally; nothing is validated locally before
        // posting.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "service.feedback.post");
        map.put("userid", feedbackInfo.userId);
        map.put("type", feedbackInfo.type);
        map.put("summary", feedbackInfo.summary);
        map.put("content", feedbackInfo.content);
        map.put("name", feedbackInfo.name);
        map.put("tel", feedbackInfo.tel);
        ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return APIUtils.isSuccess(result);
    }


    public boolean delete(int userId, int feedbackId) {
        // Ids below 1 are rejected locally, and the method returns false without any network call.
        if (userId < 1 || feedbackId < 1) {
            return false;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "service.feedback.delete");
        map.put("userid", userId);
        map.put("feedbackid", feedbackId);
        ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return APIUtils.isSuccess(result);
    }

    public ListInfo<FeedbackInfo> getList(FeedbackQuery query, int size, int page) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "service.feedback.list");
        // Unlike the other list calls, size and page are left out when they are 0 or negative, so
        // the request then carries no paging values.
        if (size > 0) {
            map.put("size", size);
        }
        if (page > 0) {
            map.put("page", page);
        }
        // query must not be null. Each filter is sent only when positive, and firstid and lastid
        // are passed through exactly as given.
        if (query.userId > 0) {
            map.put("userid", query.userId);
        }
        if (query.type > 0) {
            map.put("type", query.type);
        }
        if (query.firstId > 0) {
            map.put("firstid", query.firstId);
        }
        if (query.lastId > 0) {
            map.put("lastid", query.lastId);
        }
        ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return Helper.getListInfo(result, FeedbackInfo.class);
    }
}

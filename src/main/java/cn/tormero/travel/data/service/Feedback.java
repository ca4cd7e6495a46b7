/*
 * Sends, deletes and lists user feedback through the remote API. Each method posts a cmd-keyed
 * parameter map to API.URL. post and delete report only whether APIUtils.isSuccess accepts the
 * reply, while getList passes the reply to Helper.getListInfo to build FeedbackInfo items.
 */
package cn.tormero.travel.data.service;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.service.FeedbackInfo;
import cn.tormero.travel.entity.service.FeedbackQuery;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Feedback {

    /**
     * 发布反馈信息
     *
     * @param feedback 反馈信息
     */
    public boolean post(FeedbackInfo feedback) {
        // Every field is sent as given; unlike delete, post checks none of them first.
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "service.feedback.post");
        parms.put("userid", feedback.userId);
        parms.put("type", feedback.type);
        parms.put("summary", feedback.summary);
        parms.put("content", feedback.content);
        parms.put("name", feedback.name);
        parms.put("tel", feedback.tel);

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        return APIUtils.isSuccess(data);
    }

    /**
     * 删除反馈
     */
    public boolean delete(int userId, int feedbackId) {
        // Ids below 1 return false at once, without any request being sent.
        if (userId < 1 || feedbackId < 1)
            return false;
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "service.feedback.delete");
        parms.put("userid", userId);
        parms.put("feedbackid", feedbackId);

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        return APIUtils.isSuccess(data);
    }

    /**
     * 获取反馈列表
     *
     * @param argument 查询参数
     */
    public ListInfo<FeedbackInfo> getList(QueryInfo<FeedbackQuery> argument) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "service.feedback.list");
        parms.put("size", argument.size);
        parms.put("page", argument.page);
        // Each numeric filter is sent only when above 0, so 0 means "no filter". With no Query at
        // all, only size and page are sent.
        if (argument.Query != null) {
            if (argument.Query.userId > 0)
                parms.put("userid", argument.Query.userId);

            if (argument.Query.type > 0)
                parms.put("type", argument.Query.type);

            if (argument.Query.firstId > 0)
                parms.put("firstid", argument.Query.firstId);

            if (argument.Query.lastId > 0)
                parms.put("lastid", argument.Query.lastId);
        }

        // The reply goes to Helper.getListInfo unchanged, whether or not the request succeeded.
        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        return Helper.getListInfo(data, FeedbackInfo.class);
    }
}

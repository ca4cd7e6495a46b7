/*
 * Wraps the scenic comment commands of the remote API: each method builds a parameter map whose
 * "cmd" entry names the server command, posts it to API.URL through APIUtils.httpPost, and turns
 * the returned ResultInfo into a plain value. The methods share no state and need no call order. A
 * failed request shows up as false, 0, or whatever Helper.getListInfo makes of the reply.
 */
package cn.tormero.travel.data.scenic;

import android.text.TextUtils;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.scenic.CommentInfo;
import cn.tormero.travel.entity.scenic.CommentQuery;
import cn.tormero.travel.utils.APIUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class Comment {

    /**
     * 删除景点评论
     */
    public boolean delete(int userId, int scenicId, int commentId) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.comment.delete");
        parms.put("userid", userId);
        parms.put("scenicid", scenicId);
        parms.put("commentid", commentId);

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        // Only APIUtils.isSuccess decides the outcome; the reply body is never read for a delete.
        if (APIUtils.isSuccess(data)) {
            return true;
        }
        return false;
    }

    /**
     * 发布景点评论
     *
     * @param commentInfo 评论
     */
    public int post(CommentInfo commentInfo) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.comment.post");
        parms.put("userid", commentInfo.userId);
        parms.put("scenicid", commentInfo.scenicId);
        parms.put("content", commentInfo.content);
        parms.put("star", commentInfo.star);

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        if (APIUtils.isSuccess(data)) {
            // The new comment's id is read from the "comment_id" member of the JSON object held as
            // text in data.result.
            JsonObject o = JsonParser.parseString(data.result).getAsJsonObject();
            return o.get("comment_id").getAsInt();
        }
        // 0 stands for failure, so callers should treat it as "no comment created" rather than as
        // a real id.
        return 0;
    }

    /**
     * 获取景点评论分数
     *
     * @param scenicId 景点Id
     */
    public float getAverageCent(int scenicId) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.comment.averagecent");
        parms.put("scenicid", scenicId);

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        if (APIUtils.isSuccess(data)) {
            JsonObject o = JsonParser.parseString(data.result).getAsJsonObject();
            // The server sends the average as "average_cent", read here as a float.
            return o.get("average_cent").getAsFloat();
        }
        // Failure also returns 0, the same value a spot with a zero average would give, so the two
        // cases cannot be told apart from the return value.
        return 0;
    }

    /**
     * 获取景点评论列表
     *
     * @param argument 查询参数
     */
    public ListInfo<CommentInfo> getList(QueryInfo<CommentQuery> argument) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.comment.list");
        parms.put("size", argument.size);
        parms.put("page", argument.page);
        // Query is optional; without it only size and page are sent. userid goes out only when
        // above 0, and scenicids and commentids only when non-empty, since TextUtils.isEmpty
        // treats null and "" alike.
        if (argument.Query != null) {
            if (argument.Query.userId > 0)
                parms.put("userid", argument.Query.userId);
            if (!TextUtils.isEmpty(argument.Query.scenicIds))
                parms.put("scenicids", argument.Query.scenicIds);
            if (!TextUtils.isEmpty(argument.Query.commentIds))
                parms.put("commentids", argument.Query.commentIds);
        }

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        // The raw ResultInfo goes to Helper.getListInfo whether or not the request succeeded, and
        // its result is returned as is.
        return Helper.getListInfo(data, CommentInfo.class);
    }
}

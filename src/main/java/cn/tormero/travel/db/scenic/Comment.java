/*
 * Wraps the scenic-comment actions of the remote API: deleting, posting, averaging scores and
 * paging through comments. Each method fills a map keyed by the server's parameter names, with
 * "cmd" selecting the action, and posts it through APIUtils.httpPost. The ResultInfo then becomes
 * a success flag, a number read from the JSON result, or a ListInfo built by Helper. The methods
 * share no state.
 */
package cn.tormero.travel.db.scenic;

import android.text.TextUtils;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.scenic.CommentInfo;
import cn.tormero.travel.model.scenic.CommentQuery;
import cn.tormero.travel.utils.APIUtils;

import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * 景点评论数据访问类
 */
public class Comment {

    public boolean delete(int userId, int scenicId, int commentId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "scenic.comment.delete");
        map.put("userid", userId);
        map.put("scenicid", scenicId);
        map.put("commentid", commentId);
        ResultInfo resultInfo = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return APIUtils.isSuccess(resultInfo);
    }

    /**
     * 发布评论
     *
     * @return 返回评论ID
     */
    public int post(CommentInfo info) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "scenic.comment.post");
        map.put("userid", info.userId);
        map.put("scenicid", info.scenicId);
        map.put("content", info.content);
        map.put("star", info.star);
        ResultInfo resultInfo = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        // On success the result string must be a JSON object that carries comment_id; any other
        // outcome returns 0, so a return of 0 means the comment was not posted.
        if (APIUtils.isSuccess(resultInfo)) {
            return JsonParser.parseString(resultInfo.result).getAsJsonObject().get("comment_id").getAsInt();
        }
        return 0;
    }

    public float getAverageCent(int scenicId) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "scenic.comment.averagecent");
        map.put("scenicid", scenicId);
        ResultInfo resultInfo = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        if (APIUtils.isSuccess(resultInfo)) {
            return JsonParser.parseString(resultInfo.result).getAsJsonObject().get("average_cent").getAsFloat();
        }
        // A failed request also returns 0, so callers cannot tell a failure from a real average of
        // zero.
        return 0;
    }

    public ListInfo<CommentInfo> getList(CommentQuery query, int size, int page) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("cmd", "scenic.comment.list");
        map.put("size", size);
        map.put("page", page);
        // query must not be null. userid is left out when it is 0 or negative, and the id lists
        // are left out when null or empty, so only filters that are actually set reach the server;
        // size and page are always sent.
        if (query.userId > 0) {
            map.put("userid", query.userId);
        }
        if (!TextUtils.isEmpty(query.scenicIds)) {
            map.put("scenicids", query.scenicIds);
        }
        if (!TextUtils.isEmpty(query.commentIds)) {
            map.put("commentids", query.commentIds);
        }
        ResultInfo result = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
        return Helper.getListInfo(result, CommentInfo.class);
    }
}

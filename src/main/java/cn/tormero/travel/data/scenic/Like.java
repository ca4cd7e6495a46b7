/*
 * Sets and reads a user's like on a scenic spot through two remote commands. Each posts the user
 * and scenic ids to API.URL, then pulls one named value out of the reply with Helper.getValue.
 */
package cn.tormero.travel.data.scenic;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

public class Like {

    /**
     * 设置景点喜好
     *
     * @param userId     用户Id
     * @param scenicId   景点Id
     */
    public int setLike(int userId, int scenicId) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.like.set");
        parms.put("userid", userId);
        parms.put("scenicid", scenicId);
        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        Object like = Helper.getValue(data, "like");
        // A missing "like" value gives 0; otherwise its text is parsed as an int and returned
        // unchanged.
        if (like == null)
            return 0;
        return Integer.parseInt(like.toString());
    }

    /**
     * 获取景点喜好情况
     *
     * @param userId   用户Id
     * @param scenicId 景点Id
     */
    public boolean isLiked(int userId, int scenicId) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.like.get");
        parms.put("userid", userId);
        parms.put("scenicid", scenicId);
        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        Object isLike = Helper.getValue(data, "liked");
        // Only a "liked" value of exactly 1 counts as liked; a missing value, 0, or any other
        // number gives false.
        if (isLike == null)
            return false;

        return Integer.parseInt(isLike.toString()) == 1 ? true : false;
    }
}

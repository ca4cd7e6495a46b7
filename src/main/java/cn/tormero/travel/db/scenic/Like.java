/*
 * Sets and reads a user's like on a scenic spot; both methods post the user and spot ids and pull
 * one named value out of the reply with Helper.getValue.
 */
package cn.tormero.travel.db.scenic;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.HashMap;

/**
 * 景点点赞数据访问类
 */
public class Like {

	public int setLike(int userId, int scenicId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "scenic.like.set");
		map.put("userid", userId);
		map.put("scenicid", scenicId);
		ResultInfo ar = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		Object o = Helper.getValue(ar, "like");
		// A missing value gives 0; otherwise its text form is parsed, so a value of 3 returns 3,
		// and non-numeric text throws NumberFormatException.
		return o == null ? 0 : Integer.parseInt(o.toString());
	}

	public boolean isLiked(int userId, int scenicId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "scenic.like.get");
		map.put("userid", userId);
		map.put("scenicid", scenicId);
		ResultInfo ar = APIUtils.httpPost("http://tourapp.example/api/index.ashx", map);
		Object o = Helper.getValue(ar, "liked");
		// Only a value whose text parses to 1 counts as liked; null, 0 or any other number gives
		// false.
		return o == null ? false : (Integer.parseInt(o.toString()) == 1 ? true:false);
	}
}

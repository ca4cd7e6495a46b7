/*
 * Wraps the user account commands of the remote API: registration, login, password change and
 * password reset. Each method posts a parameter map to API.URL through APIUtils.httpPost and reads
 * the ResultInfo. Passwords go through Utils.md5 before sending, except at login, where a value
 * Utils.isMD5 accepts is sent as it is.
 */
package cn.tormero.travel.data.user;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.user.UserInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.Utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class User {

	/**
	 * 手机注册成为会员
	 * 
	 * @param parameters 注册参数
	 * @return 返回 0：表示失败、非0：表示成功
	 */
	public int reg(HashMap<String, Object> parameters) {
		// This writes cmd into the caller's own map, so the caller's map is changed, and any cmd
		// it already held is replaced.
		parameters.put("cmd", "user.reg");
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
		if (APIUtils.isSuccess(resultInfo)) {
			JsonObject json = JsonParser.parseString(resultInfo.result).getAsJsonObject();
			// The new user's id is read from the result JSON; any failure gives 0.
			return json.get("user_id").getAsInt();
		}
		return 0;
	}

	/**
	 * 根据手机和密码取用户信息
	 * 
	 * @param phone    手机号码
	 * @param password 登录密码
	 * @return 用户信息
	 */
	public UserInfo getUserInfo(String phone, String password) {
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("cmd", "user.login");
		parameters.put("phone", phone);
		// A value that Utils.isMD5 accepts is not passed through Utils.md5 again, so an already
		// stored digest can be reused for login.
		if (Utils.isMD5(password))
			parameters.put("password", password);
		else
			parameters.put("password", Utils.md5(password));
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
		return Helper.getDataInfo(resultInfo, UserInfo.class);
	}

	/**
	 * 修改用户密码
	 *
	 * @param userId 用户ID
	 * @param oldPass 原密码
	 * @param newPass 新密码
	 * @return 设置结果成功与否
	 */
	public boolean updatePassword(int userId, String oldPass, String newPass) {
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("cmd", "user.updatepassword");
		parameters.put("userid", userId);
		// Both passwords always go through Utils.md5, without the isMD5 check that login uses.
		parameters.put("oldpassword", Utils.md5(oldPass));
		parameters.put("newpassword", Utils.md5(newPass));
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
		return APIUtils.isSuccess(resultInfo);
	}

	/**
	 * 忘记密码
	 *
	 * @param phone    用户手机
	 * @param password 用户新密码
	 * @param vcode    验证码
	 * @return 返回的响应代码，无结果时为0
	 */
	public int updatePassword(String phone, String password, String vcode) {
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("cmd", "user.getpassword");
		parameters.put("phone", phone);
		parameters.put("password", Utils.md5(password));
		parameters.put("vcode", vcode);
		ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
		// Any response code is returned, whether it means success or failure, and the caller
		// interprets it. 0 is returned only when there is no ResultInfo.
		if (resultInfo != null) return resultInfo.code;
		return 0;
	}

}

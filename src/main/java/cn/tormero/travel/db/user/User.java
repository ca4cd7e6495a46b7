/*
 * Wraps user account operations as POST requests to one HTTP endpoint, each choosing the operation
 * through a "cmd" entry in the parameter map. Passwords are hashed with Utils.md5 before sending
 * in login, password change and password reset. reg sends the caller's map as given. Each method
 * reads the returned ResultInfo differently: reg returns a parsed user id, getUserInfo a parsed
 * object, updatePassword a success flag, and getPassword the raw code.
 */
package cn.tormero.travel.db.user;

import cn.tormero.travel.db.Helper;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.model.user.UserInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class User {
    //注册
    public int reg(HashMap<String, Object> map) {
        // Writes "cmd" into the caller's own map, replacing any "cmd" already there. The map is
        // sent as given, so any password in it is sent without the md5 step the other methods
        // apply.
        map.put("cmd", "user.reg");
        ResultInfo result = APIUtils.httpPost("http://service.example/api/index.ashx", map);
        if (APIUtils.isSuccess(result)) {
            // On success, result.result must hold a JSON object with an integer "user_id".
            // Otherwise the Gson calls throw instead of returning.
            JsonElement element = JsonParser.parseString(result.result);
            JsonObject obj = element.getAsJsonObject();
            return obj.get("user_id").getAsInt();
        }
        // 0 is the failure value whenever isSuccess rejects the result.
        return 0;
    }
    //获取个人信息
    public UserInfo getUserInfo(String phone, String password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cmd", "user.login");
        map.put("phone", phone);
        map.put("password", Utils.md5(password));
        ResultInfo result = APIUtils.httpPost("http://service.example/api/index.ashx", map);
        return Helper.getDataInfo(result, UserInfo.class);
    }
    //修改密码
    public boolean updatePassword(int userId, String old_password, String new_password) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cmd", "user.updatepassword");
        map.put("userid", userId);
        map.put("oldpassword", Utils.md5(old_password));
        map.put("newpassword", Utils.md5(new_password));
        ResultInfo result = APIUtils.httpPost("http://service.example/api/index.ashx", map);
        return APIUtils.isSuccess(result);
    }
    //找回密码
    public int getPassword(String phone, String new_password, String vcode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cmd", "user.getpassword");
        map.put("phone", phone);
        map.put("password", Utils.md5(new_password));
        map.put("vcode", vcode);
        ResultInfo result = APIUtils.httpPost("http://service.example/api/index.ashx", map);
        // Returns the server's code whether or not the call succeeded. 0 only means no ResultInfo
        // came back, so callers must read the code to tell outcomes apart.
        if (result != null) {
            return result.code;
        }
        return 0;
    }
}

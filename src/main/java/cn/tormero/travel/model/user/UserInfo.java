/*
 * Gson model of a user with the same fields as LoginInfo, mapped to snake_case JSON keys such as
 * user_id and nick_name.
 */
package cn.tormero.travel.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 *
 */

public class UserInfo {

    @SerializedName("user_id")
    public int userId;

    @SerializedName("phone")
    public String phone;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("head")
    public String head;

    @SerializedName("status")
    public byte status;

}

/*
 * Holds the same user fields as LoginInfo, mapped by Gson to snake_case JSON keys such as user_id
 * and nick_name.
 */
package cn.tormero.travel.entity.user;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("status")
    public byte status;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("nick_name")
    public String nickName;

    @SerializedName("head")
    public String head;

    @SerializedName("phone")
    public String phone;
}

/*
 * Holds a user id, phone, nickname, head and status, without SerializedName annotations.
 */
package cn.tormero.travel.model.user;

/**
 * 登录信息
 *
 */

public class LoginInfo {

    public int userId;

    public String phone;

    public String nickName;

    public String head;

    public byte status;
}

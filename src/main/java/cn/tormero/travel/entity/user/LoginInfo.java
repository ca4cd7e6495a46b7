/*
 * Plain holder for a logged-in user's status, userId, nickName, head and phone.
 */
package cn.tormero.travel.entity.user;

public class LoginInfo {

    public byte status;
    public int userId;
    public String nickName;
    public String head;
    public String phone;
}

/*
 * Checks whether login info describes a logged-in user, meaning a positive id and a valid phone
 * number, and copies the session fields from a UserInfo into a new LoginInfo stored on the App.
 */
package cn.tormero.travel.utils;

import cn.tormero.travel.App;
import cn.tormero.travel.entity.user.LoginInfo;
import cn.tormero.travel.entity.user.UserInfo;

public class UserUtils {
    public static boolean isLogin(LoginInfo loginInfo) {
        return loginInfo != null && loginInfo.userId > 0 && Utils.isPhone(loginInfo.phone);
    }

    /**
     * Only id, phone, nickname, head and status are copied; other UserInfo fields are not kept in
     * the session.
     */
    public static void saveLoginInfo(App app, UserInfo userInfo) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.userId = userInfo.userId;
        loginInfo.phone = userInfo.phone;
        loginInfo.nickName = userInfo.nickName;
        loginInfo.head = userInfo.head;
        loginInfo.status = userInfo.status;
        app.setLoginInfo(loginInfo);
    }
}

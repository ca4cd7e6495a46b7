/*
 * Handles registration, login and both kinds of password change, checking inputs where needed and
 * then calling the User data layer on a new thread. Results arrive on that thread through the
 * listener. FullListener callers get onComplete after every success or failure, the early
 * validation failures included, while BaseListener callers get only onSuccess or onFail.
 */
package cn.tormero.travel.presenter.user;

import cn.tormero.travel.data.user.User;
import cn.tormero.travel.entity.user.UserInfo;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.utils.Utils;

import java.util.HashMap;

public class UserPresenter {

    private final User userAcer = new User();

    /**
     * A returned id of 0 is treated as failure; any other value, negative ones included, goes to
     * onSuccess.
     */
    public void userReg(HashMap<String, Object> values, Listener.FullListener<Integer, String, String> listener) {
        new Thread(() -> {
            int userId = userAcer.reg(values);
            if (userId == 0) {
                listener.onFail("");
            } else {
                listener.onSuccess(userId);
            }
            listener.onComplete("");
        }).start();
    }

    public void getUserInfo(String phone, String password, Listener.FullListener<UserInfo, String, String> listener) {
        // The phone and password-length checks run on the caller's thread and still call
        // onComplete, so the caller's finish handling runs.
        if (!Utils.isPhone(phone)) {
            listener.onFail("手机号码不正确。");
            listener.onComplete("");
            return;
        }

        // Accepts 8 to 32 characters inclusive: a 7-character password fails here, while a
        // 32-character one goes on to the server.
        if (password.length() < 8 || password.length() > 32) {
            listener.onFail("登录密码不正确。");
            listener.onComplete("");
            return;
        }

        new Thread(() -> {
            UserInfo userInfo = userAcer.getUserInfo(phone, password);
            if (userInfo == null) {
                listener.onFail("帐号或密码错误。");
            } else {
                listener.onSuccess(userInfo);
            }
            listener.onComplete("");
        }).start();
    }

    public void updatePassword(String phone, String password, String verifyCode, Listener.BaseListener<Integer, String> listener) {
        new Thread(() -> {
            int result = userAcer.updatePassword(phone, password, verifyCode);
            // 100 is success; 100101 and 100102 both give the same wrong-code message; 301 means
            // the phone is not registered; anything else gets a generic failure.
            switch (result) {
                case 100:
                    listener.onSuccess(result);
                    break;

                case 100101:
                    listener.onFail("验证码不正确。");
                    break;

                case 100102:
                    listener.onFail("验证码不正确。");
                    break;

                case 301:
                    listener.onFail("手机号未注册。");
                    break;

                default:
                    listener.onFail("密码找回失败，请检查后重试。");
            }
        }).start();
    }

    public void updatePassword(int userId, String oldPassword, String newPassword, Listener.BaseListener<Boolean, String> listener) {
        if (userId < 1) {
            listener.onFail("参数错误。");
            return;
        }

        new Thread(() -> {
            boolean success = userAcer.updatePassword(userId, oldPassword, newPassword);
            // Both true and false arrive through onSuccess; onFail is used only for the id check
            // above.
            listener.onSuccess(success);
        }).start();
    }
}

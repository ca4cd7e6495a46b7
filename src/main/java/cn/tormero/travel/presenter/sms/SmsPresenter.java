/*
 * Checks a phone number, then sends a verification code on a background thread and turns the
 * numeric status returned by Sms into either success or a failure message for the user.
 */
package cn.tormero.travel.presenter.sms;

import cn.tormero.travel.data.Sms;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.utils.Utils;

public class SmsPresenter {

    public void sendVerifyCode(int type, String phone, Listener.BaseListener<String, String> listener) {
        // An invalid number fails at once on the calling thread, with no network call.
        if (!Utils.isPhone(phone)) {
            listener.onFail("手机号码不正确");
            return;
        }

        new Thread(() -> {
            Sms sms = new Sms();
            int code = sms.sendVerifyCode(type, phone);
            // Only 100 counts as success; any code not listed here gets the generic retry message.
            switch (code) {
                case 100:
                    listener.onSuccess("");
                    break;
                case 100102:
                    listener.onFail("手机号已存在。");
                    break;

                case 100103:
                    listener.onFail("手机号未注册。");
                    break;

                case 100201:
                    listener.onFail("今日发送短信验证码超过最大数。");
                    break;

                default:
                    listener.onFail("验证码发送失败，请稍后重试。");
            }
        }).start();
    }
}

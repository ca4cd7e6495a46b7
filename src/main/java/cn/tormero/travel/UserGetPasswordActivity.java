/*
 * Resets a forgotten password using a phone number and an SMS verification code. sendVCode and
 * getPassword check input on the UI side, then call Sms or User on mThread's worker and send the
 * returned code back as arg1 through the handler. doHandler turns those codes into toasts, a
 * countdown or closing the screen. timeCounter is shared between the handler and a countdown
 * thread: a successful send sets it to 60, waitingVCode's thread posts a tick every second while
 * it stays positive, and each tick decrements it and relabels the send button.
 */
package cn.tormero.travel;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.db.Sms;
import cn.tormero.travel.db.user.User;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.Utils;

public class UserGetPasswordActivity extends BaseActivity {

    private static final int SUCCESS_GET = 10001;
    private static final int SUCCESS_VCODE_SEND = 10002;
    private static final int SUCCESS_VCODE_WAITING = 10003;

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword1;
    private EditText etPassword2;
    private TextView tvSendVCode;

    /**
     * Zero means no countdown is running, and only then does a tap on the send button request a
     * code.
     */
    private int timeCounter = 0;
    private AlertDialog loading;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_get_password;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.sms_send).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);

        etPhone = findViewById(R.id.phone);
        etCode = findViewById(R.id.code);
        etPassword1 = findViewById(R.id.pwd1);
        etPassword2 = findViewById(R.id.pwd2);
        tvSendVCode = findViewById(R.id.sms_send);
    }

    @Override
    protected void initData() {
        setTextViewContent(R.id.toolbar_title, "找回密码");

    }

    @Override
    protected void doHandler(Message message) {
        switch (message.what) {
            case SUCCESS_VCODE_WAITING: {
                // The decrement happens here on the handler, not in the countdown thread, which
                // only loops while the value is positive. For example, starting at 60, the first
                // tick is posted before any sleep, so the label shows 59 at once. After 59 ticks,
                // about 58 seconds later, it reaches 0, the label resets and the thread's loop
                // ends. The clamp keeps an extra tick from pushing the value below zero.
                timeCounter--;
                if (timeCounter <= 0) {
                    timeCounter = 0;
                    tvSendVCode.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333));
                    tvSendVCode.setText("获取验证码");
                } else {
                    tvSendVCode.setTextColor(ContextCompat.getColor(mContext, R.color.c_999999));
                    tvSendVCode.setText(String.format("%s秒后重新获取", timeCounter));
                }
            }
            break;
            case SUCCESS_VCODE_SEND: {
                int code = message.arg1;
                // Only a result of 100 starts the countdown; any code not listed here shows
                // nothing.
                switch (code) {
                    case 100:
                        timeCounter = 60;
                        waitingVCode();
                        break;
                    case 100103:
                        showToast("手机号未注册");
                        break;
                    case 100201:
                        showToast("发送已超过当日最大数");
                        break;
                }
            }
            break;
            case SUCCESS_GET: {
                // loading was created in getPassword before posting, so it can be closed for every
                // result.
                loading.dismiss();
                int code = message.arg1;
                switch (code) {
                    case 100:
                        showToast("密码修改成功。");
                        // On success the screen closes and returns to the one that opened it.
                        finish();
                        break;
                    case 100101:
                    case 100102:
                        showToast("验证码不正确。");
                        break;
                    case 301:
                        showToast("手机号未注册。");
                        break;
                    // Any code not listed above gets the generic failure toast.
                    default :
                        showToast("密码找回失败，请检查后重试。");
                        break;
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sms_send:
                if (timeCounter == 0) {
                    sendVCode();
                }
                break;
            case R.id.edit:
                getPassword();
                break;
        }
    }

    // 发送验证码
    private void sendVCode() {
        final String phone = etPhone.getText().toString().trim();
        if (!Utils.isPhone(phone))  {
            showToast("手机号不正确。");
            return;
        }

        // The Sms result code travels as arg1 to the SUCCESS_VCODE_SEND case.
        mThread.post(()-> {
            Sms smsAcer = new Sms();
            int code = smsAcer.sendVerifyCode(101002, phone);
            mThread.sendHandler(handler, SUCCESS_VCODE_SEND, null, code, 0);
        });
    }

    // 验证码等待倒计时
    private void waitingVCode() {
        // A new thread starts for each countdown. The sleep spaces ticks about one second apart,
        // and an interruption is only printed, so the loop goes on.
        new Thread(() -> {

            while (timeCounter > 0) {
                mThread.sendHandler(handler, SUCCESS_VCODE_WAITING, null, 0, 0);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 找回密码
    private void getPassword() {
        final String phone = etPhone.getText().toString().trim();
        final String vcode = etCode.getText().toString().trim();
        final String pwd1 = etPassword1.getText().toString().trim();
        final String pwd2 = etPassword2.getText().toString().trim();

        if (!Utils.isPhone(phone)) {
            showToast("手机号码不正确");
            return;
        }

        if (!Utils.isVerifyCode(vcode)) {
            showToast("验证码不正确。");
            return;
        }

        // Passwords are trimmed, must be 8 to 30 characters and must match the confirmation; for
        // example, a 7-character entry or a mismatch is rejected before any request.
        if (pwd1.length() < 8 || pwd1.length() > 30 || !pwd1.equals(pwd2)) {
            showToast("密码不正确");
            return;
        }

        loading = DialogUtils.showLoading(this);
        mThread.post(() -> {
            User userAcer = new User();
            int code = userAcer.getPassword(phone, pwd1, vcode);
            mThread.sendHandler(handler, SUCCESS_GET, null, code,0);
        });

    }
}

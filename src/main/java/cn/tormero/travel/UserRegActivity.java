/*
 * Runs a sign-up screen that checks a phone number, SMS code, password typed twice and nickname
 * locally, then registers the account. Work that calls out to Sms and User runs through mThread,
 * and each result comes back as a Message whose what field picks a branch in doHandler. The
 * send-code button is gated by timeCounter: a successful send sets it to 60 and starts a ticking
 * thread, and doHandler counts it down and updates the button label.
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
import cn.tormero.travel.view.MessageDialog;

import java.util.HashMap;

public class UserRegActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These constants are the Message.what values that doHandler switches on.
     */
    private final static int SUCCESS_REG = 10001;
    private final static int SUCCESS_VCODE_SEND = 10002;
    private final static int SUCCESS_VCODE_WAITING = 10003;

    private EditText etPhone;
    private EditText etCode;
    private EditText etPassword1;
    private EditText etPassword2;
    private EditText etNickName;
    private TextView tvSendVCode;

    private User userAcer = new User();
    /**
     * Shown in userReg just before the background call, and dismissed when the SUCCESS_REG message
     * arrives.
     */
    private AlertDialog loading;
    /**
     * Zero means a code may be requested; a positive value is the seconds left. The ticking thread
     * reads it, while doHandler and sendVCode's success branch write it.
     */
    private int timeCounter = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_reg;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
        findViewById(R.id.sms_send).setOnClickListener(this);
        etPhone = findViewById(R.id.phone);
        etCode = findViewById(R.id.code);
        etPassword1 = findViewById(R.id.pwd1);
        etPassword2 = findViewById(R.id.pwd2);
        etNickName = findViewById(R.id.nickname);
        tvSendVCode = findViewById(R.id.sms_send);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_VCODE_SEND:
                // result code returned by the SMS service
                switch (msg.arg1) {
                    // Only 100 starts the countdown; 100102 and 100201 show a toast, and any other
                    // result code is ignored without feedback.
                    case 100:
                        timeCounter = 60;
                        waitingVCode();
                        break;
                    case 100102:
                        showToast("手机号已存在");
                        break;
                    case 100201:
                        showToast("今日发送短信验证码超过最大数");
                        break;
                }
                break;
            case SUCCESS_VCODE_WAITING:
                // The pre-decrement makes the first tick after a send show 59; the 60th tick
                // reaches 0, restores the original label and colour, and ends the loop in
                // waitingVCode.
                if (--timeCounter > 0) {
                    tvSendVCode.setTextColor(ContextCompat.getColor(mContext, R.color.c_999999));
                    tvSendVCode.setText(String.format("%s秒后重新获取", timeCounter));
                } else {
                    timeCounter = 0;
                    tvSendVCode.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333));
                    tvSendVCode.setText("获取验证码");
                }
                break;
            case SUCCESS_REG:
                loading.dismiss();
                // arg1 holds the id returned by userAcer.reg, and only a positive id counts as
                // success.
                if (msg.arg1 > 0) {
                    new MessageDialog.Builder(this)
                            .setTitle("注册提示")
                            .setMessage("恭喜，帐号注册成功，请登录。")
                            .setConfirmButton("确定", view -> {
                                finish();
                            })
                            .create()
                            .show();
                } else {
                    showToast("注册失败，请检查后重试。");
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
            case R.id.reg:
                this.userReg();
                break;
            case R.id.sms_send:
                // Taps during the countdown are ignored, so a second code cannot be requested
                // until the counter is back to zero.
                if (this.timeCounter == 0) {
                    this.sendVCode();
                }
                break;
        }
    }

    private void sendVCode() {
        String phone = etPhone.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            showToast("手机号不正确。");
            return;
        }
        // The phone is read before posting, and the service's result code travels to doHandler as
        // arg1.
        mThread.post(() -> {
            int result = new Sms().sendVerifyCode(101001, phone);
            mThread.sendHandler(handler, SUCCESS_VCODE_SEND, null, result, 0);
        });
    }

    // ticks the countdown once per second until it reaches zero
    private void waitingVCode() {
        new Thread(() -> {
            // The loop ends only once doHandler's decrement brings timeCounter to zero. The tick
            // is posted before the sleep, so the label changes at once.
            while (timeCounter > 0) {
                mThread.sendHandler(handler, SUCCESS_VCODE_WAITING, null, 0, 0);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void userReg() {
        String phone = etPhone.getText().toString().trim();
        String vcode = etCode.getText().toString().trim();
        String pwd1 = etPassword1.getText().toString().trim();
        String pwd2 = etPassword2.getText().toString().trim();
        String nickName = etNickName.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            showToast("手机号码不正确");
            return;
        }
        if (!Utils.isVerifyCode(vcode)) {
            showToast("验证码不正确。");
            return;
        }
        // The password must be 8 to 30 characters after trimming and match the confirmation. For
        // example, a 7-character password is rejected even if both fields agree.
        if (pwd1.length() < 8 || pwd1.length() > 30 || !pwd1.equals(pwd2)) {
            showToast("密码不正确");
            return;
        }
        if (nickName.length() < 2 || nickName.length() > 10) {
            showToast("昵称不正确");
            return;
        }
        HashMap<String, Object> values = new HashMap<>();
        values.put("phone", phone);
        values.put("vcode", vcode);
        // Only the md5 digest of the password goes into the request, never the plain text.
        values.put("password", Utils.md5(pwd1));
        values.put("nickname", nickName);
        // loading is assigned before the post, so doHandler can dismiss it when the registration
        // result arrives.
        loading = DialogUtils.showLoading(this);
        mThread.post(() -> {
            int userId = userAcer.reg(values);
            mThread.sendHandler(handler, SUCCESS_REG, null, userId, 0);
        });
    }
}

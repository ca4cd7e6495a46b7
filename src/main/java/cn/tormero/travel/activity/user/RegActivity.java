/*
 * Registers a new account by phone: the user requests an SMS verification code, then submits the
 * phone, the code, a password entered twice and a nickname. Both presenters are created once in
 * initData. A successful code request sets timeCounter to 60 and starts a background thread that
 * sends one SUCCESS_VCODE_WAITING tick per second; doHandler decrements the counter and relabels
 * the send button. A link opens the privacy policy in WebActivity, and a successful registration
 * shows a dialog whose confirm button finishes the activity.
 */
package cn.tormero.travel.activity.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.activity.normal.WebActivity;
import cn.tormero.travel.config.API;
import cn.tormero.travel.enums.Sms;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.sms.SmsPresenter;
import cn.tormero.travel.presenter.user.UserPresenter;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.Utils;
import cn.tormero.travel.views.MessageDialog;

import java.util.HashMap;

public class RegActivity extends BaseActivity {

    /**
     * Countdown tick code; waitingVCode sends it and doHandler matches it.
     */
    private static final int SUCCESS_VCODE_WAITING = 10003;

    private EditText etPhone, etCode, etPassword1, etPassword2, etNickName;
    private TextView tvSendVCode;

    private SmsPresenter smsPresenter;
    private UserPresenter userPresenter;

    /**
     * Seconds until another code may be sent, where 0 allows sending. It is written by
     * sendVerifyCode's callback and by doHandler, and read by the waiting thread.
     */
    private int timeCounter = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_reg;
    }

    @Override
    protected void initView() {
        // 标题栏控件
        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.reg).setOnClickListener(this);
        findViewById(R.id.sms_send).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);

        etPhone = findViewById(R.id.phone);
        etCode = findViewById(R.id.code);
        etPassword1 = findViewById(R.id.pwd1);
        etPassword2 = findViewById(R.id.pwd2);
        etNickName = findViewById(R.id.nickname);
        tvSendVCode = findViewById(R.id.sms_send);
    }

    @Override
    protected void initData() {
        smsPresenter = new SmsPresenter();
        userPresenter = new UserPresenter();
    }

    @Override
    protected void doHandler(Message message) {
        // Starting from 60, the first tick shows 59. The tick that reaches 0 clamps the counter
        // and restores the send label, which also lets the waiting loop exit.
        if (message.what == SUCCESS_VCODE_WAITING) {
            timeCounter -= 1;
            if (timeCounter <= 0) {
                timeCounter = 0;
                tvSendVCode.setTextColor(ContextCompat.getColor(mContext, R.color.c_333333));
                tvSendVCode.setText("获取验证码");
            } else {
                tvSendVCode.setTextColor(ContextCompat.getColor(mContext, R.color.c_999999));
                tvSendVCode.setText(String.format("%s秒后重新获取", timeCounter));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.sms_send) {   // 发送短信验证码
            // While the countdown runs, taps on the send button are ignored.
            if (timeCounter == 0) {
                sendVerifyCode();
            }
        } else if (id == R.id.privacy) {
            // WebActivity receives the page title and address as the "title" and "url" extras.
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", API.URL_PRIVACY);
            startActivity(intent);
        } else if (id == R.id.reg) {    // 注册
            userReg();
        }
    }

    private void sendVerifyCode() {
        String phone = etPhone.getText().toString().trim();
        // The trimmed phone is passed with the USER_REG code type; on success the 60-second
        // countdown starts.
        smsPresenter.sendVerifyCode(Sms.VerifyCodeType.USER_REG, phone, new Listener.BaseListener<String, String>() {
            @Override
            public void onSuccess(String data) {
                timeCounter = 60;
                waitingVCode();
            }

            @Override
            public void onFail(String message) {
                runOnUiThread(() -> Utils.showToast(mContext, message));
            }
        });
    }

    private void waitingVCode() {
        new Thread(() -> {
            // Stops once doHandler has counted timeCounter down to 0.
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

        // The password must be 8 to 30 characters long after trimming and equal in both fields.
        if (pwd1.length() < 8 || pwd1.length() > 30 || !pwd1.equals(pwd2)) {
            showToast("密码不正确");
            return;
        }

        // The nickname must be 2 to 10 characters long; for example, a single character is
        // rejected.
        if (nickName.length() < 2 || nickName.length() > 10) {
            showToast("昵称不正确");
            return;
        }

        HashMap<String, Object> values = new HashMap<>();
        values.put("phone", phone);
        values.put("vcode", vcode);
        // Only the MD5 digest of the password goes into the request map.
        values.put("password", Utils.md5(pwd1));
        values.put("nickname", nickName);

        AlertDialog loading = DialogUtils.showLoading(this);

        userPresenter.userReg(values, new Listener.FullListener<Integer, String, String>() {
            @Override
            public void onSuccess(Integer userId) {
                runOnUiThread(() -> {
                    // The activity closes only when the user confirms this dialog.
                    new MessageDialog.Builder(RegActivity.this)
                            .setTitle("注册提示")
                            .setMessage("帐号注册成功，请登录。")
                            .setConfirmButton("确定", v -> finish())
                            .create().show();
                    loading.dismiss();
                });
            }

            @Override
            public void onFail(String error) {
                runOnUiThread(() -> {
                    // The presenter's error text is not shown; a fixed message is displayed
                    // instead.
                    Utils.showToast(mContext, "注册失败，请检查后重试");
                    loading.dismiss();
                });
            }

            @Override
            public void onComplete(String s) {
                loading.dismiss();
            }
        });
    }

}

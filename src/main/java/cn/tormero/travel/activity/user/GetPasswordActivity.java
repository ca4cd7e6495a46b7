/*
 * Lets a user who forgot a password reset it by phone: a verification code is requested for the
 * entered number, and then the phone, code and new password are submitted together. A successful
 * code request sets timeCounter to 60 and starts a background thread that sends one
 * SUCCESS_VCODE_WAITING message per second. doHandler counts the timer down and relabels the send
 * button, and while timeCounter is nonzero any further send click is ignored. The reset runs
 * behind a loading dialog that both callbacks dismiss on the UI thread.
 */
package cn.tormero.travel.activity.user;

import android.app.AlertDialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.enums.Sms;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.sms.SmsPresenter;
import cn.tormero.travel.presenter.user.UserPresenter;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.Utils;

public class GetPasswordActivity extends BaseActivity {

    /**
     * Message code for the once-per-second countdown tick; waitingVCode sends this value and
     * doHandler matches it, so the two must stay equal.
     */
    private static final int SUCCESS_VCODE_WAITING = 1001;

    private EditText etPhone, etCode, etPassword1, etPassword2;
    private TextView tvSendVCode;

    /**
     * Seconds left before another code may be requested, where 0 means sending is allowed. It is
     * set in sendVCode's success callback, decremented only in doHandler, and read by the waiting
     * thread's loop.
     */
    private int timeCounter = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_get_password;
    }

    @Override
    protected void initView() {
        // 标题栏控件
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
        // Each tick takes one second off. Starting from 60, the first tick shows 59. The tick that
        // brings the counter to 0 or below clamps it to 0 and restores the normal color and label,
        // and that also ends the waiting thread's loop.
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
        } else if (id == R.id.sms_send) {
            // A nonzero counter means a code was sent less than 60 seconds ago, so the click does
            // nothing.
            if (timeCounter == 0) {
                sendVCode();
            }
        } else if (id == R.id.edit) {
            updatePassword();
        }
    }

    private void sendVCode() {
        String phone = etPhone.getText().toString().trim();
        if (!Utils.isPhone(phone)) {
            showToast("手机号不正确。");
            return;
        }

        SmsPresenter presenter = new SmsPresenter();
        presenter.sendVerifyCode(Sms.VerifyCodeType.USER_GET_PASSWORD, phone, new Listener.BaseListener<String, String>() {
            @Override
            public void onSuccess(String data) {
                timeCounter = 60;
                waitingVCode();
            }

            @Override
            public void onFail(String error) {
                runOnUiThread(() -> showToast(error));
            }
        });
    }

    private void waitingVCode() {
        new Thread(() -> {
            // The loop ends only once doHandler has decremented timeCounter to 0, so it sends
            // about one tick per remaining second.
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

    private void updatePassword() {
        String phone = etPhone.getText().toString().trim();
        String vcode = etCode.getText().toString().trim();
        String pwd1 = etPassword1.getText().toString().trim();
        String pwd2 = etPassword2.getText().toString().trim();

        if (!Utils.isPhone(phone)) {
            showToast("手机号码不正确");
            return;
        }

        if (!Utils.isVerifyCode(vcode)) {
            showToast("验证码不正确。");
            return;
        }

        // Both entries must match and be 8 to 30 characters long after trimming; for example, a
        // 7-character password is rejected before any request is sent.
        if (pwd1.length() < 8 || pwd1.length() > 30 || !pwd1.equals(pwd2)) {
            showToast("密码不正确");
            return;
        }

        AlertDialog loading = DialogUtils.showLoading(this);

        UserPresenter presenter = new UserPresenter();
        presenter.updatePassword(phone, pwd1, vcode, new Listener.BaseListener<Integer, String>() {
            @Override
            public void onSuccess(Integer result) {
                runOnUiThread(() -> {
                    loading.dismiss();
                    showToast("密码修改成功。");
                    finish();
                });
            }

            @Override
            public void onFail(String error) {
                runOnUiThread(() -> {
                    showToast(error);
                    loading.dismiss();
                });
            }
        });
    }

}

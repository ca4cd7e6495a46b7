/*
 * Changes the password of the logged-in user. The login phone taken from mLoginInfo is displayed,
 * and the toolbar save button validates the old and new passwords before sending them together
 * with the user id. A true result closes the screen, a false one keeps it open for another try,
 * and each callback dismisses the loading dialog on the UI thread.
 */
package cn.tormero.travel.activity.user;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.user.UserPresenter;
import cn.tormero.travel.utils.DialogUtils;

/**
 * 修改登录密码
 */
public class PasswordActivity extends BaseActivity {

    private TextView tvToolbarTitle, tvToolbarButton, tvLoginName;
    private EditText etPwdOld, etPwd1, etPwd2;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_password;
    }

    @Override
    protected void initView() {
        tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarButton = findViewById(R.id.toolbar_button);

        tvLoginName = findViewById(R.id.loginname);
        etPwdOld = findViewById(R.id.pwd_old);
        etPwd1 = findViewById(R.id.pwd1);
        etPwd2 = findViewById(R.id.pwd2);

        findViewById(R.id.back).setOnClickListener(this);
        tvToolbarButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvToolbarTitle.setText("设置密码");
        tvToolbarButton.setText("保存");

        // mLoginInfo must already hold the logged-in user; its phone is shown and its userId is
        // used later in save.
        tvLoginName.setText(mLoginInfo.phone);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.toolbar_button) {
            save();
        }
    }

    private void save() {
        String pwd_old = etPwdOld.getText().toString().trim();
        String pwd1 = etPwd1.getText().toString().trim();
        String pwd2 = etPwd2.getText().toString().trim();

        // Locally, the old password is only checked for emptiness; whether it is correct is
        // decided by updatePassword.
        if (TextUtils.isEmpty(pwd_old)) {

            showToast("原密码不正确。");
            return;
        }

        // The new password must be typed identically twice and be 8 to 30 characters long after
        // trimming.
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2) || !pwd1.equals(pwd2) || pwd1.length() < 8 || pwd1.length() > 30) {
            showToast("新密码设置不正确。");
            return;
        }

        AlertDialog loading = DialogUtils.showLoading(mContext);

        UserPresenter presenter = new UserPresenter();
        presenter.updatePassword(mLoginInfo.userId, pwd_old, pwd1, new Listener.BaseListener<Boolean, String>() {
            @Override
            public void onSuccess(Boolean success) {
                runOnUiThread(() -> {
                    // A false result keeps the screen open with a retry message instead of
                    // finishing.
                    if (success) {
                        showToast("密码修改成功，下次使用新密码登录。");
                        finish();
                    } else {
                        showToast("密码修改失败，请检查后重试。");
                    }
                    loading.dismiss();
                });
            }

            @Override
            public void onFail(String message) {
                runOnUiThread(() -> {
                    showToast(message);
                    loading.dismiss();
                });
            }
        });

    }

}

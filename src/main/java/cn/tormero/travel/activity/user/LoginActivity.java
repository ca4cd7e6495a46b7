/*
 * Signs a user in with phone and password, caches the returned UserInfo for the app, and then
 * closes the screen. The "remember" checkbox decides what happens to the user_remember
 * preferences: either the user id, phone, MD5 of the password and a timestamp are kept there, or
 * the file is cleared. The "from" intent extra chooses whether a RESULT_USER_LOGIN result is set
 * for the caller before finishing, and onComplete dismisses the loading dialog.
 */
package cn.tormero.travel.activity.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.activity.MainActivity;
import cn.tormero.travel.activity.scenic.CommentFragment;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.entity.user.UserInfo;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.user.UserPresenter;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.utils.Utils;

import java.util.Objects;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone, etPassword;
    private CheckBox cbRemember;

    /**
     * Created once in initData and reused for every login attempt.
     */
    private UserPresenter presenter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.reg).setOnClickListener(this);
        findViewById(R.id.getpassword).setOnClickListener(this);

        etPhone = findViewById(R.id.phone);
        etPassword = findViewById(R.id.password);
        cbRemember = findViewById(R.id.remember);
    }

    @Override
    protected void initData() {
        presenter = new UserPresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.login) {
            userLogin();
        } else if (id == R.id.reg) {
            // 手机号注册
            Intent intent = new Intent(this, RegActivity.class);
            startActivity(intent);
        } else if (id == R.id.getpassword) {
            // 找回密码
            Intent intent = new Intent(this, GetPasswordActivity.class);
            startActivity(intent);
        }
    }

    private void userLogin() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        AlertDialog dialog = DialogUtils.showLoading(this);

        presenter.getUserInfo(phone, password, new Listener.FullListener<UserInfo, String, String>() {
            @Override
            public void onSuccess(UserInfo userInfo) {

                // 设置应用缓存
                UserUtils.saveLoginInfo(mApp, userInfo);

                SharedPreferences preferences = getSharedPreferences("user_remember", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // Only an MD5 digest of the password is written here; the typed text itself is not
                // stored.
                if (cbRemember.isChecked()) {   // 保存登录信息

                    editor.putInt("userid", userInfo.userId);
                    editor.putString("name", userInfo.phone);

                    editor.putString("password", Utils.md5(password));

                    editor.putLong("time", Utils.getTimestamp());

                } else {
                    // When the box is unchecked, every key in user_remember is cleared, so any
                    // previously remembered login is dropped too.
                    editor.clear();
                }
                editor.apply();

                // 登录后跳转
                switch (Objects.requireNonNull(getIntent().getStringExtra("from"))) {
                    case "usercenter":
                        // 跳转到个人中心
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // Gives the calling screen the RESULT_USER_LOGIN code so it can react to
                        // the login; the intent carries no extras.
                        setResult(Constant.RESULT_USER_LOGIN, intent);
                        break;
                    case "scenicdetail":
                        finish();
                        break;
                    case "sceniccomment":
                    case "momentpost":
                        Intent commentIntent = new Intent(mContext, CommentFragment.class);
                        // Same result code as the user-center case, shared by the scenic-comment
                        // and moment-post callers.
                        setResult(Constant.RESULT_USER_LOGIN, commentIntent);
                        break;
                    default:
                        break;
                }
                // Every branch ends the activity; only the usercenter, sceniccomment and
                // momentpost cases leave a result.
                finish();
            }

            @Override
            public void onFail(String message) {
                runOnUiThread(() -> Utils.showToast(mContext, message));
            }

            @Override
            public void onComplete(String s) {
                // The loading dialog is dismissed only here, not in onSuccess or onFail.
                dialog.dismiss();
            }
        });
    }

}

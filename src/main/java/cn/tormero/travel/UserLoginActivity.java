/*
 * Signs a user in with phone and password, stores the result as app-wide login info and returns to
 * the screen that opened it. userLogin checks the input and then calls User.getUserInfo on
 * mThread's worker. A failed lookup posts SUCCESS_LOGIN with arg1 2 to doHandler, which shows an
 * error dialog. On success, the user fields are copied into a LoginInfo, saved with
 * mApp.setLoginInfo and reported according to the "from" extra. The same screen also opens
 * registration and password recovery.
 */
package cn.tormero.travel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.user.User;
import cn.tormero.travel.model.user.LoginInfo;
import cn.tormero.travel.model.user.UserInfo;
import cn.tormero.travel.scenic.CommentFragment;
import cn.tormero.travel.utils.DialogUtils;
import cn.tormero.travel.utils.Utils;
import cn.tormero.travel.view.MessageDialog;

import java.util.Objects;

/**
 * 登录页面
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int SUCCESS_LOGIN = 10001;	// 登录结果
    private EditText etPhone;
    private EditText etPassword;

    /**
     * One User instance is reused for every login attempt on this screen.
     */
    private User userAcer = new User();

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
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void doHandler(Message message) {
        switch (message.what) {
            case SUCCESS_LOGIN:
            {
                // Only arg1 2, which the worker sends when no user comes back, is handled here.
                switch (message.arg1) {
                    case 2:
                        MessageDialog.Builder builder = new MessageDialog.Builder(this);
                        builder.setTitle("登录提示")
                                .setMessage("帐号或密码错误")
                                .setConfirmButton("确定", (view) -> {})
                                .create()
                                .show();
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
            case R.id.login:
                userLogin();
                break;
            case R.id.reg:
            {
                Intent intent = new Intent(this, UserRegActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.getpassword: {
                Intent intent = new Intent(this, UserGetPasswordActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    // 登录
    private void userLogin() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        // The phone must pass Utils.isPhone and the trimmed password must be 8 to 32 characters,
        // so any password accepted by the reset screen (8 to 30) fits.
        if (!Utils.isPhone(phone) || password.length() < 8 || password.length() > 32) {
            showToast("帐号或密码不正确");
            return;
        }

        AlertDialog dialog = DialogUtils.showLoading(this);
        mThread.post(()->{

            // The lookup runs on the worker thread, and a null result means the phone and password
            // were not accepted.
            UserInfo userInfo = userAcer.getUserInfo(phone, password);
            dialog.dismiss();
            if (userInfo == null) {
                mThread.sendHandler(handler, SUCCESS_LOGIN, null, 2, 0);
            } else {
                // Only these five fields are carried from UserInfo into the stored login.
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.userId = userInfo.userId;
                loginInfo.phone = userInfo.phone;
                loginInfo.nickName = userInfo.nickName;
                loginInfo.head = userInfo.head;
                loginInfo.status = userInfo.status;
                mApp.setLoginInfo(loginInfo);

                // Callers must pass "from", because Objects.requireNonNull throws when it is
                // missing. "usercenter" and the two comment sources set RESULT_USER_LOGIN, which
                // is the only thing UserFragment checks. Other values set no result.
                String from = getIntent().getStringExtra("from");
                switch (Objects.requireNonNull(from)) {
                    case "momentpost":
                    case "sceniccomment": {
                        Intent intent = new Intent(mContext, CommentFragment.class);
                        setResult(Constant.RESULT_USER_LOGIN, intent);
                    }
                    break;
                    case "usercenter":
                    {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        setResult(Constant.RESULT_USER_LOGIN, intent);
                    }
                    break;
                    case "scenicdetail":
                    {
                        finish();
                    }
                    break;
                }
                // Reached after every "from" case, so a successful login always closes this
                // screen.
                finish();
            }
        });

    }
}

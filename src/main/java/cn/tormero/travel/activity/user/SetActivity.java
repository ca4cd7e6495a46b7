/*
 * Settings screen with a back button and an entry that opens PasswordActivity to change the login
 * password. The toolbar title is set in initData, and no handler messages are processed.
 */
package cn.tormero.travel.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;

/**
 * 系统设置
 */
public class SetActivity extends BaseActivity {

    private TextView tvToolbarTitle;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_set;
    }

    @Override
    protected void initView() {
        tvToolbarTitle = findViewById(R.id.toolbar_title);

        findViewById(R.id.back).setOnClickListener(this);

        findViewById(R.id.password).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvToolbarTitle.setText("设置");
    }

    /**
     * Empty override, since this screen sends no handler messages of its own.
     */
    @Override
    protected void doHandler(Message message) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.password) {   // 设置密码
            Intent intent = new Intent(mContext, PasswordActivity.class);
            startActivity(intent);
        }
    }
}

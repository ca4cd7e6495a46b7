/*
 * Fills the profile screen from the inherited mLoginInfo when initData runs, showing the head
 * picture, nick name and phone. The toolbar title is fixed text, and the back button just finishes
 * the screen without going through onBackPressed.
 */
package cn.tormero.travel.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 个人资料：当前登录用户的头像、昵称和手机号
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected int initLayoutId() {
        return R.layout.activity_user_profile;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.toolbar_title)).setText("个人资料");
        SimpleDraweeView head = findViewById(R.id.head);
        // TextUtils.isEmpty treats null and "" alike, so both show the bundled placeholder rather
        // than loading a URI.
        if (TextUtils.isEmpty(mLoginInfo.head)) {
            head.setImageResource(R.drawable.ic_user_head);
        } else {
            head.setImageURI(mLoginInfo.head);
        }
        ((TextView) findViewById(R.id.nick_name)).setText(mLoginInfo.nickName);
        ((TextView) findViewById(R.id.phone)).setText(mLoginInfo.phone);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}

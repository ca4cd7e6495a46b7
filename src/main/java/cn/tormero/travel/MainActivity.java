/*
 * Hosts the app's four main tabs in a ViewPager and keeps it in sync with a bottom RadioGroup; it
 * also handles the back-to-exit prompt and the post button. initFrame builds the fragments and
 * links two listeners: selecting a page checks the matching radio button, and checking a button
 * moves to its page. Every tab except scenery clears SearchQuery when checked, so filters written
 * just before a jump to page 1 survive that jump. Posting needs a login, which is checked against
 * mLoginInfo, re-read from mApp on each click.
 */
package cn.tormero.travel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.scenic.SearchQuery;
import cn.tormero.travel.tour.moment.PostActivity;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.view.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * The window, in milliseconds, in which a second back press closes the activity.
     */
    private static final int EXIT_TIME = 2000;
    private FixedViewPager viewPager;
    private RadioGroup navGroup;

    private long mBackPressed;

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last, only shows a toast and records
        // the time. A press within 2000 ms of it, e.g. at 1500 ms, performs the normal back
        // action.
        if (mBackPressed + EXIT_TIME > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            showToast("再按一次退出程序");
            mBackPressed = System.currentTimeMillis();
        }
    }

    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    protected void initView() {
        findViewById(R.id.nav_moment_post).setOnClickListener(this);
        viewPager = findViewById(R.id.main);
        navGroup = findViewById(R.id.nav_group);
        // setCanScroll(false) is called on the custom FixedViewPager; pages here are changed
        // through setCurrentItem calls.
        viewPager.setCanScroll(false);
    }

    protected void initData() {
        initFrame();
    }

    protected void doHandler(Message message) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_moment_post:
                // Login state is read fresh on each click rather than taken from the stored field.
                mLoginInfo = mApp.getLoginInfo();
                if (UserUtils.isLogin(mLoginInfo)) {
                    Intent intent = new Intent(mContext, PostActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    // A guest is sent to login with from=momentpost and a request code. A
                    // RESULT_USER_LOGIN result only refreshes mLoginInfo and does not open
                    // PostActivity.
                    intent.putExtra("from", "momentpost");
                    startActivityForResult(intent, Constant.REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constant.REQUEST_CODE && resultCode == Constant.RESULT_USER_LOGIN) {
            mLoginInfo = mApp.getLoginInfo();
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void initFrame() {
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(0, new DiscoveryFragment());
        fragments.add(1, new ScenicFragment());
        fragments.add(2, new TourFragment());
        fragments.add(3, new UserFragment());
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible fragment in the resumed
        // state. The fragments are created once and returned by index, so positions 0 to 3 must
        // match the cases in both listeners below.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public @NonNull
            Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the nav bar in step with page changes made in code, such as
                // DiscoveryFragment switching to page 1. A position outside 0..3 leaves the
                // buttons alone.
                RadioButton currentButton = null;
                switch (position) {
                    case 0:
                        currentButton = navGroup.findViewById(R.id.nav_discovery);
                        break;
                    case 1:
                        currentButton = navGroup.findViewById(R.id.nav_scenery);
                        break;
                    case 2:
                        currentButton = navGroup.findViewById(R.id.nav_moment);
                        break;
                    case 3:
                        currentButton = navGroup.findViewById(R.id.nav_user);
                        break;
                }
                if (currentButton != null) currentButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Checking nav_scenery moves to page 1 without resetting SearchQuery, so filters set just
        // before a switch to that page are kept; the other three tabs clear them.
        navGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.nav_discovery:
                    SearchQuery.reset();
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.nav_scenery:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.nav_moment:
                    SearchQuery.reset();
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.nav_user:
                    SearchQuery.reset();
                    viewPager.setCurrentItem(3);
                    break;
            }
        });
    }
}

/*
 * Hosts four tab fragments in a pager that can't be swiped and keeps the pager and the bottom
 * radio group in step: checking a button moves the pager, and selecting a page checks the matching
 * button. The post button outside the group opens the post screen, or the login screen when no
 * user is logged in. Both come back through onActivityResult, where a login refreshes the cached
 * login info and a new moment reloads the tour list and switches to its tab. initFrame uses
 * viewPager and navGroup, which initView assigns.
 */
package cn.tormero.travel.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.scenic.SearchQuery;
import cn.tormero.travel.activity.tour.moment.PostActivity;
import cn.tormero.travel.activity.user.LoginActivity;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.views.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private static final int EXIT_TIME = 2000;
    private FixedViewPager viewPager;
    /**
     * Time of the last back press that only showed the hint; it starts at 0, so the first press
     * always shows the toast.
     */
    private long mBackPressed;
    private RadioGroup navGroup;

    @Override
    public void onBackPressed() {
        // Example: a press at t=10000 stores that time; a press at 11500 gives 12000 > 11500 and
        // exits, while one at 12500 shows the toast again and restarts the window.
        if(mBackPressed + EXIT_TIME > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            showToast("再按一次退出程序");
            mBackPressed = System.currentTimeMillis();
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        findViewById(R.id.nav_moment_post).setOnClickListener(this);
        viewPager = findViewById(R.id.main);
        navGroup = findViewById(R.id.nav_group);
        // Swiping is off, so pages change only through the radio group.
        viewPager.setCanScroll(false);
    }

    @Override
    protected void initData() {
        initFrame();

    }

    @Override
    protected void doHandler(Message msg) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nav_moment_post){
            // Login info is read again on each click so that a login made since the last check is
            // seen.
            mLoginInfo = mApp.getLoginInfo();
            if (UserUtils.isLogin(mLoginInfo)){
                Intent intent = new Intent(mContext, PostActivity.class);
                startActivityForResult(intent, 10032);
            }else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("from","momentpost");
                // The result is matched against RESULT_USER_LOGIN, which only refreshes the login
                // info; the post screen is not opened afterwards.
                startActivityForResult(intent,Constant.REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE && resultCode == Constant.RESULT_USER_LOGIN){
            mLoginInfo = mApp.getLoginInfo();
        }
        // PostActivity returns 4 with the new moment: the tour tab loads again and shows it first.
        if (requestCode == 10032 && resultCode == 4) {
            // Only TourFragment instances the fragment manager currently holds are reloaded.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TourFragment) ((TourFragment) fragment).reloadList();
            }
            // Checking the button fires the group listener, which resets SearchQuery and moves the
            // pager to page 2; nothing fires if that button is already checked.
            navGroup.check(R.id.nav_moment);
        }
    }

    private void initFrame() {

        // 待切换的fragment
        final List<Fragment> fragments = new ArrayList<>();
        // List index is the page position and must match the switch in onPageSelected and the ids
        // in the group listener.
        fragments.add(0, new DiscoveryFragment());
        fragments.add(1, new ScenicFragment());
        fragments.add(2, new TourFragment());
        fragments.add(3, new UserFragment());

        // With this behaviour only the shown page is resumed, so a fragment's onResume runs each
        // time its tab becomes current.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) {
                // Returns the instance built above; the adapter calls getItem only when the
                // manager has no fragment for that position yet.
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        // 设置ViewPager和RadioGroup的关联
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A position outside 0–3 leaves curButton null, and nothing is checked.
                RadioButton curButton = null;
                switch (position) {
                    case 0:
                        curButton = navGroup.findViewById(R.id.nav_discovery);
                        break;
                    case 1:
                        curButton = navGroup.findViewById(R.id.nav_scenery);
                        break;
                    case 2:
                        curButton = navGroup.findViewById(R.id.nav_moment);
                        break;
                    case 3:
                        curButton = navGroup.findViewById(R.id.nav_user);
                        break;
                }

                // Checking the button fires the group listener, which sets the pager to the page
                // it is already on.
                if (curButton != null)
                    curButton.setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Switching to any tab but scenery clears the shared query; going to scenery keeps it, so
        // filters already in SearchQuery reach ScenicFragment.
        navGroup.setOnCheckedChangeListener((radioGroup, btnId) -> {
            if (btnId == R.id.nav_discovery){
                SearchQuery.reset();
                viewPager.setCurrentItem(0);
            }else if (btnId == R.id.nav_scenery){
                viewPager.setCurrentItem(1);
            }else if (btnId == R.id.nav_moment){
                SearchQuery.reset();
                viewPager.setCurrentItem(2);
            }else if (btnId == R.id.nav_user){
                SearchQuery.reset();
                viewPager.setCurrentItem(3);
            }
        });
    }

}

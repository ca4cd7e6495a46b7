/*
 * Hosts a two-page feedback screen: a tab strip over a ViewPager that holds a post page and a list
 * page, under one shared toolbar. The feedback type and summary come from the launching Intent and
 * are kept in public fields, which the post page reads when it submits. The toolbar button is
 * public so the post page can attach its submit action. Switching pages shows that button on the
 * post page and hides it on the list page.
 */
package cn.tormero.travel.activity.service;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.enums.Feedback;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    /**
     * Filled from the Intent's type extra; a missing or zero extra becomes Feedback.Type.Suggest.
     */
    public int type;
    /**
     * After initData this is never null: a missing or empty extra becomes an empty string.
     */
    public String summary;

    private TextView tvToolbarTitle;
    /**
     * Public so FeedbackPostFragment can set its click listener to submit the form.
     */
    public TextView tvToolbarButton;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void doHandler(Message msg) {

    }

    @Override
    protected int initLayoutId() {
        return R.layout.activity_service_feedback;
    }

    @Override
    protected void initView() {

        tvToolbarTitle = findViewById(R.id.toolbar_title);
        tvToolbarButton = findViewById(R.id.toolbar_button);

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab);

        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initData() {

        tvToolbarTitle.setText("帮助与反馈");
        tvToolbarButton.setText("提交");

        String[] titles = new String[]{"提交留言", "我的留言"};
        // Both fragments are built once and getItem returns these same instances; the titles array
        // must stay in the same order as this list.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FeedbackPostFragment());
        fragments.add(new FeedbackListFragment());

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches the resumed
        // state.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Position 0 is the post page, the only page the submit button acts for.
                if (position == 0) {
                    tvToolbarButton.setVisibility(View.VISIBLE);
                } else {
                    tvToolbarButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        summary = intent.getStringExtra("summary");

        if (type == 0) {
            type = Feedback.Type.Suggest;
        }

        if (TextUtils.isEmpty(summary)) {
            summary = "";
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.back) {
            finish();
        }
    }
}

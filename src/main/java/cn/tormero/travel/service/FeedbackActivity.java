/*
 * Hosts the help-and-feedback screen as a tab strip over a two-page pager, with the submit form on
 * the first page and the user's past messages on the second. The toolbar submit button is visible
 * only while the form page is selected. The launching intent supplies a feedback type and summary.
 * These are kept in public fields that the form fragment reads, together with the toolbar button,
 * when it posts.
 */
package cn.tormero.travel.service;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.R;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.enums.Feedback;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity {

    private TextView tvToolbarTitle;
    /**
     * Public so the form fragment can attach its submit handler to it; this activity only toggles
     * its visibility.
     */
    public TextView tvToolbarButton;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Feedback type from the intent extra "type"; an absent or zero extra becomes
     * Feedback.Type.Suggest.
     */
    public int type;
    public String summary;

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

        String[] titles = {"提交留言", "我的留言"};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FeedbackPostFragment());
        fragments.add(new FeedbackListFragment());

        // Both fragments are created once here and served by index, so the titles array must stay
        // in the same order as the fragments list for each tab to get its matching label.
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
                // Page 0 is the form, so only it shows the submit button; the list page hides it
                // with GONE.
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
        // getIntExtra returns the default 0 when the extra is missing, so 0 here means no type was
        // supplied.
        if (type == 0) {
            type = Feedback.Type.Suggest;
        }
        // Normalises a missing or empty summary to an empty string, so the posted record never
        // carries null for it.
        if (TextUtils.isEmpty(summary))
            summary = "";
    }

    @Override
    protected void doHandler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {
            finish();
        }
    }
}

/*
 * Shows one scenic spot, chosen by an id taken from the launching intent. initData starts three
 * loads: the spot's info, its active content items, and up to 100 files with status 1. For a
 * logged-in user it also checks whether the spot is already liked. Each load stores its result in
 * a public field and removes its own key from the waiting queue registered at the start. The
 * tabbed pager is built in onLoadingComplete. The feedback and like actions need a login and open
 * the login screen otherwise.
 */
package cn.tormero.travel.activity.scenic;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.activity.service.FeedbackActivity;
import cn.tormero.travel.activity.user.LoginActivity;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.scenic.ContentInfo;
import cn.tormero.travel.entity.scenic.ContentQuery;
import cn.tormero.travel.entity.scenic.FileInfo;
import cn.tormero.travel.entity.scenic.FileQuery;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.enums.Feedback;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.counter.CounterPresenter;
import cn.tormero.travel.presenter.scenic.ContentPresenter;
import cn.tormero.travel.presenter.scenic.FilePresenter;
import cn.tormero.travel.presenter.scenic.LikePresenter;
import cn.tormero.travel.presenter.scenic.ScenicPresenter;
import cn.tormero.travel.utils.UserUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {

    /**
     * Waiting-queue keys, one for each load started in initData; each key is removed only by the
     * callback of its own load.
     */
    private final static int LOAD_SCENIC = 1001;
    private final static int LOAD_CONTENT = 1002;
    private final static int LOAD_FILE = 1003;

    /**
     * Read from the "scenicid" extra; a missing extra defaults to 0, and any value below 1 makes
     * initData show an error toast and call finish.
     */
    public int scenicId;
    /**
     * Public so the tab fragments can read what was loaded; each stays null until its load
     * returns, and a failed content or file load leaves an empty list.
     */
    public ScenicInfo scenicInfo = null;
    public List<FileInfo> files = null;
    public List<ContentInfo> contents = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SimpleDraweeView imgCover;
    private Toolbar toolBar;
    private ImageView ivLike;
    private TextView tvLikeTotal;

    /**
     * Presenters run the loads and report through listeners; the callbacks that touch views wrap
     * that work in runOnUiThread.
     */
    private final ScenicPresenter scenicPresenter = new ScenicPresenter();
    private final ContentPresenter contentPresenter = new ContentPresenter();
    private final FilePresenter filePresenter = new FilePresenter();
    private final LikePresenter likePresenter = new LikePresenter();
    private final CounterPresenter counterPresenter = new CounterPresenter();

    @Override
    protected int initLayoutId() {
        return R.layout.activity_scenic_detail;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.back) {
            finish();
        } else if (id == R.id.finderror) {
            // Login state is re-read from the application at tap time, so a login completed after
            // this screen opened is seen here.
            mLoginInfo = mApp.getLoginInfo();
            if (!UserUtils.isLogin(mLoginInfo)) {
                userLogin();
            } else if (scenicInfo != null) {
                // Before the spot's info has loaded there is no name to report on yet.
                Intent intent = new Intent(mContext, FeedbackActivity.class);
                intent.putExtra("type", Feedback.Type.Scenic);
                intent.putExtra("summary", scenicInfo.name);
                startActivity(intent);
            }
        } else if (id == R.id.like) {
            setLike();
        }

    }

    @Override
    protected void initView() {

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab);
        imgCover = findViewById(R.id.cover);
        toolBar = findViewById(R.id.toolbar);
        ivLike = findViewById(R.id.like);
        tvLikeTotal = findViewById(R.id.like_total);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.finderror).setOnClickListener(this);
        ivLike.setOnClickListener(this);

        CollapsingToolbarLayout collapsingToolBar = findViewById(R.id.collapsingtoolbar);
        collapsingToolBar.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.c_black));
        collapsingToolBar.setExpandedTitleColor(ContextCompat.getColor(this, R.color.c_white));
    }

    @Override
    protected void initData() {

        // All three keys are added before any load starts, so no callback can remove a key that
        // has not been added yet.
        addWaitingQueue(LOAD_SCENIC, LOAD_CONTENT, LOAD_FILE);

        scenicId = getIntent().getIntExtra("scenicid", 0);
        if (scenicId < 1) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Loads the spot's header; on failure the screen closes instead of waiting.
        showScenicInfo();

        ContentQuery contentQuery = new ContentQuery();
        contentQuery.scenicId = scenicId;
        // Only content rows with active set to 1 are requested.
        contentQuery.active = 1;
        contentPresenter.getList(
                contentQuery,
                new Listener.BaseListener<List<ContentInfo>, String>() {
                    @Override
                    public void onSuccess(List<ContentInfo> data) {
                        contents = data;
                        removeWaitingQueue(LOAD_CONTENT);
                    }

                    @Override
                    public void onFail(String error) {
                        // A failed load still clears its key, with an empty list so the pager is
                        // not held up and readers see no items rather than null.
                        contents = new ArrayList<>();
                        removeWaitingQueue(LOAD_CONTENT);
                    }
                }
        );

        QueryInfo<FileQuery> fileQuery = new QueryInfo<>();
        // A single page of at most 100 files is requested; any files past that are not fetched.
        fileQuery.size = 100;
        fileQuery.page = 1;
        fileQuery.Query = new FileQuery();
        // The query takes ids as a string, so the single id is converted, e.g. 12 becomes "12".
        fileQuery.Query.scenicIds = scenicId + "";
        fileQuery.Query.status = 1;
        filePresenter.getList(
                fileQuery,
                new Listener.BaseListener<List<FileInfo>, String>() {
                    @Override
                    public void onSuccess(List<FileInfo> data) {
                        files = data;
                        removeWaitingQueue(LOAD_FILE);
                    }

                    @Override
                    public void onFail(String error) {
                        files = new ArrayList<>();
                        removeWaitingQueue(LOAD_FILE);
                    }
                }
        );

        // Uses the login info BaseActivity already holds; if the check fails, the heart keeps its
        // default tint.
        if (UserUtils.isLogin(mLoginInfo)) {
            likePresenter.isLiked(mLoginInfo.userId, scenicId, new Listener.BaseListener<Boolean, String>() {
                @Override
                public void onSuccess(Boolean data) {
                    runOnUiThread(() -> setLiked(data));
                }

                @Override
                public void onFail(String error) {
                }
            });
        }
    }

    @Override
    protected void onLoadingComplete() {
        super.onLoadingComplete();
        // The pager, and with it the fragments that read scenicInfo, contents and files, is
        // created here rather than in initView.
        initViewPaper();
    }

    private void initViewPaper() {

        // Titles are matched to fragments by index, so both lists must keep the same order and
        // length.
        String[] titles = new String[]{"概况", "看点", "相册", "点评"};
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BasicFragment());
        fragments.add(new SpotFragment());
        fragments.add(new PictureFragment());
        fragments.add(new CommentFragment());

        // With this behaviour only the page on screen is resumed; the other pages stop at started.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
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

    }

    private void showScenicInfo() {

        scenicPresenter.getScenicInfo(
                scenicId,
                new Listener.BaseListener<ScenicInfo, String>() {
                    @Override
                    public void onSuccess(ScenicInfo info) {
                        scenicInfo = info;
                        runOnUiThread(() -> {
                            // The level is appended as an A rating: a spot named "Lake" with
                            // certLevel 5 is titled "Lake(5A)"; a level of 0 leaves the bare name.
                            String title = scenicInfo.name;
                            if (scenicInfo.certLevel > 0) {
                                title += "(" + scenicInfo.certLevel + "A)";
                            }
                            toolBar.setTitle(title);
                            imgCover.setImageURI(scenicInfo.cover);
                            // A count of 0 leaves the label empty, which setLike later reads back
                            // as 0.
                            if (scenicInfo.likeTotal > 0) {
                                tvLikeTotal.setText(String.valueOf(scenicInfo.likeTotal));
                            }
                            // Runs once for each successful info load, with the id from the
                            // returned info rather than the one from the intent.
                            counterPresenter.counter(mContext, "", scenicInfo.scenicId);
                            // 加载完毕
                            removeWaitingQueue(LOAD_SCENIC);
                        });
                    }

                    @Override
                    public void onFail(String error) {
                        // A failed info load closes the screen; on this path LOAD_SCENIC is not
                        // removed.
                        runOnUiThread(() -> {
                            showToast("景区信息错误。");
                            finish();
                        });
                    }
                }
        );
    }

    /**
     * The new total comes from the label, not from scenicInfo: label "3" with num 1 shows "4", and
     * label "1" with num -1 gives 0, which empties the label. A num of 1 tints the heart as liked;
     * any other value tints it as unliked.
     */
    private void setLike() {
        mLoginInfo = mApp.getLoginInfo();
        if (!UserUtils.isLogin(mLoginInfo)) {
            userLogin();
        } else {
            likePresenter.setLike(mLoginInfo.userId, scenicId, new Listener.BaseListener<Integer, String>() {
                @Override
                public void onSuccess(Integer num) {
                    runOnUiThread(() -> {
                        int total = 0;
                        String strTotal = tvLikeTotal.getText().toString();
                        // An empty label counts as 0; parseInt needs the label to hold only
                        // digits, which is all this class ever writes there.
                        if (!strTotal.equals("")) {
                            total = Integer.parseInt(strTotal);
                        }
                        total += num;
                        if (total < 1) {
                            tvLikeTotal.setText("");
                        } else {
                            tvLikeTotal.setText(String.valueOf(total));
                        }
                        setLiked(num == 1);
                    });
                }

                @Override
                public void onFail(String error) {

                }
            });
        }
    }

    /**
     * Changes only the tint: c_like when liked, c_white otherwise.
     */
    private void setLiked(boolean like) {
        if (like) {
            ivLike.setColorFilter(ContextCompat.getColor(mContext, R.color.c_like));
        } else {
            ivLike.setColorFilter(ContextCompat.getColor(mContext, R.color.c_white));
        }
    }

    private void userLogin() {

        Intent intent = new Intent(mContext, LoginActivity.class);
        // Tells the login screen which screen sent the user.
        intent.putExtra("from", "scenicdetail");
        startActivity(intent);
    }

}

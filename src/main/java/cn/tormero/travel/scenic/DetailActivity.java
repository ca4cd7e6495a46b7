/*
 * Shows one scenic area identified by the "scenicid" intent extra. Background tasks posted to
 * mThread load the area, its content sections queried with active = 1, its files and, for a
 * logged-in user, whether it is liked; each sends its result to doHandler under its own message
 * code. The area, contents and files are kept in public fields, and PictureFragment reads files
 * from there. The three loading tasks are registered with addWaitingQueue and each removes its
 * code when done, while the tab pager is built from onLoadingComplete. Back, feedback (finderror)
 * and like clicks go through onClick; the last two require a login.
 */
package cn.tormero.travel.scenic;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.R;
import cn.tormero.travel.UserLoginActivity;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.db.Counter;
import cn.tormero.travel.db.scenic.Content;
import cn.tormero.travel.db.scenic.File;
import cn.tormero.travel.db.scenic.Like;
import cn.tormero.travel.db.scenic.Scenic;
import cn.tormero.travel.enums.Feedback;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.scenic.ContentInfo;
import cn.tormero.travel.model.scenic.ContentQuery;
import cn.tormero.travel.model.scenic.FileInfo;
import cn.tormero.travel.model.scenic.FileQuery;
import cn.tormero.travel.model.scenic.ScenicInfo;
import cn.tormero.travel.service.FeedbackActivity;
import cn.tormero.travel.utils.UserUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 风景区详情页
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for doHandler, one per background result; the first three are also the
     * waiting-queue keys registered in initData.
     */
    private static final int SUCCESS_SCENIC = 10001;
    private static final int SUCCESS_SCENIC_CONTENT = 10002;
    private static final int SUCCESS_SCENIC_FILE = 10003;
    private static final int SUCCESS_SCENIC_SET_LIKE = 10004;
    private static final int SUCCESS_SCENIC_GET_LIKED = 10005;

    public int scenicId;
    /**
     * Shared by the like query in initData and the toggle in setLike, both of which run on
     * mThread.
     */
    private Like likeAcer = new Like();

    public ScenicInfo scenicInfo = null;
    public List<FileInfo> files = null;
    public List<ContentInfo> contents = null;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private SimpleDraweeView imgCover;
    private Toolbar toolBar;
    private ImageView ivLike;
    private TextView tvLikeTotal;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_scenic_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.finderror:
                // Login info is re-read from the application so that a login made after this
                // screen opened is seen; the feedback page needs scenicInfo to be loaded already.
                mLoginInfo = mApp.getLoginInfo();
                if (!UserUtils.isLogin(mLoginInfo)) {
                    userLogin();
                } else {
                    Intent intent = new Intent(mContext, FeedbackActivity.class);
                    intent.putExtra("type", Feedback.Type.Scenic);
                    intent.putExtra("summary", scenicInfo.name);
                    startActivity(intent);
                }
                break;
            case R.id.like:
                setLike();
                break;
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

        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.collapsingtoolbar);
        toolbarLayout.setCollapsedTitleTextColor(ContextCompat.getColor(this, R.color.c_black));
        toolbarLayout.setExpandedTitleColor(ContextCompat.getColor(this, R.color.c_white));
    }

    @Override
    protected void initData() {
        scenicId = getIntent().getIntExtra("scenicid", 0);
        if (scenicId < 1) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Each of these three tasks calls removeWaitingQueue after it finishes, whether or not it
        // sent any data.
        addWaitingQueue(SUCCESS_SCENIC, SUCCESS_SCENIC_CONTENT, SUCCESS_SCENIC_FILE);
        mThread.post(() -> {
            Scenic scenic = new Scenic();
            ScenicInfo info = scenic.getScenicInfo(scenicId);
            // Sent even when info is null; doHandler then reports that the area does not exist and
            // closes the screen.
            mThread.sendHandler(handler, SUCCESS_SCENIC, info, 0, 0);
            removeWaitingQueue(SUCCESS_SCENIC);
        });
        mThread.post(() -> {
            Content content = new Content();
            ContentQuery query = new ContentQuery();
            query.scenicId = scenicId;
            query.active = 1;
            ListInfo<ContentInfo> list = content.getList(query);
            // Only a non-empty list is delivered, so with no sections contents stays null.
            if (list != null && list.data.size() > 0) {
                mThread.sendHandler(handler, SUCCESS_SCENIC_CONTENT, list.data, 0, 0);
            }
            removeWaitingQueue(SUCCESS_SCENIC_CONTENT);
        });
        if (files == null) {
            mThread.post(() -> {
                File file = new File();
                FileQuery query = new FileQuery();
                query.scenicIds = "" + scenicId;
                query.status = 1;

                ListInfo<FileInfo> list = file.getList(query, 100, 1);
                if (list != null && list.data.size() > 0) {
                    mThread.sendHandler(handler, SUCCESS_SCENIC_FILE, list.data, 0, 0);
                }
                removeWaitingQueue(SUCCESS_SCENIC_FILE);
            });
        }
        // Uses the login info already held; arg1 carries the answer as 1 for liked and 2 for not
        // liked.
        if (UserUtils.isLogin(mLoginInfo)) {
            mThread.post(() -> {
                boolean isLiked = likeAcer.isLiked(mLoginInfo.userId, scenicId);
                mThread.sendHandler(handler, SUCCESS_SCENIC_GET_LIKED, null, isLiked ? 1 : 2, 0);
            });
        }
    }

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_SCENIC: {
                if (msg.obj == null) {
                    showToast("无此景区信息");
                    finish();
                    return;
                }
                scenicInfo = (ScenicInfo) msg.obj;
                showScenicInfo();
                // Once the area has loaded, a visit is counted with its name and id, off the UI
                // thread.
                mThread.post(() -> {
                    Counter counter = new Counter();
                    counter.counter(mContext, scenicInfo.name, scenicInfo.scenicId);
                });
                break;
            }
            case SUCCESS_SCENIC_CONTENT: {
                if (msg.obj == null) {
                    contents = new ArrayList<>();
                } else {
                    contents = (List<ContentInfo>) msg.obj;
                }
                break;
            }
            case SUCCESS_SCENIC_FILE: {
                if (msg.obj == null) files = new ArrayList<>();
                else files = (List<FileInfo>) msg.obj;
                break;
            }
            case SUCCESS_SCENIC_SET_LIKE: {
                // arg1 is +1 or -1 from setLike and adjusts the shown total: "5" with -1 becomes
                // 4, while "1" with -1 reaches 0 and the label is cleared, since an empty label
                // stands for zero.
                int tmpLike = msg.arg1;
                String strTotal = tvLikeTotal.getText().toString();
                int totalCount = 0;
                if (!strTotal.equals("")) totalCount = Integer.parseInt(strTotal);
                totalCount += tmpLike;
                if (totalCount < 1) {
                    tvLikeTotal.setText("");
                } else {
                    tvLikeTotal.setText(String.valueOf(totalCount));
                }
                // Only a result of 1 paints the icon as liked.
                setLiked(tmpLike == 1);
                break;
            }
            case SUCCESS_SCENIC_GET_LIKED: {
                setLiked(msg.arg1 == 1);
                break;
            }
        }
    }

    @Override
    protected void onLoadingComplete() {
        super.onLoadingComplete();
        initViewPaper();
    }

    private void initViewPaper() {
        // Titles are matched to the fragments by index, so the two must keep the same order and
        // length.
        final String[] TITLE = {"概况", "看点", "相册", "点评"};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BasicFragment());
        fragments.add(new SpotFragment());
        fragments.add(new PictureFragment());
        fragments.add(new CommentFragment());

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is moved to the resumed
        // state; the others stay started.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLE[position];
            }
        };

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void showScenicInfo() {
        String title = scenicInfo.name;
        if (scenicInfo.certLevel > 0) {
            // certLevel is cast to int before display, so a level of 4.0 shows as "name(4A)"; zero
            // or less adds nothing.
            title += "(" + (int) scenicInfo.certLevel + "A)";
        }
        toolBar.setTitle(title);
        imgCover.setImageURI(scenicInfo.cover);
        // A total of zero leaves the label empty, matching how doHandler treats an empty label as
        // 0.
        if (scenicInfo.likeTotal > 0) {
            tvLikeTotal.setText(Integer.toString(scenicInfo.likeTotal));
        }
    }

    private void setLike() {
        mLoginInfo = mApp.getLoginInfo();
        if (!UserUtils.isLogin(mLoginInfo)) {
            userLogin();
        } else {
            mThread.post(() -> {
                int result = likeAcer.setLike(mLoginInfo.userId, scenicId);
                // Only results 1 and -1 reach doHandler, where they are added to the shown total;
                // any other result changes nothing on screen.
                if (result == 1 || result == -1) {
                    mThread.sendHandler(handler, SUCCESS_SCENIC_SET_LIKE, null, result, 0);
                }
            });
        }
    }

    /**
     * Tints the like icon with c_like when liked and c_white otherwise.
     */
    private void setLiked(boolean isLiked) {
        if (isLiked) {
            ivLike.setColorFilter(getResources().getColor(R.color.c_like));
        } else {
            ivLike.setColorFilter(getResources().getColor(R.color.c_white));
        }
    }

    private void userLogin() {
        Intent intent = new Intent(mContext, UserLoginActivity.class);
        // Marks the login request as coming from this screen through the "from" extra.
        intent.putExtra("from", "scenicdetail");
        startActivity(intent);
    }

}

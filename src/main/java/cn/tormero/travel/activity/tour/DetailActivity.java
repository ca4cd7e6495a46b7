/*
 * Shows one travel post passed in the intent as a ContentInfo: author, tag, title, text, location,
 * a picture carousel and a two-column grid of scenic spots. initView finds the views and builds
 * the scenic adapter. initData then reads the intent, fills those views, builds the carousel and
 * starts the scenic request, so it depends on initView having run first. Tapping a picture opens
 * PictureActivity and tapping the location opens LocationActivity. The more button opens a drawer
 * whose report and delete actions call ContentPresenter and finish with result code 5, carrying
 * the content id and the action taken.
 */
package cn.tormero.travel.activity.tour;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.activity.map.LocationActivity;
import cn.tormero.travel.activity.normal.PictureActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.entity.PictureInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.banner.BannerImageInfo;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.entity.scenic.ScenicQuery;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.scenic.ScenicPresenter;
import cn.tormero.travel.presenter.tour.ContentPresenter;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.views.DrawerDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {
    private SimpleDraweeView sdvUserHead;
    private TextView tvUserNickName;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvPictureNum;
    private LinearLayout llPictures;
    private TextView tvPosition;
    private LinearLayout llPositionBox;
    private TextView tvTag;
    private LinearLayout llTagBox;
    private RecyclerAdapter<ScenicInfo> scenicAdapter;
    private final ContentPresenter contentPresenter = new ContentPresenter();
    /**
     * Key added to the waiting queue in initData and removed when the scenic request either
     * succeeds or fails.
     */
    private static final int SUCCESS_SCENIC = 10003;

    /**
     * Set only in initData, and every click handler reads it; this works because initData finishes
     * the activity when it is null.
     */
    ContentInfo contentInfo;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_tour_detail;
    }

    @Override
    protected void initView() {
        ImageView ivMore = findViewById(R.id.more);
        llPictures = findViewById(R.id.pictures);
        sdvUserHead = findViewById(R.id.user_head);
        tvUserNickName = findViewById(R.id.user_nickname);
        tvTitle = findViewById(R.id.title);
        tvContent = findViewById(R.id.content);
        tvPictureNum = findViewById(R.id.picture_num);
        tvPosition = findViewById(R.id.position);
        tvTag = findViewById(R.id.tag);
        llTagBox = findViewById(R.id.tag_box);
        llPositionBox = findViewById(R.id.position_box);
        RecyclerView rv_scenic_list = findViewById(R.id.scenic_list);
        findViewById(R.id.back).setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tvPosition.setOnClickListener(this);

        // Starts with no data; showScenic fills it once the request returns.
        scenicAdapter = new RecyclerAdapter<ScenicInfo>(mContext, null, R.layout.item_tour_scenic) {
            @Override
            public void bindView(RecyclerViewHolder holder, ScenicInfo scenicInfo) {
                holder.setImageURI(R.id.picture, scenicInfo.cover);
                holder.setText(R.id.title, scenicInfo.name);
                // The comma-separated tag names become separate labels, so "a,b" shows two labels.
                holder.setLabelTexts(R.id.tag, scenicInfo.tagNames.split(","));
                holder.setOnClickListener(R.id.scenic_box, v -> {
                    Intent intent = new Intent(DetailActivity.this.mContext,
                            cn.tormero.travel.activity.scenic.DetailActivity.class);
                    intent.putExtra("scenicid", scenicInfo.scenicId);
                    startActivity(intent);
                    // Finishing here replaces this post with the scenic detail screen, so going
                    // back from it skips this post.
                    finish();
                });
            }
        };
        // Two columns, so the six items requested in showScenic fill three rows.
        rv_scenic_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_scenic_list.setAdapter(scenicAdapter);
    }

    @Override
    protected void initData() {
        contentInfo = getIntent().getParcelableExtra("data");
        // The return is needed because finish does not stop this method; without it every field
        // below would be read from null.
        if (contentInfo == null) {
            finish();
            return;
        }
        // Queued before the request starts, so the entry exists before either callback can remove
        // it.
        addWaitingQueue(SUCCESS_SCENIC);
        if (!TextUtils.isEmpty(contentInfo.userHead)) {
            sdvUserHead.setImageURI(contentInfo.userHead);
        }
        tvUserNickName.setText(contentInfo.userNickName);
        // Tag ids below 1 hide the whole tag row instead of showing an empty tag.
        if (contentInfo.tagId < 1) {
            llTagBox.setVisibility(View.GONE);
        } else {
            tvTag.setText(contentInfo.tagName);
        }
        if (TextUtils.isEmpty(contentInfo.title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(contentInfo.title);
        }
        tvContent.setText(contentInfo.content);

        // If either coordinate is exactly 0, the position row is hidden, and with it the only view
        // that reaches the LocationActivity branch in onClick.
        if (contentInfo.latitude == 0 || contentInfo.longitude == 0) {
            llPositionBox.setVisibility(View.GONE);
        } else {
            tvPosition.setText(contentInfo.location);
        }

        // Each file URL becomes a banner item with an empty link and note, in the same order that
        // showPictures later uses for the viewer list.
        List<BannerImageInfo> bannerImages = new ArrayList<>();
        for (String image : contentInfo.files) {
            BannerImageInfo imageInfo = new BannerImageInfo();
            imageInfo.imageUrl = image;
            imageInfo.url = "";
            imageInfo.note = "";
            bannerImages.add(imageInfo);
        }
        BannerHelper helper = new BannerHelper();
        Banner banner = helper.showCycle(mContext, llPictures, bannerImages, true, true);
        // A null banner leaves the counter text untouched and attaches no listeners.
        if (banner != null) {
            tvPictureNum.setText("1/" + bannerImages.size());
            banner.setOnBannerListener((data, position) -> showPictures(position));
            ViewPager2 viewPager2 = banner.getViewPager2();
            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Only positions 1 through the image count update the counter; with 3 images,
                    // position 2 shows "2/3", while positions 0 and 4 are ignored.
                    if (position > 0 && position <= bannerImages.size()) {
                        tvPictureNum.setText(position + "/" + bannerImages.size());
                    }
                }
            });
        }
        showScenic();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.more) {
            // A new drawer is built on every tap, and its actions are wired after it is shown.
            DrawerDialog drawer = new DrawerDialog(R.layout.drawer_tour);
            drawer.show(getSupportFragmentManager());
            setDrawerEvent(drawer);
        } else if (id == R.id.position) {
            Intent intent = new Intent(mContext, LocationActivity.class);
            intent.putExtra("title", contentInfo.location);
            intent.putExtra("latitude", contentInfo.latitude);
            intent.putExtra("longitude", contentInfo.longitude);
            startActivity(intent);
        }
    }

    private void showScenic() {
        QueryInfo<ScenicQuery> query = new QueryInfo<>();
        // Requests the first page of six active scenic spots whose display type is tour.
        query.size = 6;
        query.page = 1;
        query.Query = new ScenicQuery();
        query.Query.active = 1;
        query.Query.displayType = "tour";
        ScenicPresenter presenter = new ScenicPresenter();
        presenter.getList(query, new Listener.BaseListener<List<ScenicInfo>, String>() {
            @Override
            public void onSuccess(List<ScenicInfo> data) {
                removeWaitingQueue(SUCCESS_SCENIC);
                // The adapter update is posted to the UI thread, and the queue entry is removed
                // first on both success and failure.
                runOnUiThread(() -> scenicAdapter.setData(data));
            }

            @Override
            public void onFail(String error) {
                removeWaitingQueue(SUCCESS_SCENIC);
            }
        });
    }

    private void setDrawerEvent(DrawerDialog drawer) {
        drawer.setClickListener(R.id.report, v -> {
            // Status 2 only shows a toast and sends no report.
            if (contentInfo.status == 2) {
                showToast("此文已审核过，感谢您的支持。");
            } else {
                contentPresenter.report(mLoginInfo.userId, contentInfo.contentId, new Listener.CompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Boolean complete) {
                        runOnUiThread(() -> {
                            showToast("感谢您的反馈，待审核前将无法显示。");
                            Intent intent = new Intent();
                            intent.putExtra("contentid", contentInfo.contentId);
                            intent.putExtra("action", "report");
                            // Result code 5 carries the content id and the action "report", the
                            // same shape the delete branch returns with "delete".
                            setResult(5, intent);
                            finish();
                        });
                    }
                });
            }
        });
        // Only the author may delete the content
        if (!UserUtils.isLogin(mLoginInfo) || mLoginInfo.userId != contentInfo.userId) {
            drawer.setVisibility(R.id.delete, View.GONE);
        } else {
            drawer.setClickListener(R.id.delete, v -> contentPresenter.delete(mLoginInfo.userId, contentInfo.contentId, new Listener.CompleteListener<Boolean>() {
                @Override
                public void onComplete(Boolean complete) {
                    runOnUiThread(() -> {
                        showToast("内容已被删除。");
                        Intent intent = new Intent();
                        intent.putExtra("contentid", contentInfo.contentId);
                        intent.putExtra("action", "delete");
                        setResult(5, intent);
                        finish();
                    });
                }
            }));
        }
    }

    /**
     * Rebuilds the picture list from contentInfo.files on each tap and opens the viewer at the
     * tapped banner position.
     */
    private void showPictures(int position) {
        ArrayList<PictureInfo> pictures = new ArrayList<>();
        PictureInfo pictureInfo;
        for (String picture : contentInfo.files) {
            pictureInfo = new PictureInfo();
            pictureInfo.uri = picture;
            pictureInfo.note = "";
            pictures.add(pictureInfo);
        }
        Intent intent = new Intent(mContext, PictureActivity.class);
        intent.putParcelableArrayListExtra("pictures", pictures);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}

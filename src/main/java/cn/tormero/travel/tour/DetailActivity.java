/*
 * Shows one travel post passed in the intent, with its author, optional tag, title, text, optional
 * map location and image carousel. Below it is a two-column grid of recommended scenic spots
 * loaded in the background. A drawer menu lets any viewer report the post and lets its author
 * delete it. Both actions run on mThread and, on success, return a result intent to the caller and
 * close the screen. Background work reports back through handler message codes, which doHandler
 * turns into UI changes or results.
 */
package cn.tormero.travel.tour;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.tormero.travel.PictureActivity;
import cn.tormero.travel.R;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.db.scenic.Scenic;
import cn.tormero.travel.db.tour.Content;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.map.LocationActivity;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.PictureInfo;
import cn.tormero.travel.model.ad.CycleImageInfo;
import cn.tormero.travel.model.scenic.ScenicInfo;
import cn.tormero.travel.model.scenic.ScenicQuery;
import cn.tormero.travel.model.tour.ContentInfo;
import cn.tormero.travel.utils.UserUtils;
import cn.tormero.travel.view.DrawerDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {

    private ImageView ivMore;
    private LinearLayout llPictures;
    private SimpleDraweeView sdvUserHead;
    private TextView tvUserNickName;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvPictureNum;
    private TextView tvPosition;
    private TextView tvTag;
    private LinearLayout llTagBox;
    private LinearLayout llPositionBox;
    private RecyclerView rvScenicList;

    private RecyclerAdapter<ScenicInfo> scenicAdapter;
    private Content contentAcer = new Content();
    /**
     * Read once from the "data" extra in initData; report, delete, the map and the picture viewer
     * all later use its ids, files and coordinates.
     */
    private ContentInfo contentInfo;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_tour_detail;
    }

    @Override
    protected void initView() {
        ivMore = findViewById(R.id.more);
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
        rvScenicList = findViewById(R.id.scenic_list);

        findViewById(R.id.back).setOnClickListener(this);
        ivMore.setOnClickListener(this);
        tvPosition.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        contentInfo = getIntent().getParcelableExtra("data");
        // Without a post there is nothing to show, so the screen closes before any view is filled.
        if (contentInfo == null) {
            finish();
            return;
        }
        // Registered before the background load and removed at its end whether or not any spots
        // were found.
        addWaitingQueue(SUCCESS_SCENIC);

        if (!TextUtils.isEmpty(contentInfo.userHead)) {
            sdvUserHead.setImageURI(contentInfo.userHead);
        }
        tvUserNickName.setText(contentInfo.userNickName);
        // A tagId below 1 means no tag, so the whole tag row is hidden instead of showing an empty
        // label.
        if (contentInfo.tagId < 1) {
            llTagBox.setVisibility(View.GONE);
        } else {
            tvTag.setText(contentInfo.tagName);
        }
        if (TextUtils.isEmpty(contentInfo.title))
            tvTitle.setVisibility(View.GONE);
        else tvTitle.setText(contentInfo.title);
        tvContent.setText(contentInfo.content);
        // A zero latitude or longitude is treated as no location, which hides the position row and
        // with it the only way to open the map screen.
        if (contentInfo.latitude == 0 || contentInfo.longitude == 0) {
            llPositionBox.setVisibility(View.GONE);
        } else {
            tvPosition.setText(contentInfo.location);
        }

        // Each file URL becomes one carousel slide with no link and no note, in the same order the
        // picture viewer uses later.
        List<CycleImageInfo> cycleImages = new ArrayList<>();
        for (String image : contentInfo.files) {
            CycleImageInfo data = new CycleImageInfo();
            data.imageUrl = image;
            data.url = "";
            data.note = "";
            cycleImages.add(data);
        }
        BannerHelper bannerHelper = new BannerHelper();
        Banner banner = bannerHelper.showCycle(mContext, llPictures, cycleImages, false, true);
        // When showCycle returns null, the counter and the click and page handlers are left unset.
        if (banner != null) {
            // The counter starts on the first slide; with three images it reads 1/3.
            tvPictureNum.setText("1/" + cycleImages.size());
            banner.setOnBannerListener((data, position) -> showPictures(position));
            ViewPager2 viewPager2 = banner.getViewPager2();
            viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // ViewPager2 positions start at zero, so position 2 of three images shows 3/3.
                    tvPictureNum.setText((position + 1) + "/" + cycleImages.size());
                }
            });
        }

        // Starts with no data; setData fills it when SUCCESS_SCENIC arrives.
        scenicAdapter = new RecyclerAdapter<ScenicInfo>(mContext, null, R.layout.item_tour_scenic) {
            @Override
            public void bindView(RecyclerViewHolder holder, ScenicInfo data) {
                holder.setImageURI(R.id.picture, data.cover);
                holder.setText(R.id.title, data.name);
                // tagNames is one comma-separated string, so "a,b" becomes two labels.
                holder.setLabelTexts(R.id.tag, data.tagNames.split(","));
                // Opens the scenic spot's own detail screen and closes this one, so going back
                // skips past this post.
                holder.setOnClickListener(R.id.scenic_box, v -> {
                    Intent intent = new Intent(mContext, cn.tormero.travel.scenic.DetailActivity.class);
                    intent.putExtra("scenicid", data.scenicId);
                    startActivity(intent);
                    finish();
                });
            }
        };
        // Shows two spots per row.
        rvScenicList.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvScenicList.setAdapter(scenicAdapter);
        mThread.post(() -> {
            ScenicQuery query = new ScenicQuery();
            // Only active spots marked for tour display are requested.
            query.active = 1;
            query.displayType = "tour";
            ListInfo<ScenicInfo> listInfo = new Scenic().getList(query, 6, 1);
            // A null result or an empty list sends no message, and the grid stays empty.
            if (listInfo != null) {
                if (listInfo.data.size() > 0)
                    mThread.sendHandler(handler, SUCCESS_SCENIC, listInfo.data, 0, 0);
            }
            removeWaitingQueue(SUCCESS_SCENIC);
        });
    }

    private static final int SUCCESS_REPORT = 10001;
    private static final int SUCCESS_DELETE = 10002;
    private static final int SUCCESS_SCENIC = 10003;

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_REPORT:
                showToast("感谢您的反馈，待审核前将无法显示。");
                Intent iReport = new Intent();
                iReport.putExtra("contentid", contentInfo.contentId);
                iReport.putExtra("action", "report");
                // Report and delete both return result code 5 with the post id; the caller tells
                // them apart by the "action" extra.
                setResult(5, iReport);
                finish();
                break;
            case SUCCESS_DELETE:
                showToast("内容已被删除。");
                Intent iDelete = new Intent();
                iDelete.putExtra("contentid", contentInfo.contentId);
                iDelete.putExtra("action", "delete");
                setResult(5, iDelete);
                finish();
                break;
            case SUCCESS_SCENIC:
                scenicAdapter.setData((List<ScenicInfo>) msg.obj);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {
            finish();
        } else if (vid == R.id.more) {
            // A new drawer is built on every tap, so setDrawerEvent attaches its listeners each
            // time.
            DrawerDialog drawerDialog = new DrawerDialog(R.layout.drawer_tour);
            drawerDialog.show(getSupportFragmentManager());
            setDrawerEvent(drawerDialog);
        } else if (vid == R.id.position) {
            // Passes the location name as the map title along with the stored coordinates.
            Intent map = new Intent(mContext, LocationActivity.class);
            map.putExtra("title", contentInfo.location);
            map.putExtra("latitude", contentInfo.latitude);
            map.putExtra("longitude", contentInfo.longitude);
            startActivity(map);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setDrawerEvent(DrawerDialog dialog) {
        dialog.setClickListener(R.id.report, v -> {
            // Status 2 means the post has already been reviewed, so reporting is refused with a
            // thank-you toast and no request is made.
            if (contentInfo.status == 2) {
                showToast("此文已审核过，感谢您的支持。");
                return;
            }
            mThread.post(() -> {
                // A failed report sends no message, so the screen stays open without any notice.
                if (contentAcer.report(mLoginInfo.userId, contentInfo.contentId)) {
                    mThread.sendHandler(handler, SUCCESS_REPORT, null, 0, 0);
                }
            });
        });
        // Delete is offered only to a logged-in viewer whose id matches the post's author; for
        // everyone else the entry is hidden.
        if (UserUtils.isLogin(mLoginInfo)) {
            int userId = mLoginInfo.userId;
            if (userId == contentInfo.userId) {
                dialog.setClickListener(R.id.delete, v -> {
                    mThread.post(() -> {
                        if (contentAcer.delete(mLoginInfo.userId, contentInfo.contentId)) {
                            mThread.sendHandler(handler, SUCCESS_DELETE, null, 0, 0);
                        }
                    });
                });
            } else dialog.setVisibility(R.id.delete, View.GONE);
        } else dialog.setVisibility(R.id.delete, View.GONE);
    }

    /**
     * Rebuilds the image list from the post's files so indices match the carousel slides; position
     * chooses the picture shown first.
     */
    private void showPictures(int position) {
        ArrayList<PictureInfo> pictures = new ArrayList<>();
        for (String picture : contentInfo.files) {
            PictureInfo pictureInfo = new PictureInfo();
            pictureInfo.uri = picture;
            pictureInfo.note = "";
            pictures.add(pictureInfo);
        }
        Intent iPath = new Intent(mContext, PictureActivity.class);
        iPath.putParcelableArrayListExtra("pictures", pictures);
        iPath.putExtra("position", position);
        startActivity(iPath);
    }
}

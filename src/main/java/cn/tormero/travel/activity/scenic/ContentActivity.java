/*
 * Shows one content item on its own screen, with a title, an image carousel and text, all read
 * from intent extras. The "images" extra is a comma-separated list of urls. Each url feeds the
 * carousel as given, and after conversion by ScenicUtils.toBigPictureUri it also feeds the list
 * handed to PictureActivity when a slide is tapped.
 */
package cn.tormero.travel.activity.scenic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.activity.normal.PictureActivity;
import cn.tormero.travel.entity.PictureInfo;
import cn.tormero.travel.entity.banner.BannerImageInfo;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.utils.ScenicUtils;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends BaseActivity {

    private LinearLayout layoutBanner;
    private TextView tvTitle;
    private TextView tvContent;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_scenic_content;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        layoutBanner = findViewById(R.id.banner);
        tvTitle = findViewById(R.id.toolbar_title);
        tvContent = findViewById(R.id.content);
    }

    @Override
    protected void initData() {
        showContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    private void showContent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String images = intent.getStringExtra("images");
        String content = intent.getStringExtra("content");

        // A missing or empty title leaves the toolbar title as the layout set it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(images)) {
            // "a,b" gives two slides; the carousel entries get an empty link and note.
            String[] imgs = images.split(",");
            ArrayList<PictureInfo> pictures = new ArrayList<>();
            List<BannerImageInfo> cycleImages = new ArrayList<>();
            for (String image : imgs) {
                BannerImageInfo imageInfo = new BannerImageInfo();
                imageInfo.imageUrl = image;
                imageInfo.url = "";
                imageInfo.note = "";
                cycleImages.add(imageInfo);

                PictureInfo pictureInfo = new PictureInfo();
                // Both lists are filled in the same order, so a slide's position is also its index
                // in the viewer list.
                pictureInfo.uri = ScenicUtils.toBigPictureUri(image);
                pictures.add(pictureInfo);
            }
            BannerHelper helper = new BannerHelper();
            Banner banner = helper.showCycle(this, layoutBanner, cycleImages, true, false);
            banner.setBannerRound(10f);
            banner.setOnBannerListener((data, position) -> {
                Intent pictureIntent = new Intent(mContext, PictureActivity.class);
                pictureIntent.putParcelableArrayListExtra("pictures", pictures);
                // The tapped slide's position makes the viewer open on that picture.
                pictureIntent.putExtra("position", position);
                startActivity(pictureIntent);
            });
        }
        else {
            // With no images the banner container is removed from the layout.
            layoutBanner.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        else {
            // Empty content hides the text view rather than leaving a blank area.
            tvContent.setVisibility(View.GONE);
        }
    }
}

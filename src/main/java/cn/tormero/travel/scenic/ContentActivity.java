/*
 * Displays a title, a comma-separated image list and body text taken from the launching intent;
 * nothing is loaded elsewhere and doHandler does nothing. showContent builds two parallel lists
 * from the images: banner entries using each URL as given, and PictureInfo entries converted by
 * ScenicUtils.toBigPictureUri for the full-screen viewer. Tapping a banner item opens
 * PictureActivity at the same position. Missing images or text hide their views, and a missing
 * title leaves the toolbar title as laid out.
 */
package cn.tormero.travel.scenic;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tormero.travel.PictureActivity;
import cn.tormero.travel.R;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.model.PictureInfo;
import cn.tormero.travel.model.ad.CycleImageInfo;
import cn.tormero.travel.utils.ScenicUtils;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layoutBanner;

    private TextView tvTitle;
    private TextView tvContent;

    public ContentActivity() {

    }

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
    protected void doHandler(Message msg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void showContent() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String images = intent.getStringExtra("images");
        String content = intent.getStringExtra("content");

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        if (!TextUtils.isEmpty(images)) {
            // Split on commas, e.g. "a.jpg,b.jpg" gives two banner entries and two viewer pictures
            // in the same order, so a banner position is also the viewer index.
            String[] imgs = images.split(",");
            ArrayList<PictureInfo> pictures = new ArrayList<>();
            List<CycleImageInfo> data = new ArrayList<>();
            for (String image : imgs) {
                CycleImageInfo imageInfo = new CycleImageInfo();
                imageInfo.imageUrl = image;
                // Empty link and note, so the banner carries only the image.
                imageInfo.url = "";
                imageInfo.note = "";
                data.add(imageInfo);

                PictureInfo picture = new PictureInfo();
                picture.uri = ScenicUtils.toBigPictureUri(image);
                pictures.add(picture);
            }


            BannerHelper bh = new BannerHelper();
            Banner banner = bh.showCycle(ContentActivity.this, layoutBanner, data, true, false);
            banner.setBannerRound(10);
            // The banner's position is passed on as the viewer's start index, relying on the two
            // lists matching order.
            banner.setOnBannerListener((item, position) -> {
                Intent pictureIntent = new Intent(mContext, PictureActivity.class);
                pictureIntent.putParcelableArrayListExtra("pictures", pictures);

                pictureIntent.putExtra("position", position);
                startActivity(pictureIntent);
            });
        }
        else {
            // Without images the whole banner area is hidden rather than left blank.
            layoutBanner.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        else {
            // Without text the content view is hidden.
            tvContent.setVisibility(View.GONE);
        }
    }
}

/*
 * Builds a picture carousel with the Banner library and loads each picture with Fresco. showCycle
 * turns image URLs into BannerInfo items and hands them to showBanner. showBanner creates the
 * Banner, attaches PictureAdapter and adds the banner to the given LinearLayout. In auto-height
 * mode, the adapter records for each position the height that image needs at full screen width,
 * and a page-change listener resizes the banner to that height. The fields hold the state of the
 * latest showBanner call and are shared with the inner adapter, so one helper instance serves one
 * banner at a time.
 */
package cn.tormero.travel.helper;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.entity.BannerInfo;
import cn.tormero.travel.entity.banner.BannerImageInfo;
import cn.tormero.travel.utils.ScreenUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

public class BannerHelper {
    /**
     * Starts true and is only ever cleared, so the banner gets its first image's height at most
     * once per helper instance.
     */
    private boolean mIsIniting = true;
    /**
     * Read by the adapter at bind time to choose between measured loading and a plain setImageURI.
     */
    private boolean mIsAutoHeight = false;
    private Banner mBanner;
    /**
     * Display heights indexed by position; 0 means the image at that position has not finished
     * loading.
     */
    private int[] mHeights;
    /**
     * Width that every image is scaled to when its display height is computed.
     */
    private int mScreenWidth;

    public Banner showBanner(Context context, LinearLayout parentView, List<BannerInfo> banners, boolean isCirculation, boolean isAutoHeight) {
        // Sized from the incoming list, so an empty list gives an empty array, and every page
        // lookup falls outside it.
        mHeights = new int[banners.size()];
        mScreenWidth = ScreenUtils.getScreenWidth(context);

        this.mIsAutoHeight = isAutoHeight;

        Banner rBanner = new Banner(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        rBanner.setLayoutParams(layoutParams);

        // Page 1 is the first picture: the looping banner keeps a copy of the last one at page 0.
        rBanner.setStartPosition(1);
        rBanner.setAdapter(new PictureAdapter(banners));
        rBanner.isAutoLoop(isCirculation);
        rBanner.setIndicator(new CircleIndicator(context));
        // centered indicator
        rBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        rBanner.setIndicatorSelectedColor(ContextCompat.getColor(context, R.color.c_accent));
        parentView.addView(rBanner);
        // A single picture or a non-looping banner is never started.
        if (banners.size() > 1 && isCirculation) {
            rBanner.start();
        }

        this.mBanner = rBanner;

        // Without auto height, the banner keeps the MATCH_PARENT size set above.
        if (isAutoHeight) {
            rBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The bounds check skips positions outside the measured array, and a height of
                    // 0 keeps the current size until that image loads.
                    if (position >= 0 && position < mHeights.length) {
                        int height = mHeights[position];
                        if (height > 0) {
                            // LinearLayout params are used because the banner was added to
                            // parentView, a LinearLayout.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, height);
                            rBanner.setLayoutParams(params);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        return rBanner;
    }

    public Banner showCycle(Context context, LinearLayout parentView, List<BannerImageInfo> images, boolean isCirculation, boolean isAutoHeight) {
        // An empty list returns null and adds no view.
        if (images.size() == 0) return null;

        List<BannerInfo> banners = new ArrayList<>();
        // Each image becomes a BannerInfo with only its url filled; resourceId 0 and an empty
        // title fill the other fields.
        for (BannerImageInfo imageInfo : images) {
            BannerInfo bannerInfo = new BannerInfo();
            bannerInfo.resourceId = 0;
            bannerInfo.title = "";
            bannerInfo.url = imageInfo.imageUrl;
            banners.add(bannerInfo);
        }
        return showBanner(context, parentView, banners, isCirculation, isAutoHeight);
    }

    public class PictureAdapter extends BannerAdapter<BannerInfo, PictureAdapter.ViewHolder> {

        PictureAdapter(List<BannerInfo> banners) {
            super(banners);
        }


        @Override
        public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(parent.getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            simpleDraweeView.setLayoutParams(params);
            simpleDraweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new ViewHolder(simpleDraweeView);
        }


        @Override
        public void onBindView(ViewHolder holder, BannerInfo bannerInfo, int position, int size) {
            // setOldController lets Fresco reuse the holder's earlier controller when a recycled
            // view is bound again.
            if (mIsAutoHeight) {
                // measure each image once loaded so the banner can adopt its height
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.picture.getController())
                        .setControllerListener(new ControllerListener<ImageInfo>() {

                            @Override
                            public void onSubmit(String id, Object callerContext) {

                            }

                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                // A null ImageInfo gives no size, so the stored height for this
                                // position stays 0.
                                if (imageInfo != null) {
                                    int h = imageInfo.getHeight();
                                    int w = imageInfo.getWidth();
                                    // Keeps the aspect ratio at screen width: a 1080 px screen and
                                    // an 800x600 image give 1080 / 800 * 600 = 810.
                                    int clientHeight = (int) ((float) mScreenWidth / (float) w * (float) h);

                                    // Stored under the position passed to onBindView, and read
                                    // back by onPageSelected with its own position.
                                    mHeights[position] = clientHeight;
                                    // Only the first position-0 image to load sets the starting
                                    // height; later size changes wait for onPageSelected.
                                    if (mIsIniting && position == 0) {
                                        mIsIniting = false;
                                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                FrameLayout.LayoutParams.MATCH_PARENT, clientHeight);
                                        mBanner.setLayoutParams(params);
                                    }

                                }
                            }

                            @Override
                            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                            }

                            @Override
                            public void onIntermediateImageFailed(String id, @Nullable Throwable throwable) {

                            }

                            @Override
                            public void onFailure(String id, @Nullable Throwable throwable) {

                            }

                            @Override
                            public void onRelease(String id) {

                            }
                        })
                        .setUri(Uri.parse(bannerInfo.url))
                        .build();
                holder.picture.setController(controller);
            } else {
                // Fixed-height mode: Fresco loads the URL straight into the view without measuring
                // it.
                holder.picture.setImageURI(bannerInfo.url);
            }
        }

        /**
         * itemView is the SimpleDraweeView created in onCreateHolder, so the cast holds.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView picture;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                picture = (SimpleDraweeView) itemView;
            }
        }
    }
}

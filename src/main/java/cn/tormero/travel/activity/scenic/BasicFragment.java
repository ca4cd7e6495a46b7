/*
 * Fills the basic-information tab of a scenic spot inside DetailActivity. initData takes the spot,
 * its content entries and files from the host activity, fills region, address, month and feature
 * labels and the intro, and passes the entries of type 1201 to ContentHelper. When the spot has
 * positive coordinates, a posted task starts an AMap location client. The first good fix stops it
 * and runs a distance query from the user to the spot. Distance and cost travel as message args to
 * doHandler, which formats them into the distance label. Clicks open ContentActivity for the intro
 * or LocationActivity for the map.
 */
package cn.tormero.travel.activity.scenic;

import android.Manifest;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseFragment;
import cn.tormero.travel.activity.map.AMapUtils;
import cn.tormero.travel.activity.map.LocationActivity;
import cn.tormero.travel.entity.scenic.ContentInfo;
import cn.tormero.travel.entity.scenic.FileInfo;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.helper.AMapHelper;
import cn.tormero.travel.views.LabelLayoutView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class BasicFragment extends BaseFragment {
    /**
     * Handler `what` for a finished distance query; arg1 carries the distance and arg2 the cost.
     */
    private static final int SUCCESS_DISTANCE = 10001;
    private static final int RESULT_PERMISSION = 2001;

    private final ContentHelper helper = new ContentHelper();
    private TextView tvIntro, tvRegion, tvAddress, tvDistance;
    private LabelLayoutView labMonth, labFeature;
    private ScenicInfo scenicInfo;
    /**
     * Null until initData copies it from the host activity; showBaike reads its size, so it must
     * be set by then.
     */
    private List<ContentInfo> contents = null;
    private List<FileInfo> files = new ArrayList<>();
    private AMapLocationClient mLocationClient;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_basic;
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView() {
        tvIntro = mFragmentView.findViewById(R.id.intro);
        tvRegion = mFragmentView.findViewById(R.id.region);
        tvAddress = mFragmentView.findViewById(R.id.address);
        tvDistance = mFragmentView.findViewById(R.id.distance);
        labMonth = mFragmentView.findViewById(R.id.months);
        labFeature = mFragmentView.findViewById(R.id.feature);
        mFragmentView.findViewById(R.id.region_box).setOnClickListener(this);
        mFragmentView.findViewById(R.id.address_box).setOnClickListener(this);
        mFragmentView.findViewById(R.id.distance_box).setOnClickListener(this);
        tvIntro.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Location permissions are requested when data loads. The location client below is started
        // without waiting for the outcome.
        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, RESULT_PERMISSION);

        // The host is cast to DetailActivity; without an attached activity nothing is filled in.
        DetailActivity activity = (DetailActivity) getActivity();
        if (activity != null) {
            scenicInfo = activity.scenicInfo;
            contents = activity.contents;
            files = activity.files;

            showScenicInfo();
            showBaike();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is only made for a spot with coordinates.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void doHandler(Message msg) {
        if (msg.what == SUCCESS_DISTANCE) {
            // Both values come as ints from the message and are turned into readable text by
            // AMapUtils.
            tvDistance.setText(String.format("距您约%1$s，驾车约%2$s", AMapUtils.getFriendlyLength(msg.arg1), AMapUtils.getFriendlyTime(msg.arg2)));
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.intro) {
            Intent intent = new Intent(mContext, ContentActivity.class);
            intent.putExtra("title", "景区介绍");
            // The intro screen gets the spot's cover as its images along with the intro text.
            intent.putExtra("images", scenicInfo.cover);
            intent.putExtra("content", scenicInfo.intro);
            startActivity(intent);
        } else if (id == R.id.region_box || id == R.id.address_box || id == R.id.distance_box) {
            Intent intent = new Intent(mContext, LocationActivity.class);
            intent.putExtra("title", scenicInfo.name);
            // Region name and address are joined with no separator.
            intent.putExtra("address", scenicInfo.regionName + scenicInfo.address);
            intent.putExtra("latitude", scenicInfo.latitude);
            intent.putExtra("longitude", scenicInfo.longitude);
            startActivity(intent);
        }
    }

    /**
     * 展示景区信息
     */
    private void showScenicInfo() {
        tvRegion.setText(scenicInfo.regionName);
        tvAddress.setText(scenicInfo.address);
        // Months and tags are comma-separated strings, each part becoming one label; empty or null
        // strings leave the labels untouched.
        if (!TextUtils.isEmpty(scenicInfo.months)) {
            labMonth.setLabelTexts(scenicInfo.months.split(","));
        }
        if (!TextUtils.isEmpty(scenicInfo.tagNames)) {
            labFeature.setLabelTexts(scenicInfo.tagNames.split(","));
        }
        helper.setText(tvIntro, scenicInfo.intro, 120, "完整介绍");

        // Both coordinates must be strictly positive. A spot at 0,0, or with a negative latitude
        // or longitude, gets no distance.
        if (scenicInfo.latitude > 0 && scenicInfo.longitude > 0) {
            mThread.post(() -> {
                //初始化定位
                mLocationClient = new AMapLocationClient(mContext);
                //设置定位回调监听
                mLocationClient.setLocationListener((AMapLocation aMapLocation) -> {
                    // Failed or empty fixes are ignored and the client keeps locating until a good
                    // one arrives.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                        return;
                    }
                    // Location stops after the first good fix, so only one distance query is made
                    // per start.
                    mLocationClient.stopLocation();
                    double latitude = aMapLocation.getLatitude();
                    double longitude = aMapLocation.getLongitude();
                    AMapHelper aMapHelper = new AMapHelper();
                    aMapHelper.setOnQueryDistanceCompletedListener((isSuccess, distance, cost) -> {
                        if (isSuccess) {
                            // Distance and cost are cast to int to fit the message args, dropping
                            // any fraction.
                            mThread.sendHandler(handler, SUCCESS_DISTANCE, null, (int) distance, (int) cost);
                        }
                    });
                    aMapHelper.queryDistance(mContext, new LatLonPoint(latitude, longitude), new LatLonPoint(scenicInfo.latitude, scenicInfo.longitude), 1);
                });
                mLocationClient.startLocation();
            });
        }
    }

    private void showBaike() {
        // An empty list shows no extra content at all.
        if (contents.size() == 0) {
            return;
        }
        List<ContentInfo> cs = new ArrayList<>();
        for (ContentInfo info : contents) {
            // Only entries with contentType 1201 are passed on for display.
            if (info.contentType == 1201) {
                cs.add(info);
            }
        }
        helper.showContents(mFragmentView, cs, files);
    }
}

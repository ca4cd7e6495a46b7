/*
 * Shows a scenic spot's basic details using data already loaded by the host DetailActivity.
 * initData takes scenicInfo, contents and files from that activity. It then fills the region,
 * address, month and feature labels and the intro, and lists the content entries of class 1. When
 * the spot has positive coordinates, a location client started on mThread gets the device
 * position, and AMapHelper queries the distance and time to the spot. The result comes back
 * through the handler as SUCCESS_DISTANCE, and doHandler displays it. Clicks on the region,
 * address or distance rows open LocationActivity, and a click on the intro opens ContentActivity.
 */
package cn.tormero.travel.scenic;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.helper.AMapHelper;
import cn.tormero.travel.map.AMapUtils;
import cn.tormero.travel.map.LocationActivity;
import cn.tormero.travel.model.scenic.ContentInfo;
import cn.tormero.travel.model.scenic.FileInfo;
import cn.tormero.travel.model.scenic.ScenicInfo;
import cn.tormero.travel.view.LabelLayoutView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区基本信息
 *
 */

public class BasicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code that doHandler acts on: arg1 carries the distance and arg2 the time from the
     * route query.
     */
    private static final int SUCCESS_DISTANCE = 10001;

    /**
     * Draws both the length-limited intro and the content list.
     */
    private ContentHelper helper = new ContentHelper();

    private ScenicInfo scenicInfo;
    /**
     * Replaced in initData by the activity's list. showBaike calls size() on it, so the activity
     * must supply a non-null list.
     */
    private List<ContentInfo> contents = null;
    /**
     * Replaced in initData by the activity's list, so this empty list is only the value before
     * initData runs.
     */
    private List<FileInfo> files = new ArrayList<>();

    private TextView tvIntro;

    private TextView tvRegion;

    private TextView tvAddress;

    private TextView tvDistance;

    private LabelLayoutView labMonth;

    private LabelLayoutView labFeature;

    /**
     * Kept so onDestroy can release the client created in showScenicInfo; it stays null until that
     * posted task runs.
     */
    private AMapLocationClient locationClient;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_basic;
    }

    @Override
    protected void initView() {
        tvIntro = mFragmentView.findViewById(R.id.intro);
        tvRegion = mFragmentView.findViewById(R.id.region);
        tvAddress = mFragmentView.findViewById(R.id.address);
        tvDistance = mFragmentView.findViewById(R.id.distance);
        labMonth = mFragmentView.findViewById(R.id.months);
        labFeature = mFragmentView.findViewById(R.id.feature);

        // The three row containers and the intro text all use this fragment as their listener, and
        // onClick tells them apart by view id.
        mFragmentView.findViewById(R.id.region_box).setOnClickListener(this);
        mFragmentView.findViewById(R.id.address_box).setOnClickListener(this);
        mFragmentView.findViewById(R.id.distance_box).setOnClickListener(this);
        tvIntro.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The cast assumes the host is DetailActivity; any other host throws ClassCastException
        // here.
        DetailActivity activity = (DetailActivity) getActivity();

        // These are reference assignments, so the fragment works on the activity's own objects.
        scenicInfo = activity.scenicInfo;
        contents = activity.contents;
        files = activity.files;

        showScenicInfo();
        showBaike();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if the spot had no positive coordinates or the posted task never ran, in
        // which case there is no client to destroy.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void doHandler(Message message) {
        if (message.what == SUCCESS_DISTANCE) {

            // arg1 and arg2 hold the distance and seconds truncated to int, and AMapUtils formats
            // each one into readable text.
            String text = "距您约" + AMapUtils.getFriendlyLength(message.arg1) + "，驾车约" + AMapUtils.getFriendlyTime(message.arg2);
            tvDistance.setText(text);
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
            // region_box has no statements of its own and falls through, so all three rows open
            // the same LocationActivity screen.
            case R.id.region_box:

            case R.id.address_box:
            case R.id.distance_box:

                intent = new Intent(mContext, LocationActivity.class);
                intent.putExtra("title", scenicInfo.name);
                // The region name and the address are joined with no separator between them.
                intent.putExtra("address", scenicInfo.regionName + scenicInfo.address);
                intent.putExtra("latitude", scenicInfo.latitude);
                intent.putExtra("longitude", scenicInfo.longitude);
                startActivity(intent);
                break;

            case R.id.intro:

                intent = new Intent(mContext, ContentActivity.class);
                intent.putExtra("title", "景区介绍");
                // The cover value is passed under the images key.
                intent.putExtra("images", scenicInfo.cover);
                intent.putExtra("content", scenicInfo.intro);
                startActivity(intent);
                break;
        }
    }

    private void showScenicInfo() {
        tvRegion.setText(scenicInfo.regionName);
        tvAddress.setText(scenicInfo.address);

        // If months is empty or null, the label view is left as it is; otherwise a value like
        // "3,4,5" becomes three labels.
        if (!TextUtils.isEmpty(scenicInfo.months))
            labMonth.setLabelTexts(scenicInfo.months.split(","));

        if (!TextUtils.isEmpty(scenicInfo.tagNames))
            labFeature.setLabelTexts(scenicInfo.tagNames.split(","));

        // ContentHelper handles the intro with a limit of 120 and the link text; the full text
        // opens from the intro click.
        helper.setText(tvIntro, scenicInfo.intro, 120, "完整介绍");

        // Coordinates of zero or below skip the whole distance lookup, so unset (0) coordinates
        // leave the distance text as laid out.
        if (scenicInfo.latitude > 0 && scenicInfo.longitude > 0) {
            // The location work runs on mThread, and the result reaches the UI only through the
            // handler message.
            mThread.post(() -> {
                // 获取当前位置
                AMapLocationClient client = new AMapLocationClient(mContext);
                // Stored in the field so onDestroy can release it.
                locationClient = client;
                client.setLocationListener(aMapLocation -> {
                    // Only a non-null fix with error code 0 is used; any other callback does
                    // nothing.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        // Stops locating as soon as a usable fix arrives, before the distance
                        // query starts.
                        client.stopLocation();

                        double myLatitude = aMapLocation.getLatitude();
                        double myLongitude = aMapLocation.getLongitude();

                        // 计算两点间的距离
                        AMapHelper helper = new AMapHelper();
                        // A failed query is ignored, so the distance text keeps its previous
                        // value.
                        helper.setOnQueryDistanceCompletedListener((success, distance, second) -> {
                            if (success) {
                                // Distance and seconds are cast to int, which drops any fraction
                                // (for example 1234.7 becomes 1234), and they are sent as arg1 and
                                // arg2 with a null object.
                                mThread.sendHandler(handler, SUCCESS_DISTANCE, null, (int) distance, (int) second);
                            }
                        });
                        // Queries from the device position to the scenic coordinates.
                        helper.queryDistance(mContext, new LatLonPoint(myLatitude, myLongitude), new LatLonPoint(scenicInfo.latitude, scenicInfo.longitude), 1);
                    }
                });
                // Starts locating; the listener above runs when a position arrives.
                client.startLocation();
            });
        }
    }

    private void showBaike() {
        // With no content entries, the content section is left untouched.
        if (contents.size() == 0) {
            return;
        }

        List<ContentInfo> cs = new ArrayList<>();
        for (ContentInfo contentInfo : contents) {
            // Only entries with contentClass 1 are kept here; for example, from classes [1, 2, 1],
            // two entries are kept.
            if (contentInfo.contentClass == 1) {
                cs.add(contentInfo);
            }
        }
        // The filtered entries are passed with the full, unfiltered files list.
        helper.showContents(mFragmentView, cs, files);
    }
}

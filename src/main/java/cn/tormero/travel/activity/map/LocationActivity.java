/*
 * Shows a destination taken from the launching intent on a map, finds the device once, and links
 * the two points. initData reads the extras and calls initMap. initMap marks the destination and
 * starts a location request. On the first successful fix it stores my position, fits both points
 * in view, marks and joins them with a straight line, and posts addRoute to mThread. addRoute runs
 * an asynchronous driving route search, draws the first path, and sends a distance and time
 * summary through the handler to doHandler. Buttons move the camera between the two points or pass
 * the destination to an installed navigation app.
 */
package cn.tormero.travel.activity.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.utils.AppUtils;
import cn.tormero.travel.utils.MapUtils;
import cn.tormero.travel.views.DrawerDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示位置信息
 */
public class LocationActivity extends BaseActivity {
    private DrawerDialog dialog;
    private TextView tvTitle, tvAddress, tvTotal;
    private MapView mapView; // 地图视图
    private AMapLocationClient locationClient;
    private AMap mAMap;
    private final int defaultZoomLevel = 12;
    /**
     * Set only by the first successful location fix; until then both are 0, so the aim and
     * zoom_all buttons use 0,0 before a fix arrives.
     */
    private double myLatitude; // 我的位置的纬度
    private double myLongitude; // 我的位置的经度
    /**
     * Destination read from the "latitude" and "longitude" extras, with 0 when an extra is
     * missing.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Message what-code used by the route callback so that doHandler can tell the route summary
     * apart.
     */
    private final static int SUCCESS_ROUTE = 10001;
    private String title, address;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_map_location;
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.title);
        tvAddress = findViewById(R.id.address);
        tvTotal = findViewById(R.id.total);
        mapView = findViewById(R.id.map);
        // The MapView gets the activity lifecycle calls: this onCreate is matched by the onResume,
        // onPause, onSaveInstanceState and onDestroy overrides below.
        mapView.onCreate(mSavedInstanceState);// 创建地图
        mAMap = mapView.getMap();

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.nav).setOnClickListener(this);
        findViewById(R.id.dest).setOnClickListener(this);
        findViewById(R.id.zoom_in).setOnClickListener(this);
        findViewById(R.id.zoom_out).setOnClickListener(this);
        findViewById(R.id.zoom_all).setOnClickListener(this);
        findViewById(R.id.aim).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        address = intent.getStringExtra("address");
        mLatitude = intent.getDoubleExtra("latitude", 0);
        mLongitude = intent.getDoubleExtra("longitude", 0);
        tvTitle.setText(title);
        tvAddress.setText(address);
        //显示地图
        initMap();
    }

    @Override
    protected void doHandler(Message msg) {
        if (msg.what == SUCCESS_ROUTE) {
            // When the intent gave no address (null or empty), the route summary fills the address
            // line; otherwise it goes into the separate total line.
            if (TextUtils.isEmpty(address)) {
                tvAddress.setText(msg.obj + "");
            } else {
                tvTotal.setText(msg.obj + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.nav) {
            // A new dialog is built on each tap, and its buttons are wired after show.
            dialog = new DrawerDialog(R.layout.dialog_map_nav);
            dialog.show(getSupportFragmentManager()); //显示
            clickActionSheetDialog(dialog);
        } else if (id == R.id.dest) {
            // 终点
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 15));
        } else if (id == R.id.aim) {
            // 起点
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLatitude, myLongitude), 15));
        } else if (id == R.id.zoom_in) {
            // 放大
            mAMap.animateCamera(CameraUpdateFactory.zoomIn());
        } else if (id == R.id.zoom_out) {
            // 缩小
            mAMap.animateCamera(CameraUpdateFactory.zoomOut());
        } else if (id == R.id.zoom_all) {
            // 全览
            LatLngBounds.Builder b = LatLngBounds.builder();
            // Fits both points in view with a padding of 100 around them, the same framing that
            // the location fix applies.
            b.include(new LatLng(myLatitude, myLongitude)); //第1点
            b.include(new LatLng(mLatitude, mLongitude)); //第2点
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));//镜头移动到该范围
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and the location client created in initMap together with the
        // activity.
        mapView.onDestroy();
        locationClient.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        //标记目标位置
        addMarker(mLatitude, mLongitude, title, R.drawable.ic_position_end_red);

        /*
         * 初始化镜头
         */
        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), defaultZoomLevel);
        // Starts centred on the destination at zoom 12; once a fix arrives this is replaced by a
        // view that fits both points.
        mAMap.animateCamera(cu);

        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false); //取消缩放控件

        /*
         * 定位我的位置，并添加marker，线路
         */
        locationClient = new AMapLocationClient(mContext);
        // Fixes with a nonzero error code are ignored and the client keeps running, so a later fix
        // can still succeed. The first success stops location, so the marker, line and route are
        // each added once.
        locationClient.setLocationListener(aMapLocation -> {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    //停止定位
                    locationClient.stopLocation();

                    // 定位成功
                    myLatitude = aMapLocation.getLatitude();
                    myLongitude = aMapLocation.getLongitude();

                    //调整镜头
                    LatLngBounds.Builder b = LatLngBounds.builder();
                    b.include(new LatLng(myLatitude, myLongitude)); //第1点
                    b.include(new LatLng(mLatitude, mLongitude)); //第2点
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));//镜头移动到该范围

                    //标记我的位置
                    addMarker(myLatitude, myLongitude, "我的位置", R.drawable.ic_position_start_blue);

                    //添加已知的两点直线
                    addLine();

                    //加载连接
                    mThread.post(() -> addRoute());
                }
            }
        });
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 添加目标标记
     */
    private void addMarker(double latitude, double longitude, String title, int resIcon) {
        //绘点
        MarkerOptions options = new MarkerOptions();
        // Shared by both markers; only the position, title and icon resource differ between the
        // destination and my position.
        options.position(new LatLng(latitude, longitude));
        Marker marker = mAMap.addMarker(options);
        marker.setTitle(title);
        marker.setIcon(BitmapDescriptorFactory.fromResource(resIcon));
    }

    /**
     * 添加直线
     */
    private void addLine() {
        //创建LatLng对象， 并存放再LatLng数组
        List<LatLng> points = new ArrayList<>();
        // A direct red line of width 3 between destination and fix, drawn before and apart from
        // the driving route.
        points.add(new LatLng(mLatitude, mLongitude));
        points.add(new LatLng(myLatitude, myLongitude));
        //添加一条直线
        mAMap.addPolyline(new PolylineOptions().addAll(points).width(3).color(Color.rgb(200, 0, 0)));
    }

    /**
     * 添加地图线路
     */
    private void addRoute() {
        //起点和终点
        RouteSearch routeSearch = new RouteSearch(mContext);
        // Only the driving callback does any work, because addRoute issues only a driving query.
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // 1000 is the route service success code; a result with no paths is ignored, so
                // nothing is drawn and the UI text stays unchanged.
                if (errorCode == 1000) {
                    if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                        // Only the first returned path is drawn and summarized.
                        DrivePath drivePath = result.getPaths().get(0);

                        DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mContext, mAMap, drivePath,
                                result.getStartPos(),
                                result.getTargetPos(), null);
                        drivingRouteOverlay.setNodeIconVisibility(false); //设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(true); //是否用颜色展示交通拥堵情况
                        drivingRouteOverlay.setRouteWidth(20.0f);
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();

                        // 计算总距离和总时间
                        float distance = 0;
                        float duration = 0;
                        DrivePath path;
                        int trafficlights = 0;
                        path = result.getPaths().get(0);
                        float totalLights = path.getTotalTrafficlights();
                        trafficlights += totalLights;
                        for (DriveStep step : path.getSteps()) {
                            distance += step.getDistance();
                            duration += step.getDuration();
                        }

                        //路程距离
                        String routeDistance = "(驾车约" + AMapUtils.getFriendlyLength(Math.round(distance));
                        if (trafficlights > 0) {
                            routeDistance += "，" + trafficlights + "个红绿灯";
                        }
                        //时间
                        String routeTime;
                        routeTime = "，" + AMapUtils.getFriendlyTime(Math.round(duration)) + ")";
                        //总结
                        String total = routeDistance + routeTime;
                        // Hands the summary to the handler with SUCCESS_ROUTE; doHandler then
                        // picks the address or total line for it.
                        mThread.sendHandler(handler, SUCCESS_ROUTE, total, 0, 0);
                    }
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        //路线规划，出发点目的地
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(myLatitude, myLongitude),
                new LatLonPoint(mLatitude, mLongitude));
        // Driving query from the fix to the destination, with mode 0, no pass-by points, no avoid
        // areas and an empty avoid road.
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
        //异步搜索规划线路
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * 弹出底部对话框选择导航
     */
    public void clickActionSheetDialog(DrawerDialog dialog) {
        // 百度地图
        dialog.setClickListener(R.id.baidu, v -> {
            // Each option checks that the app's package is installed before launching it with the
            // destination coordinates and title. The Baidu branch leaves the dialog open, while
            // the Gaode and Tencent branches dismiss it first.
            if (!AppUtils.isAppInstalled(mContext, "com.baidu.BaiduMap")) {
                showToast("未安装百度地图");
            } else {
                MapUtils.openBaiduMap(mContext, mLatitude, mLongitude, title);
            }
        });

        // 高德地图
        dialog.setClickListener(R.id.gaode, v -> {
            if (!AppUtils.isAppInstalled(mContext, "com.autonavi.minimap")) {
                showToast("未安装高德地图");
            } else {
                dialog.dismiss();
                MapUtils.openGaodeMap(mContext, mLatitude, mLongitude, title);
            }
        });

        //腾讯地图
        dialog.setClickListener(R.id.tencent, v -> {
            if (!AppUtils.isAppInstalled(mContext, "com.tencent.map")) {
                showToast("未安装腾讯地图");
            } else {
                dialog.dismiss();
                MapUtils.openTencentMap(mContext, mLatitude, mLongitude, title);
            }
        });

        //取消
        dialog.setClickListener(R.id.cancel, v -> dialog.dismiss());
    }

}

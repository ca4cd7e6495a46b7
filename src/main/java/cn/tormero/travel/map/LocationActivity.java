/*
 * Shows a destination passed in the Intent on an AMap map, then finds the device's position once
 * and links the two points. initView binds the views and creates the map. initData reads the
 * extras and calls initMap, which adds the destination marker and starts location updates. The
 * first successful fix frames both points, adds a start marker and a straight line, and posts
 * addRoute to mThread. The route search draws the first driving path and sends a summary string
 * back through the handler to doHandler, which shows it. The lifecycle callbacks forward to
 * MapView, and onDestroy also releases the location client.
 */
package cn.tormero.travel.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.tormero.travel.R;
import cn.tormero.travel.base.BaseActivity;
import cn.tormero.travel.utils.AppUtils;
import cn.tormero.travel.utils.MapUtils;
import cn.tormero.travel.view.DrawerDialog;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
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
 * 显示目的地位置及驾车路线
 */
public class LocationActivity extends BaseActivity {
	/**
	 * Message code that marks route-summary messages for doHandler.
	 */
	private static final int SUCCESS_ROUTE = 10001;
	private AMap mAMap;
	private MapView mapView;
	private DrawerDialog dialog;
	private int defaultZoomLevel = 12;// 默认地图缩放等级
	private double mLatitude;
	private double mLongitude;
	/**
	 * Device position. It stays 0,0 until the first successful fix, so zoom_all and aim use 0,0
	 * before that fix.
	 */
	private double myLatitude;
	private double myLongitude;
	private String address;
	private String title;
	private AMapLocationClient client;

	private TextView tvTitle;
	private TextView tvAddress;
	private TextView tvTotal;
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
		// The MapView needs onCreate forwarded with the saved state before getMap is used.
		mapView.onCreate(mSavedInstanceState);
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
		// Coordinates default to 0 when the extras are missing.
		mLatitude = intent.getDoubleExtra("latitude", 0);
		mLongitude = intent.getDoubleExtra("longitude", 0);
		tvTitle.setText(title);
		tvAddress.setText(address);
		// Must run after the views and extras are set, because initMap uses mLatitude, mLongitude
		// and title.
		initMap();
	}

	@Override
	protected void doHandler(Message msg) {
		if (msg.what == SUCCESS_ROUTE) {
			// When no address was passed, the route summary takes the address line's place;
			// otherwise it goes into the total line.
			if (TextUtils.isEmpty(address)) {
				tvAddress.setText("" + msg.obj);
			} else {
				tvTotal.setText("" + msg.obj);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.nav:
				// A new dialog is made on each click, and its buttons are wired after show.
				dialog = new DrawerDialog(R.layout.dialog_map_nav);
				dialog.show(getSupportFragmentManager());
				clickActionSheetDialog(dialog);
				break;
			case R.id.dest:
				mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 15));// 移动到目的地
				break;
			case R.id.zoom_in:
				mAMap.animateCamera(CameraUpdateFactory.zoomIn());
				break;
			case R.id.zoom_out:
				mAMap.animateCamera(CameraUpdateFactory.zoomOut());
				break;
			case R.id.zoom_all:
				LatLngBounds.Builder bounds = LatLngBounds.builder();
				bounds.include(new LatLng(myLatitude, myLongitude));
				bounds.include(new LatLng(mLatitude, mLongitude));
				// The bounds hold both the device and the destination, with 100 px padding around
				// them.
				mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
				break;
			case R.id.aim:
				mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLatitude, myLongitude), 15));// 移动到当前位置
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// client is created in initMap, which runs from initData, so it exists by the time the
		// activity is destroyed.
		client.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume(); // 在activity执行onResume时必须调用mMapView.onResume ()，销毁时必须调用mMapView.onDestroy()
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();// 在activity执行onPause时必须调用mMapView. onPause()
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);// 保存地图状态
	}

	//初始化地图
	private void initMap() {
		// 添加一个终点
		addMarker(mLatitude, mLongitude, title, R.drawable.ic_position_end_red);
		// Centres the camera on the destination at zoom level 12 until a location fix reframes it.
		CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), defaultZoomLevel);
		mAMap.animateCamera(update);// 改变地图状态
		//地图控件开启关闭
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		//当前位置
		client = new AMapLocationClient(mContext);
		client.setLocationListener(aMapLocation -> {
			if (aMapLocation != null) {
				// Error code 0 is a successful fix. Stopping the client here means the framing,
				// markers, line and route search run only once.
				if (aMapLocation.getErrorCode() == 0) {
					client.stopLocation();
					myLatitude = aMapLocation.getLatitude();
					myLongitude = aMapLocation.getLongitude();
					//包含
					LatLngBounds.Builder bounds = LatLngBounds.builder();
					bounds.include(new LatLng(myLatitude, myLongitude));
					bounds.include(new LatLng(mLatitude, mLongitude));
					mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
					//起点
					addMarker(myLatitude, myLongitude, "我的位置", R.drawable.ic_position_start_blue);
					addLine();//添加直线
					// The route search is started on mThread. Its summary text returns through the
					// handler rather than being set on the views directly.
					mThread.post(this::addRoute);//添加路线
				}
			}
		});
		client.startLocation();
	}
	//添加Marker
	private void addMarker(double latitude, double longitude, String title, int res) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(new LatLng(latitude, longitude));
		Marker marker = mAMap.addMarker(markerOption);
		marker.setTitle(title);// 设置title
		marker.setIcon(BitmapDescriptorFactory.fromResource(res));
	}//添加直线
	private void addLine() {
		List<LatLng> list = new ArrayList<LatLng>();
		list.add(new LatLng(mLatitude, mLongitude));
		list.add(new LatLng(myLatitude, myLongitude));
		//添加一组点成线
		mAMap.addPolyline(new PolylineOptions().addAll(list).width(3).color(Color.rgb(200, 0, 0)));
	}//添加路线
	private void addRoute() {
		RouteSearch search = new RouteSearch(mContext);
		//设置所有监听事件
		search.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			@Override
			public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
			}
			@Override
			public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int code) {
				// 1000 表示查询成功
				if (code == 1000) {
					if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
						if (driveRouteResult.getPaths().size() > 0) {
							// Only the first path is drawn and summarized.
							final DrivePath drivePath = driveRouteResult.getPaths().get(0);
							DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mContext, mAMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos(), null);
							drivingRouteOverlay.setNodeIconVisibility(false);// 设置节点marker是否显示
							drivingRouteOverlay.setIsColorfulline(true);// 是否用颜色展示交通拥堵情况，默认true
							drivingRouteOverlay.setRouteWidth(20f);//线条粗度
							// Clearing before adding keeps this overlay's elements from being
							// drawn twice.
							drivingRouteOverlay.removeFromMap();
							drivingRouteOverlay.addToMap();
							drivingRouteOverlay.zoomToSpan();

							// Distance and duration are summed over the steps. For example, steps
							// of 1200 m / 150 s and 2500 m / 300 s give 3700 m and 450 s. With 2
							// traffic lights that becomes "(驾车约3公里，2个红绿灯，7分)".
							float distance = 0;
							float duration = 0;
							int trafficlight = 0;
							DrivePath driverPath = driveRouteResult.getPaths().get(0);
							trafficlight += driverPath.getTotalTrafficlights();
							List<DriveStep> steps = driverPath.getSteps();
							for (DriveStep step : steps) {
								distance += step.getDistance();
								duration += step.getDuration();
							}


							// Math.round on a float returns an int, which is widened back to float
							// for the formatter.
							String strRoute = "(驾车约" + AMapUtils.getFriendlyLength(Math.round(distance)) + "，";
							if (trafficlight > 0) {
								strRoute += trafficlight + "个红绿灯，";
							}

							strRoute += AMapUtils.getFriendlyTime(Math.round(duration)) + ")";
							// Sent to the handler so that doHandler updates the TextViews.
							mThread.sendHandler(handler, SUCCESS_ROUTE, strRoute, 0, 0);

						}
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

		// The route starts at the device's fix and ends at the destination.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(myLatitude, myLongitude),  new LatLonPoint( mLatitude, mLongitude));
		RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		search.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
	}
	/**
	 * Wires the four navigation-dialog buttons. Each map button first checks whether that app's
	 * package is installed. If it is not, it shows a toast and leaves the dialog open.
	 */
	public void clickActionSheetDialog(DrawerDialog dialog) {
		dialog.setClickListener(R.id.baidu, view -> {
			boolean isInstalled = AppUtils.isAppInstalled(mContext, "com.baidu.BaiduMap");
			if (!isInstalled) {
				showToast("未安装百度地图");
			} else {
				// This branch launches Baidu Maps without dismissing the dialog, unlike the Gaode
				// and Tencent branches, which dismiss it first.
				MapUtils.openBaiduMap(mContext, mLatitude, mLongitude, title);
			}
		});
		dialog.setClickListener(R.id.gaode, view -> {
			boolean isInstalled = AppUtils.isAppInstalled(mContext, "com.autonavi.minimap");
			if (!isInstalled) {
				showToast("未安装高德地图");
			} else {
				dialog.dismiss();
				MapUtils.openGaodeMap(mContext, mLatitude, mLongitude, title);
			}
		});
		dialog.setClickListener(R.id.tencent, view -> {
			boolean isInstalled = AppUtils.isAppInstalled(mContext, "com.tencent.map");
			if (!isInstalled) {
				showToast("未安装腾讯地图");
			} else {
				dialog.dismiss();
				MapUtils.openTencentMap(mContext, mLatitude, mLongitude, title);
			}
		});
		dialog.setClickListener(R.id.cancel, view -> {
			dialog.dismiss();
		});
	}
}

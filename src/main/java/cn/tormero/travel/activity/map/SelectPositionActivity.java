/*
 * Lets the user pick a place and returns it to the caller. A map centred on a given or located
 * position, category tabs and a keyword box all start POI searches, and the results fill a list.
 * Searches start from keyword edits, tab changes and each finished camera move after the map
 * loads. All of these share the keyword, category and mLatitude/mLongitude fields that poiSearch
 * reads. Tapping a result ends the activity with result code 3 and its coordinates and title.
 */
package cn.tormero.travel.activity.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.config.Map;
import cn.tormero.travel.utils.DialogUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectPositionActivity extends BaseActivity {
    private TabLayout tabCategory;
    private RecyclerView rvList;
    private EditText etKeyword;
    private MapView mapView; // 地图视图
    private AMap mAMap;
    private int defaultZoomLevel = 14;
    private double mLatitude;
    private double mLongitude;
    /**
     * Category code to display name, from Map.getMapCategory. Tabs show the values, and searches
     * send the keys.
     */
    private HashMap<String, String> categories;
    /**
     * allCategory holds every key joined by "|" for the "所有" tab; oldTabText is the last handled
     * tab text, so repeated selections don't search again.
     */
    private String oldTabText, allCategory;
    private String tabHomeText = "所有";
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private AlertDialog loading = null;
    private String keyword, oldKeyword;
    /**
     * Starts empty and only changes on a tab switch, because the "所有" tab selected at start equals
     * oldTabText and causes no search.
     */
    private String category;
    RecyclerAdapter<PoiItem> adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_map_select_position;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);

        tabCategory = findViewById(R.id.tag);
        rvList = findViewById(R.id.list);
        etKeyword = findViewById(R.id.keyword);
        //创建地图
        mapView = findViewById(R.id.map);
        mapView.onCreate(mSavedInstanceState);// 创建地图
        mAMap = mapView.getMap();
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Kept so that afterTextChanged can skip edits that change nothing after trimming,
                // e.g. "公园" to "公园 ".
                oldKeyword = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                // Needs at least two characters: "公" does not search, but "公园" does. Clearing the
                // box does not search, but the empty keyword makes later searches nearby category
                // searches.
                if (keyword.length() > 1 && !keyword.equals(oldKeyword)) {
                    //poi搜索
                    poiSearch();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The extras default to 0, which initMap treats as "no position given" and answers by
        // locating the device.
        mLatitude = intent.getDoubleExtra("latitude", 0);
        mLongitude = intent.getDoubleExtra("longitude", 0);

        //显示地图
        initMap();
        //标签
        initTags();
        //list
        List<PoiItem> list = new ArrayList<>();
        adapter = new RecyclerAdapter<PoiItem>(mContext, list, R.layout.item_map_selecter) {
            @Override
            public void bindView(RecyclerViewHolder holder, PoiItem data) {
                holder.setText(R.id.name, data.getTitle());
                // Shows the address as province, city, district and snippet joined without
                // separators.
                holder.setText(R.id.address, data.getProvinceName() + data.getCityName() + data.getAdName() + data.getSnippet());
            }
        };
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<PoiItem>() {
            @Override
            public void onItemClick(View view, PoiItem data, int position) {
                Intent intent = new Intent();
                intent.putExtra("latitude", data.getLatLonPoint().getLatitude());
                intent.putExtra("longitude", data.getLatLonPoint().getLongitude());
                intent.putExtra("location", data.getTitle());
                // The caller gets result code 3 with the "latitude", "longitude" and "location"
                // (the POI title) extras.
                setResult(3, intent);
                finish();
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
    }

    @Override
    protected void doHandler(Message msg) {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is only made when no position was passed in.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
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

    private void initTags() {
        categories = Map.getMapCategory();
        oldTabText = tabHomeText;
        category = "";
        allCategory = "";
        // The home tab comes first, then one tab per category in the HashMap's key order, so the
        // tab order follows keySet iteration.
        tabCategory.addTab(tabCategory.newTab().setText(tabHomeText));
        for (String key : categories.keySet()) {
            allCategory += "|" + key;
            tabCategory.addTab(tabCategory.newTab().setText(categories.get(key)));
        }
        // Drops the leading "|": keys A and B build "|A|B", which becomes "A|B".
        allCategory = allCategory.substring(1);
        tabCategory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String text = tab.getText().toString();
                if (!text.equals(oldTabText)) {
                    oldTabText = text;
                    if (!text.equals(tabHomeText)) {
                        // Finds the code by reverse lookup on the display name; if two codes share
                        // a name, the first one reached wins.
                        for (String key : categories.keySet()) {
                            if (categories.get(key).equals(text)) {
                                category = key;
                                break;
                            }
                        }
                    } else {
                        // The home tab searches every category at once using the joined key list.
                        category = allCategory;
                    }
                    //poi搜索
                    poiSearch();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        /*
         * 初始化镜头
         */
        //edit
        if (mLatitude > 0 && mLongitude > 0) {
            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), defaultZoomLevel);
            mAMap.animateCamera(camera);
        } else {
            //初始化定位
            mLocationOption = new AMapLocationClientOption(); //声明AMapLocationClientOption对象
            mLocationClient = new AMapLocationClient(mContext); //声明AMapLocationClient类对象
            mLocationClient.setLocationOption(mLocationOption); //设置定位参数
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    if (aMapLocation != null) {
                        // Stops after the first successful fix and stores it as the search centre;
                        // failed fixes are ignored and the client keeps running.
                        if (aMapLocation.getErrorCode() == 0) {
                            //停止定位
                            mLocationClient.stopLocation();

                            //设置镜头,定位成功
                            CameraUpdate camera = CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), defaultZoomLevel);
                            mAMap.animateCamera(camera);
                            mLatitude = aMapLocation.getLatitude();
                            mLongitude = aMapLocation.getLongitude();
                        }
                    }
                }
            });
            //启动定位
            mLocationClient.startLocation();
        }

        // The camera listener is attached only after the map has loaded. From then on every
        // finished move recentres the search on the camera target and searches again.
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        mLatitude = cameraPosition.target.latitude;
                        mLongitude = cameraPosition.target.longitude;
                        //重新选取周边的地理位置
                        poiSearch();
                    }
                });
            }
        });
    }

    /**
     * POI地理位置搜索
     */
    private void poiSearch() {
        //加载中
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        } else {
            loading = DialogUtils.showLoading(mContext);
        }
        PoiSearch.Query query;
        // An empty or null keyword runs a category search around the centre; a keyword runs a
        // search with no category and no bound.
        if (TextUtils.isEmpty(keyword)) {
            //周边
            query = new PoiSearch.Query("", category, "");
        } else {
            //关键字
            query = new PoiSearch.Query(keyword, "", "");
        }
        // Asks only for the first page of up to 30 results.
        query.setPageSize(30);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(mContext, query);
        if (TextUtils.isEmpty(keyword)) {
            // The nearby search is limited to a 2000 m radius around mLatitude/mLongitude.
            PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 2000);
            poiSearch.setBound(bound);
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int errorCode) {
                //清除loading
                loading.dismiss();
                // Any code but 1000 is a failed search with no result; the list stays as it was.
                if (errorCode != 1000) {
                    return;
                }
                // On success the list is replaced by this page's results, not appended to.
                adapter.clear();
                adapter.addData(result.getPois());
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }
}

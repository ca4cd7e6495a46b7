/*
 * Lets the user pick a nearby place from map point-of-interest search results and returns its
 * coordinates and title to the caller. The map is centred on coordinates passed in the intent or,
 * when either is not positive, on the first successful device location fix. After the map loads,
 * each finished camera move copies the map centre into mLatitude/mLongitude and reruns poiSearch;
 * changing the category tab or editing the keyword also reruns it. poiSearch reads the shared
 * fields keyword, category, mLatitude and mLongitude, and its results replace the list. Tapping an
 * item sets the activity result and finishes.
 */
package cn.tormero.travel.map;

import android.app.Activity;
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
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseActivity;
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
    private MapView mapView;
    private AMap mAMap;
    /**
     * Zoom used for every programmatic recentre, both for passed-in coordinates and for the
     * located position.
     */
    private int defaultZoomLevel = 14;
    /**
     * Centre of the radius search: first from the intent, then from a location fix, then from each
     * finished camera move.
     */
    private double mLatitude, mLongitude;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private TabLayout tabCategory;
    private HashMap<String, String> categories;
    private RecyclerView rvList;
    RecyclerAdapter<PoiItem> adapter;
    /**
     * category stays "" until a different tab is picked; allCategory holds every category key
     * joined by "|".
     */
    private String category, allCategory;
    /**
     * Label of the last handled tab, so selecting the same label again does not search.
     */
    private String oldTabText;
    /**
     * Label of the first tab, which stands for all categories at once.
     */
    private String tabHomeText = "所有";
    private EditText etKeyword;
    /**
     * keyword is set after each edit; oldKeyword holds the trimmed text from just before that
     * edit.
     */
    private String keyword, oldKeyword;
    private android.app.AlertDialog loading = null;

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
        mapView = findViewById(R.id.map);
        // MapView needs the activity lifecycle forwarded; this onCreate pairs with the onResume,
        // onPause, onSaveInstanceState and onDestroy forwarding below.
        mapView.onCreate(mSavedInstanceState);
        mAMap = mapView.getMap();

        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldKeyword = s.toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                // Searches only for a changed keyword of at least two characters: typing "a" does
                // nothing, "ab" searches. Deleting down to one character or to empty updates
                // keyword but does not search, so the old list stays.
                if (keyword.length() > 1 && !keyword.equals(oldKeyword)) {
                    poiSearch();
                }
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A missing extra reads as 0, which initMap treats as "no position given".
        mLatitude = intent.getDoubleExtra("latitude", 0);
        mLongitude = intent.getDoubleExtra("longitude", 0);

        initMap();
        initTags();

        List<PoiItem> data = new ArrayList<>();
        adapter = new RecyclerAdapter<PoiItem>(mContext, data, R.layout.item_map_selecter) {
            @Override
            public void bindView(RecyclerViewHolder holder, PoiItem data) {
                holder.setText(R.id.name, data.getTitle());
                // Parts are joined with no separator between them.
                holder.setText(R.id.address, data.getProvinceName() + data.getCityName() + data.getAdName() + data.getSnippet());
            }
        };
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<PoiItem>() {
            @Override
            public void onItemClick(View itemView, PoiItem data, int position) {
                Intent intent = new Intent();
                intent.putExtra("latitude", data.getLatLonPoint().getLatitude());
                intent.putExtra("longitude", data.getLatLonPoint().getLongitude());
                intent.putExtra("location", data.getTitle());
                // Callers must check for RESULT_FIRST_USER + 2; the extras are latitude and
                // longitude as doubles and the place title under "location".
                SelectPositionActivity.this.setResult(Activity.RESULT_FIRST_USER + 2, intent);
                SelectPositionActivity.this.finish();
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
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location client exists only when initMap had to locate the device.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initTags() {
        categories = Map.getMapCategory();
        oldTabText = tabHomeText;
        // Starts empty rather than allCategory, so an empty-keyword search before any tab change
        // runs with no category filter.
        category = "";
        allCategory = "";
        tabCategory.addTab(tabCategory.newTab().setText(tabHomeText));
        for (String key : categories.keySet()) {
            // With keys "A" and "B" this builds "|A|B", trimmed below to "A|B"; the map must hold
            // at least one entry, since substring(1) needs a non-empty string.
            allCategory += "|" + key;
            tabCategory.addTab(tabCategory.newTab().setText(categories.get(key)));
        }
        // drop the leading separator
        allCategory = allCategory.substring(1);

        // Registered after the tabs are added, so the automatic selection of the first tab does
        // not start a search.
        tabCategory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String text = tab.getText().toString();
                if (text.equals(oldTabText)) {
                    return;
                }
                oldTabText = text;
                if (text.equals(tabHomeText)) {
                    category = allCategory;
                } else {
                    // Reverse lookup from label to key; the first matching key in iteration order
                    // wins, and with no match category keeps its previous value.
                    for (String key : categories.keySet()) {
                        if (categories.get(key).equals(text)) {
                            category = key;
                            break;
                        }
                    }
                }
                poiSearch();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initMap() {
        // Both values must be positive, so a point with a negative latitude or longitude also
        // falls back to locating the device.
        if (mLatitude > 0 && mLongitude > 0) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), defaultZoomLevel);
            mAMap.animateCamera(update);
        } else {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //初始化定位
            mLocationClient = new AMapLocationClient(mContext);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Null or failed fixes are ignored and the client keeps trying until one
                    // succeeds.
                    if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                        return;
                    }
                    // Stopped after the first good fix so later fixes do not recentre the map.
                    mLocationClient.stopLocation();
                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), defaultZoomLevel);
                    mAMap.animateCamera(update);
                    // No search starts here; searches come from the camera listener registered
                    // once the map has loaded.
                    mLatitude = aMapLocation.getLatitude();
                    mLongitude = aMapLocation.getLongitude();
                }
            });
            //启动定位
            mLocationClient.startLocation();
        }
        // The camera listener is set only after the map loads, so camera moves before then never
        // trigger a search.
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {

                    }

                    @Override
                    public void onCameraChangeFinish(CameraPosition cameraPosition) {
                        // The centre the user has panned to becomes the centre of the radius
                        // search.
                        mLatitude = cameraPosition.target.latitude;
                        mLongitude = cameraPosition.target.longitude;
                        poiSearch();
                    }
                });
            }
        });
    }

    private void poiSearch() {
        // If a loading dialog is already showing it is dismissed and no new one appears; otherwise
        // a new one is shown.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        } else {
            loading = DialogUtils.showLoading(mContext);
        }

        PoiSearch.Query query;
        // An empty keyword runs a category search bounded to 2000 m around the centre; a keyword
        // runs an unbounded search with no category.
        if (TextUtils.isEmpty(keyword)) {
            query = new PoiSearch.Query("", category, "");
        } else {
            query = new PoiSearch.Query(keyword, "", "");
        }
        // Only the first page of up to 30 results is requested.
        query.setPageSize(30);
        query.setPageNum(1);

        PoiSearch poiSearch = new PoiSearch(mContext, query);
        if (TextUtils.isEmpty(keyword)) {
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 2000));
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                loading.dismiss();
                // A failed search (code other than 1000) gives a null result; the list is kept.
                if (i != 1000 || poiResult == null) {
                    return;
                }
                // Successful results replace the whole list rather than adding to it.
                adapter.clear();
                adapter.add(poiResult.getPois());
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }
}

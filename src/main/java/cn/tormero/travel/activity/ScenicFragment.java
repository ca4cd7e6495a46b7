/*
 * Shows a paged list of scenic spots filtered by region, tag and certification level, with
 * pull-to-refresh, load-more and a banner on top. The filters live in the shared SearchQuery: each
 * dropdown writes its choice there and calls reloadScenic, which clears the list, takes
 * SearchQuery's query, resets to page 1 and fetches again. getScenicList asks ScenicPresenter for
 * one page and appends the rows on the UI thread; a page shorter than the page size marks the
 * query completed and stops further loads until the next reload. onResume reloads when
 * SearchQuery's reload flag is set and copies the current filters into the dropdown labels, using
 * the tags and regions read from SQLite in initData.
 */
package cn.tormero.travel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.scenic.DetailActivity;
import cn.tormero.travel.activity.scenic.SearchQuery;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.data.base.Region;
import cn.tormero.travel.data.scenic.Tag;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.entity.base.RegionInfo;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.entity.scenic.ScenicQuery;
import cn.tormero.travel.entity.scenic.TagInfo;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.scenic.ScenicPresenter;
import cn.tormero.travel.views.DropdownItemInfo;
import cn.tormero.travel.views.DropdownView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ScenicFragment extends BaseFragment {

    /**
     * Key added to the waiting queue in initData and removed whenever a list request succeeds or
     * fails.
     */
    private static final int SUCCESS_SCENIC = 10001;
    private final List<ScenicInfo> scenics = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerAdapter<ScenicInfo> adapter;
    private LinearLayout layoutBanner;
    private TextView tvDropdownRegionName;
    private TextView tvDropdownTagName;
    private TextView tvDropdownLevelName;

    /**
     * Paging state (page, size, completed) shared by refresh, load-more and the dropdowns.
     */
    private final QueryInfo<ScenicQuery> scenicQuery = new QueryInfo<>();
    /**
     * Stay null until initData reads them; onResume skips the label lookup while they are null.
     */
    private List<TagInfo> tags = null;
    private List<RegionInfo> regions = null;
    private final ScenicPresenter scenicPresenter = new ScenicPresenter();
    private final int mDropdownHeight = 250;

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared here, so a reload asked for elsewhere happens once, on the next
        // resume.
        if (SearchQuery.getReload()) {
            SearchQuery.setReload(false);
            reloadScenic();
            // Labels change only for non-empty filter values; an empty filter leaves the label as
            // it was.
            if (!TextUtils.isEmpty(SearchQuery.getQuery().tagNos) && tags != null) {
                for (TagInfo tagInfo : tags) {
                    if (tagInfo.tagNo.equals(SearchQuery.getQuery().tagNos)) {
                        tvDropdownTagName.setText(tagInfo.name);
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(SearchQuery.getQuery().regionNo) && regions != null) {
                for (RegionInfo regionInfo : regions) {
                    if (regionInfo.regionNo.equals(SearchQuery.getQuery().regionNo)) {
                        tvDropdownRegionName.setText(regionInfo.name);
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(SearchQuery.getQuery().levels)) {
                // Example: levels "4" shows "4A", the same text the level dropdown uses.
                tvDropdownLevelName.setText(String.format("%sA", SearchQuery.getQuery().levels));
            }
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic;
    }

    @Override
    protected void initView() {
        mFragmentView.findViewById(R.id.dropdown_region).setOnClickListener(this);
        mFragmentView.findViewById(R.id.dropdown_level).setOnClickListener(this);
        mFragmentView.findViewById(R.id.dropdown_tag).setOnClickListener(this);

        layoutBanner = mFragmentView.findViewById(R.id.banner);
        tvDropdownRegionName = mFragmentView.findViewById(R.id.dropdown_region_name);
        tvDropdownLevelName = mFragmentView.findViewById(R.id.dropdown_level_name);
        tvDropdownTagName = mFragmentView.findViewById(R.id.dropdown_tag_name);

        adapter = new RecyclerAdapter<ScenicInfo>(mContext, scenics, R.layout.item_scenic) {
            @Override
            public void bindView(RecyclerViewHolder holder, final ScenicInfo t) {
                String name = t.name;
                // certLevel is cast to int; a value of 5 gives "name(5A)", and 0 or less adds no
                // suffix.
                if (t.certLevel > 0)
                    name += "(" + (int) t.certLevel + "A)";
                holder.setText(R.id.name, name);
                holder.setText(R.id.region, t.regionName);
                holder.setImageURI(R.id.cover, t.cover);
                // Tag names are split on commas into label views; the months row is hidden when
                // months is empty.
                holder.setLabelTexts(R.id.tags, t.tagNames.split(","));
                if (!TextUtils.isEmpty(t.months)) {
                    holder.setVisibility(R.id.months, View.VISIBLE);
                    holder.setLabelTexts(R.id.months, t.months.split(","));
                } else
                    holder.setVisibility(R.id.months, View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("scenicid", t.scenicId);
                    startActivity(intent);
                });
            }
        };
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        smartRefreshLayout = mFragmentView.findViewById(R.id.smart_refresh);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The refresh animation ends after 500 ms, whenever the request answers.
            refreshLayout.finishRefresh(500);

            reloadScenic();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore(500);

            // The page goes up before the request, and onFail steps it back so the same page is
            // asked for again.
            scenicQuery.page++;
            getScenicList();
        });

    }

    @Override
    protected void initData() {
        addWaitingQueue(SUCCESS_SCENIC);

        showBanner();

        // 20 rows per page; a response with fewer than 20 ends paging.
        scenicQuery.size = 20;
        scenicQuery.page = 1;
        scenicQuery.Query = SearchQuery.getQuery();
        // Sets active to 1 on the query before the first request.
        scenicQuery.Query.active = (byte) 1;
        getScenicList();

        Tag tag = new Tag();
        tags = tag.getListFromSQLite(mContext, (byte) 0);
        // A null read becomes an empty list, so the dropdown loops always have a list to walk.
        if (tags == null)
            tags = new ArrayList<>();
        Region city = new Region();
        regions = city.getListFromSQLite(mContext);
        if (regions == null)
            regions = new ArrayList<>();
    }

    private void reloadScenic() {
        // The list is cleared first so the page-1 results replace the old rows instead of
        // following them.
        adapter.clear();
        scenicQuery.Query = SearchQuery.getQuery();
        scenicQuery.page = 1;
        // Without resetting completed and no-more-data, getScenicList would return at once after
        // an earlier short page.
        scenicQuery.completed = false;
        smartRefreshLayout.setNoMoreData(false);
        getScenicList();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dropdown_region)
            changeRegion(view);
        else if (view.getId() == R.id.dropdown_level)
            changeCertLevel(view);
        else if (view.getId() == R.id.dropdown_tag)
            changeTag(view);
    }

    private void showBanner() {
        BannerInfo cycleInfo = mApp.getBannerInfo("app_android_scenic");
        // The banner shows only when one is configured with at least one image.
        if (cycleInfo != null && cycleInfo.images.size() > 0) {
            BannerHelper bannerHelper = new BannerHelper();
            bannerHelper.showCycle(mContext, layoutBanner, cycleInfo.images, true, false);
        }
    }

    private void getScenicList() {
        if (scenicQuery.completed)
            return;
        scenicPresenter.getList(scenicQuery, new Listener.BaseListener<List<ScenicInfo>, String>() {
            @Override
            public void onSuccess(List<ScenicInfo> data) {
                mActivity.runOnUiThread(() -> {
                    // Example: with size 20, a response of 13 items marks the query completed and
                    // shows no-more-data; exactly 20 allows another load-more, and an empty page
                    // then completes it.
                    if (data.size() < scenicQuery.size) {
                        scenicQuery.completed = true;
                        smartRefreshLayout.setNoMoreData(true);
                    }
                    adapter.addData(data);
                    removeWaitingQueue(SUCCESS_SCENIC);
                });
            }

            @Override
            public void onFail(String msg) {
                removeWaitingQueue(SUCCESS_SCENIC);
                // The page that failed is asked for again by the next load-more.
                mActivity.runOnUiThread(() -> {
                    // The page never drops below 1.
                    if (scenicQuery.page > 1) scenicQuery.page--;
                });
            }
        });
    }

    private void changeTag(View view) {
        final List<DropdownItemInfo> items = new ArrayList<>();
        DropdownItemInfo item = new DropdownItemInfo();
        // First entry has an empty value, which clears the tag filter; it is selected when no tag
        // is set.
        item.tree = "";
        item.name = "所有";
        item.value = "";
        item.selected = TextUtils.isEmpty(SearchQuery.getQuery().tagNos);
        items.add(item);

        for (TagInfo tagInfo : tags) {
            // Only tags whose number begins with "11" are offered; each uses its tag number as
            // both tree and value.
            if (tagInfo.tagNo.substring(0, 2).equals("11")) {
                item = new DropdownItemInfo();
                item.tree = tagInfo.tagNo;
                item.value = tagInfo.tagNo;
                item.name = tagInfo.name;
                item.selected = tagInfo.tagNo.equals(SearchQuery.getQuery().tagNos);
                items.add(item);
            }
        }

        DropdownView dropdownView = new DropdownView(mContext);
        final PopupWindow window = dropdownView.Create(items, mDropdownHeight);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown(view, 0, 0);
        // Each pick sets the label, writes the tag into SearchQuery, reloads the list and closes
        // the popup.
        dropdownView.setOnItemSelectListener((selectedItem, isEnd) -> {
            tvDropdownTagName.setText(selectedItem.name);

            SearchQuery.setTagNos(selectedItem.value);
            reloadScenic();
            window.dismiss();
        });
    }

    private void changeRegion(View view) {
        final List<DropdownItemInfo> items = new ArrayList<>();
        DropdownItemInfo item = new DropdownItemInfo();
        item.tree = "";
        item.name = "所有";
        item.value = "";
        item.selected = TextUtils.isEmpty(SearchQuery.getQuery().regionNo);
        items.add(item);

        for (RegionInfo regionInfo : regions) {
            // Only regions whose number begins with "51" are listed.
            if (!regionInfo.regionNo.startsWith("51"))
                continue;
            final String regionNo = SearchQuery.getQuery().regionNo;
            item = new DropdownItemInfo();
            item.name = regionInfo.name;
            item.value = regionInfo.regionNo;
            // A number ending in "0000" gets the first two digits as its tree and is selected when
            // the current region shares them; any other number gets "first two.first four", e.g.
            // "510100" gives "51.5101", and is selected only on an exact match.
            if (regionInfo.regionNo.endsWith("0000")) {
                item.selected = !TextUtils.isEmpty(regionNo) && regionNo.substring(0, 2).equals(regionInfo.regionNo.substring(0, 2));
                item.tree = regionInfo.regionNo.substring(0, 2);
            } else {
                item.selected = !TextUtils.isEmpty(regionNo) && regionNo.equals(regionInfo.regionNo);
                item.tree = regionInfo.regionNo.substring(0, 2) + "." + regionInfo.regionNo.substring(0, 4);
            }
            items.add(item);
        }

        final DropdownView dropdownView = new DropdownView(mContext);
        final PopupWindow window = dropdownView.Create(items, mDropdownHeight);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown(view, 0, 0);
        dropdownView.setOnItemSelectListener((selectedItem, isEnd) -> {
            tvDropdownRegionName.setText(selectedItem.name);

            SearchQuery.setRegionNo(selectedItem.value);
            reloadScenic();

            // Every pick filters and reloads at once, but the popup stays open unless the listener
            // reports isEnd.
            if (isEnd)
                window.dismiss();
        });
    }

    private void changeCertLevel(View view) {
        List<DropdownItemInfo> items = new ArrayList<>();
        DropdownItemInfo item = new DropdownItemInfo();
        item.tree = "";
        item.name = "所有";
        item.value = "";
        item.selected = TextUtils.isEmpty(SearchQuery.getQuery().levels);
        items.add(item);

        // Levels 1 to 5 use the digit as value and the digit plus "A" as label, which matches the
        // "%sA" text in onResume.
        for (int i = 1; i <= 5; i++) {
            item = new DropdownItemInfo();
            item.tree = "" + i;
            item.name = i + "A";
            item.value = "" + i;
            item.selected = SearchQuery.getQuery().levels.equals("" + i);
            items.add(item);
        }

        DropdownView dropdownView = new DropdownView(mContext);
        final PopupWindow window = dropdownView.Create(items, mDropdownHeight);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown(view, 0, 0);
        dropdownView.setOnItemSelectListener((selectedItem, isEnd) -> {
            // Writing an empty value clears the level filter before the reload.
            SearchQuery.setLevels(selectedItem.value);
            reloadScenic();

            tvDropdownLevelName.setText(selectedItem.name);
            window.dismiss();
        });
    }

}

/*
 * Shows a paged, filterable list of scenic spots with a banner and three dropdown filters: region,
 * certification level and tag. The filter values live in the shared SearchQuery, and each dropdown
 * choice writes into it and calls reloadScenic, which starts again from page 1. Fetches run on
 * mThread through scenicAcer.getList with the current query and pass the rows to handler under
 * SUCCESS_SCENIC. doHandler then appends them through showList and detects the last page. The tag
 * and region lists come from SQLite in initData, and the dropdown builders iterate them.
 */
package cn.tormero.travel;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.db.Region;
import cn.tormero.travel.db.scenic.Scenic;
import cn.tormero.travel.db.scenic.Tag;
import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.RegionInfo;
import cn.tormero.travel.model.scenic.ScenicInfo;
import cn.tormero.travel.model.scenic.TagInfo;
import cn.tormero.travel.scenic.DetailActivity;
import cn.tormero.travel.scenic.SearchQuery;
import cn.tormero.travel.view.DropdownItemInfo;
import cn.tormero.travel.view.DropdownView;
import cn.tormero.travel.view.LabelLayoutView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ScenicFragment extends BaseFragment {
    /**
     * Message code for a delivered page of scenic rows; it is also the key added to and removed
     * from the waiting queue.
     */
    private static final int SUCCESS_SCENIC = 10001;

    private LinearLayout layoutBanner;

    private TextView tvDropdownRegionName, tvDropdownLevelName, tvDropdownTagName;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvList;

    /**
     * Data-access object whose getList runs the scenic query; it is only called from the mThread
     * task in getScenic.
     */
    private Scenic scenicAcer = new Scenic();
    /**
     * size is the page length sent to getList and the threshold for detecting the last page. page
     * is 0 until the first fetch, which lets initData tell a fresh start from a re-created view.
     */
    private int size = 20, page = 0;

    /**
     * Backing list read by ScenicAdapter; showList appends to it and reloadScenic empties it.
     */
    private List<ScenicInfo> scenics = new ArrayList<>();
    private ScenicAdapter adapter = new ScenicAdapter();

    /**
     * Loaded from SQLite in initData and replaced by empty lists when the query returns null, so
     * changeTag and changeRegion can iterate them.
     */
    private List<TagInfo> tags = null;
    private List<RegionInfo> regions = null;

    protected int initLayoutId() {
        return R.layout.fragment_scenic;
    }

    protected void initView() {
        mFragmentView.findViewById(R.id.dropdown_region).setOnClickListener(this);
        mFragmentView.findViewById(R.id.dropdown_level).setOnClickListener(this);
        mFragmentView.findViewById(R.id.dropdown_tag).setOnClickListener(this);

        layoutBanner = mFragmentView.findViewById(R.id.banner);
        tvDropdownRegionName = mFragmentView.findViewById(R.id.dropdown_region_name);
        tvDropdownLevelName = mFragmentView.findViewById(R.id.dropdown_level_name);
        tvDropdownTagName = mFragmentView.findViewById(R.id.dropdown_tag_name);

        rvList = mFragmentView.findViewById(R.id.list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(adapter);
        smartRefreshLayout = mFragmentView.findViewById(R.id.smart_refresh);
        // Pull-to-refresh discards the current rows and fetches page 1 again; finishRefresh(2000)
        // ends the spinner after a fixed delay, not when the fetch returns.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            reloadScenic();
            refreshLayout.finishRefresh(2000);
        });
        // The page number is raised before the fetch, so a list on page 3 requests page 4, and
        // page stays 4 even if that page comes back empty.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            getScenic(++page);
            refreshLayout.finishLoadMore(2000);
        });
    }

    protected void initData() {
        // Marks SUCCESS_SCENIC as pending; either showList or the empty branch of getScenic
        // removes it.
        addWaitingQueue(SUCCESS_SCENIC);

        showBanner();

        // A page of 0 means no fetch has happened yet, so the first page is requested and page is
        // set to 1 to match.
        if (page == 0 || scenics.size() < 1) {
            page = 1;
            getScenic(1);
        } else {
            showList(scenics);
        }

        // Tag lists are read with argument 0 and regions with no filter; both back the dropdowns
        // and the label lookup in onFirst.
        Tag tagAcer = new Tag();
        tags = tagAcer.getListFromSQLite(mContext, 0);
        if (tags == null) tags = new ArrayList<>();

        Region regionAcer = new Region();
        regions = regionAcer.getListFromSQLite(mContext);
        if (regions == null) regions = new ArrayList<>();
    }

    /**
     * When another screen has set SearchQuery's reload flag, the flag is cleared first so the
     * reload happens once. The list is then refetched with the new query, and the dropdown labels
     * are synced to its tagNos, regionNo and levels by looking up the matching names.
     */
    @Override
    protected void onFirst() {
        super.onFirst();

        if (SearchQuery.getReload()) {
            SearchQuery.setReload(false);

            reloadScenic();
            if (!TextUtils.isEmpty(SearchQuery.getQuery().tagNos) && tags != null) {
                for (TagInfo t : tags) {
                    if (t.tagNo.equals(SearchQuery.getQuery().tagNos)) {
                        tvDropdownTagName.setText(t.name);
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(SearchQuery.getQuery().regionNo) && regions != null) {
                for (RegionInfo r : regions) {
                    if (r.regionNo.equals(SearchQuery.getQuery().regionNo)) {
                        tvDropdownRegionName.setText(r.name);
                        break;
                    }
                }
            }
            // The level label reuses the picker's "nA" form, e.g. levels "4" shows "4A".
            if (!TextUtils.isEmpty(SearchQuery.getQuery().levels))
                tvDropdownLevelName.setText(String.format("%sA", SearchQuery.getQuery().levels));
        }
    }

    /**
     * Rows are cleared only when there are any. Load-more is re-enabled because
     * finishLoadMoreWithNoMoreData may have switched it off, and fetching restarts at page 1.
     */
    private void reloadScenic() {
        if (scenics.size() > 0) {
            scenics.clear();
            adapter.notifyDataSetChanged();
        }
        smartRefreshLayout.setNoMoreData(false);
        page = 1;
        getScenic(1);
    }

    protected void doHandler(Message msg) {
        if (msg.what == SUCCESS_SCENIC) {
            List<ScenicInfo> scenics = (List<ScenicInfo>) msg.obj;
            showList(scenics);
            // A short page marks the end: with size 20, a 13-row page switches load-more off,
            // while a full 20-row page keeps it on.
            if (scenics.size() < size)
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dropdown_region:
                changeRegion(v);
                break;
            case R.id.dropdown_level:
                changeCertLevel(v);
                break;
            case R.id.dropdown_tag:
                changeTag(v);
                break;
        }
    }

    private void showBanner() {
        // The banner is drawn only when the app config has images for the "app_android_scenic"
        // key; otherwise layoutBanner stays as inflated.
        BannerInfo cycleInfo = mApp.getBannerInfo("app_android_scenic");
        if (cycleInfo != null && cycleInfo.images.size() > 0) {
            BannerHelper helper = new BannerHelper();
            helper.showCycle(mContext, layoutBanner, cycleInfo.images, true, false);
        }
    }

    /**
     * The parameter shadows the page field, so the task uses the value passed in. A null or empty
     * result only releases the waiting-queue key and leaves the rows and the load-more state as
     * they were.
     */
    private void getScenic(int page) {
        mThread.post(() -> {
            ListInfo<ScenicInfo> listInfo = scenicAcer.getList(SearchQuery.getQuery(), size, page);
            if (listInfo != null && listInfo.data.size() > 0) {
                mThread.sendHandler(handler, SUCCESS_SCENIC, listInfo.data, 0, 0);
            } else {
                removeWaitingQueue(SUCCESS_SCENIC);
            }
        });
    }

    private void showList(List<ScenicInfo> data) {
        scenics.addAll(data);
        // The inserted range starts at the old size: with 20 rows held and 13 added, positions 20
        // to 32 are reported as new.
        adapter.notifyItemRangeInserted(scenics.size() - data.size(), data.size());

        removeWaitingQueue(SUCCESS_SCENIC);
    }

    /**
     * Builds the tag options: a leading catch-all entry with an empty value, selected when no tag
     * filter is set, followed by each tag whose tagNo starts with "11", selected when it equals
     * the current tagNos.
     */
    private void changeTag(View v) {
        List<DropdownItemInfo> items = new ArrayList<>();
        DropdownItemInfo itemInfo = new DropdownItemInfo();
        itemInfo.tree = "";
        itemInfo.name = "所有";
        itemInfo.value = "";
        itemInfo.selected = TextUtils.isEmpty(SearchQuery.getQuery().tagNos);
        items.add(itemInfo);
        for (TagInfo info : tags) {
            if (info.tagNo.substring(0, 2).equals("11")) {
                itemInfo = new DropdownItemInfo();
                itemInfo.tree = info.tagNo;
                itemInfo.value = info.tagNo;
                itemInfo.name = info.name;
                itemInfo.selected = info.tagNo.equals(SearchQuery.getQuery().tagNos);
                items.add(itemInfo);
            }
        }
        DropdownView dropdown = new DropdownView(mContext);
        PopupWindow window = dropdown.Create(items, mDropdownHeight);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown(v, 0, 0);
        // Any pick sets the label, writes the tag filter (empty for the catch-all), reloads from
        // page 1 and closes the popup.
        dropdown.setOnItemSelectListener((selectedItem, isSub) -> {
            tvDropdownTagName.setText(selectedItem.name);
            SearchQuery.setTagNos(selectedItem.value);
            reloadScenic();
            window.dismiss();
        });
    }

    /**
     * Only regionNo values starting with "51" are offered. Codes ending in "0000" become top-level
     * entries whose tree is their two-digit prefix; other codes nest under "prefix2.prefix4", e.g.
     * "510100" gets tree "51.5101".
     */
    private void changeRegion(View v) {
        List<DropdownItemInfo> items = new ArrayList<>();
        DropdownItemInfo itemInfo = new DropdownItemInfo();
        itemInfo.tree = "";
        itemInfo.name = "所有";
        itemInfo.value = "";
        itemInfo.selected = TextUtils.isEmpty(SearchQuery.getQuery().regionNo);
        items.add(itemInfo);
        for (RegionInfo regionInfo : regions) {
            if (!regionInfo.regionNo.substring(0, 2).equals("51")) {
                continue;
            }
            String regionNo = SearchQuery.getQuery().regionNo;

            itemInfo = new DropdownItemInfo();
            itemInfo.name = regionInfo.name;
            itemInfo.value = regionInfo.regionNo;
            if (regionInfo.regionNo.endsWith("0000")) {
                // A top-level entry counts as selected when the current regionNo shares its first
                // two digits, so a filter of "510100" also highlights "510000".
                itemInfo.selected = !TextUtils.isEmpty(regionNo) && regionNo.substring(0, 2).equals(regionInfo.regionNo.substring(0, 2));
                itemInfo.tree = regionInfo.regionNo.substring(0, 2);
            } else {
                itemInfo.selected = !TextUtils.isEmpty(regionNo) && regionNo.equals(regionInfo.regionNo);
                itemInfo.tree = regionInfo.regionNo.substring(0, 2) + "." + regionInfo.regionNo.substring(0, 4);
            }
            items.add(itemInfo);
        }
        DropdownView dropdown = new DropdownView(mContext);
        PopupWindow window = dropdown.Create(items, mDropdownHeight);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown(v, 0, 0);
        dropdown.setOnItemSelectListener((selectedItem, isSub) -> {
            tvDropdownRegionName.setText(selectedItem.name);
            SearchQuery.setRegionNo(selectedItem.value);
            reloadScenic();
            // Every pick applies the filter and reloads, but the popup closes only when
            // DropdownView reports a sub-level pick, so a top-level pick leaves it open.
            if (isSub) window.dismiss();
        });
    }

    /**
     * Offers levels 1 to 5, each with value "n" and label "nA", after the catch-all entry whose
     * empty value clears the level filter.
     */
    private void changeCertLevel(View v) {
        List<DropdownItemInfo> items = new ArrayList<>();
        DropdownItemInfo itemInfo = new DropdownItemInfo();
        itemInfo.tree = "";
        itemInfo.name = "所有";
        itemInfo.value = "";
        itemInfo.selected = TextUtils.isEmpty(SearchQuery.getQuery().levels);
        items.add(itemInfo);
        for (int i = 1; i <= 5; i++) {
            itemInfo = new DropdownItemInfo();
            itemInfo.tree = i + "";
            itemInfo.name = i + "A";
            itemInfo.value = i + "";
            itemInfo.selected = SearchQuery.getQuery().levels.equals(i + "");
            items.add(itemInfo);
        }
        DropdownView dropdown = new DropdownView(mContext);
        PopupWindow window = dropdown.Create(items, mDropdownHeight);
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.showAsDropDown(v, 0, 0);
        dropdown.setOnItemSelectListener((selectedItem, isSub) -> {
            SearchQuery.setLevels(selectedItem.value);
            reloadScenic();
            tvDropdownLevelName.setText(selectedItem.name);
            window.dismiss();
        });
    }

    /**
     * Height passed to DropdownView.Create for each of the three filter popups.
     */
    private int mDropdownHeight = 250;

    /**
     * Binds scenics by position; showList reports its rows as range insertions, and reloadScenic
     * signals the full clear.
     */
    private class ScenicAdapter extends RecyclerView.Adapter<ScenicAdapter.ViewHolder> {

        String name;
        Intent intent;

        //创建新View，被LayoutManager所调用
        @NonNull
        @Override
        public ScenicAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scenic, viewGroup, false);
            return new ViewHolder(view);
        }

        //将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(@NonNull ScenicAdapter.ViewHolder viewHolder, int position) {
            ScenicInfo data = scenics.get(position);
            name = data.name;
            // The int cast drops any fraction, so certLevel 5.0 gives "name(5A)"; zero or below
            // adds no suffix.
            if (data.certLevel > 0)
                name += "(" + (int) data.certLevel + "A)";
            viewHolder.name.setText(name);
            viewHolder.region.setText(data.regionName);
            viewHolder.cover.setImageURI(data.cover);
            // tagNames is a comma-separated string, and each piece becomes one label.
            viewHolder.tags.setLabelTexts(data.tagNames.split(","));
            // The months row is hidden rather than left blank when months is empty, so a recycled
            // holder does not show an earlier row's months.
            if (!TextUtils.isEmpty(data.months)) {
                viewHolder.months.setVisibility(View.VISIBLE);
                viewHolder.months.setLabelTexts(data.months.split(","));
            } else viewHolder.months.setVisibility(View.GONE);

            // Opens DetailActivity with this row's scenicId as the "scenicid" extra.
            viewHolder.itemView.setOnClickListener(v -> {
                intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("scenicid", data.scenicId);
                startActivity(intent);
            });
        }

        //获取数据的数量
        @Override
        public int getItemCount() {
            return scenics.size();
        }

        //自定义的ViewHolder，持有每个Item的的所有界面元素
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView name, region;
            SimpleDraweeView cover;
            LabelLayoutView tags, months;

            /**
             * Looks up the views once per holder so that binding does not search the item layout
             * again.
             */
            ViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                cover = itemView.findViewById(R.id.cover);
                months = itemView.findViewById(R.id.months);
                tags = itemView.findViewById(R.id.tags);
                region = itemView.findViewById(R.id.region);
            }
        }
    }
}

/*
 * Builds the discovery tab: a banner, four category shortcuts and a search entry, a two-column
 * grid of home scenic spots, and a staggered feed of recommended tour posts that grows on
 * load-more. initView wires up the views and both adapters. initData queues the two load codes and
 * starts each fetch inside mThread.post. Results come back as messages that doHandler applies to
 * the adapters. Category and search clicks write filters into the static SearchQuery and then
 * switch the main ViewPager to page 1. Tour paging is keyed by lastTourContentId, which each
 * non-empty fetch advances.
 */
package cn.tormero.travel;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.scenic.Scenic;
import cn.tormero.travel.db.tour.Content;
import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.scenic.ScenicInfo;
import cn.tormero.travel.model.scenic.ScenicQuery;
import cn.tormero.travel.model.tour.ContentInfo;
import cn.tormero.travel.model.tour.ContentQuery;
import cn.tormero.travel.scenic.DetailActivity;
import cn.tormero.travel.scenic.SearchActivity;
import cn.tormero.travel.scenic.SearchQuery;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment {

    /**
     * Message codes for the two loads; each is both the what of its result message and the key
     * passed to addWaitingQueue and removeWaitingQueue.
     */
    private static final int SUCCESS_SCENIC = 10001;
    private static final int SUCCESS_TOUR = 10002;

    private LinearLayout banner;
    private Toolbar toolbar;
    private AppBarLayout appbar;
    private SmartRefreshLayout srlTour;
    private RecyclerView rvTourView, rvScenicView;
    private RecyclerAdapter<ScenicInfo> scenicAdapter;
    private RecyclerAdapter<ContentInfo> tourAdapter;

    private Scenic scenicAcer = new Scenic();
    /**
     * page and size are read only by the single scenic request, which asks for page 1 of 6 items;
     * nothing here changes them.
     */
    private int page = 1, size = 6;
    /**
     * These are the lists the adapters show; initData skips a fetch when the matching list already
     * has items.
     */
    private List<ScenicInfo> scenics = new ArrayList<>();
    private List<ContentInfo> tours = new ArrayList<>();
    /**
     * Cursor for the tour feed: it starts at 0, is sent as firstId, and is replaced by lastId from
     * each non-empty response.
     */
    private int lastTourContentId = 0;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initView() {
        mFragmentView.findViewById(R.id.guji).setOnClickListener(this);
        mFragmentView.findViewById(R.id.fengguang).setOnClickListener(this);
        mFragmentView.findViewById(R.id.geming).setOnClickListener(this);
        mFragmentView.findViewById(R.id.ziran).setOnClickListener(this);
        mFragmentView.findViewById(R.id.search).setOnClickListener(this);
        toolbar = mFragmentView.findViewById(R.id.toolbar);
        appbar = mFragmentView.findViewById(R.id.appbar);
        banner = mFragmentView.findViewById(R.id.banner);
        srlTour = mFragmentView.findViewById(R.id.tour_refresh);

        scenicAdapter = new RecyclerAdapter<ScenicInfo>(mContext, scenics, R.layout.item_discovery_scenic) {
            @Override
            public void bindView(RecyclerViewHolder holder, ScenicInfo model) {
                // Intros longer than 50 characters after trimming are cut to 50 and get an
                // ellipsis, so a 60-character intro shows as 53 characters.
                String intro = model.intro.trim();
                if (intro.length() > 50) intro = intro.substring(0, 50) + "...";
                holder.setText(R.id.name, model.name);
                holder.setText(R.id.region, model.regionName);
                holder.setText(R.id.intro, intro);
                holder.setImageURI(R.id.cover, model.cover);
                // An empty tag string hides the label view; otherwise the comma-separated names,
                // e.g. "a,b", become separate labels.
                if (model.tagNames.isEmpty()) {
                    holder.setVisibility(R.id.label, View.GONE);
                } else {
                    holder.setLabelTexts(R.id.label, model.tagNames.split(","));
                }
                // The click sends only scenicId, under the key "scenicid", to the scenic
                // DetailActivity.
                holder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    intent.putExtra("scenicid", model.scenicId);
                    startActivity(intent);
                });
            }
        };
        rvScenicView = mFragmentView.findViewById(R.id.scenic_list);
        rvScenicView.setLayoutManager(new GridLayoutManager(mContext, 2));
        rvScenicView.setAdapter(scenicAdapter);

        tourAdapter = new RecyclerAdapter<ContentInfo>(mContext, tours, R.layout.item_discovery_tour) {
            @Override
            public void bindView(RecyclerViewHolder holder, ContentInfo model) {
                // Only the first file is shown as the picture; a post with no files leaves the
                // picture view unset.
                if (model.files.length > 0) {
                    holder.setImageURI(R.id.picture, model.files[0], true);
                }
                String content = model.content.trim();
                // This is the same truncation as the intro, but at 40 characters: a 45-character
                // post shows 40 characters plus "...".
                if (content.length() > 40) content = content.substring(0, 40) + "...";
                holder.setText(R.id.content, content);
                holder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, cn.tormero.travel.tour.DetailActivity.class);
                    // The whole ContentInfo goes into the intent, so it has to be a type putExtra
                    // accepts, such as Parcelable or Serializable.
                    intent.putExtra("data", model);
                    startActivity(intent);
                });
            }
        };
        rvTourView = mFragmentView.findViewById(R.id.tour_list);
        rvTourView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvTourView.setAdapter(tourAdapter);

        // Each load-more fetches the posts after lastTourContentId. finishLoadMore(2000) closes
        // the indicator after a 2000 ms delay, whether or not the fetch has returned.
        srlTour.setOnLoadMoreListener(refreshLayout -> {
            getTourList();
            refreshLayout.finishLoadMore(2000);
        });

        // 随折叠程度调整工具栏透明度
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {
            // Maps collapse to an alpha of 0..255. The offset is 0 when expanded and negative
            // while collapsing, so an offset of -75 with a scroll range of 150 gives 0.5 * 255 =
            // 127.5, which is cast to 127.
            double offsetChanged = (double) Math.abs(offset) / appbar.getTotalScrollRange();
            offsetChanged *= 255;
            // mutate() gives the toolbar its own drawable state, so the alpha change does not
            // spread to other views sharing the same background drawable.
            toolbar.getBackground().mutate().setAlpha((int) offsetChanged);
        });
    }

    @Override
    protected void initData() {
        // Both codes are queued first. Each branch below removes its code either at once, when
        // data already exists, or after its fetch ends, whether it succeeded or not.
        addWaitingQueue(SUCCESS_SCENIC, SUCCESS_TOUR);
        showBanner();

        // When the view is rebuilt while scenics is still filled, no request is made and the code
        // is cleared straight away.
        if (scenics == null || scenics.size() == 0) {
            mThread.post(() -> {
                ScenicQuery query = new ScenicQuery();
                query.displayType = "home";
                query.active = 1;
                // A null or empty result sends no message, so the grid stays as it was.
                ListInfo<ScenicInfo> model = scenicAcer.getList(query, size, page);
                if (model != null && model.data.size() > 0) {
                    mThread.sendHandler(handler, SUCCESS_SCENIC, model.data, 0, 0);
                }
                removeWaitingQueue(SUCCESS_SCENIC);
            });
        } else {
            removeWaitingQueue(SUCCESS_SCENIC);
        }
        if (tours == null || tours.size() == 0) {
            getTourList();
        } else {
            removeWaitingQueue(SUCCESS_TOUR);
        }
    }

    @Override
    protected void doHandler(Message message) {
        switch (message.what) {
            case SUCCESS_SCENIC:
                // The field is swapped for the delivered list before the list is handed to the
                // adapter, so later emptiness checks in initData see the new list.
                scenics = (List<ScenicInfo>) message.obj;
                scenicAdapter.setData(scenics);
                break;
            case SUCCESS_TOUR:
                // New posts are appended and only that range is announced. With 10 already shown
                // and 10 arriving, insertion starts at 20 - 10 = 10 with a count of 10.
                ListInfo<ContentInfo> tour = (ListInfo) message.obj;
                tours.addAll(tour.data);
                tourAdapter.notifyItemRangeInserted(tours.size() - tour.data.size(), tour.data.size());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The four category buttons each pass a fixed tag number to changeTag. Search instead
        // opens SearchActivity for a result that onActivityResult handles.
        switch (v.getId()) {
            case R.id.guji:
                changeTag("1101");
                break;
            case R.id.fengguang:
                changeTag("1102");
                break;
            case R.id.geming:
                changeTag("1104");
                break;
            case R.id.ziran:
                changeTag("1103");
                break;
            case R.id.search:
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivityForResult(intent, Constant.REQUEST_CODE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with Constant.RESULT_CODE applies. The filters are reset first so nothing
        // from an earlier query carries over, then each extra is copied into SearchQuery.
        if (requestCode == Constant.REQUEST_CODE && resultCode == Constant.RESULT_CODE) {
            SearchQuery.reset();
            SearchQuery.setMonths(data.getStringExtra("month"));
            SearchQuery.setLevels(data.getStringExtra("levels"));
            SearchQuery.setTagNos(data.getStringExtra("tagnos"));
            SearchQuery.setKeyword(data.getStringExtra("keyword"));
            // Page 1 of the main ViewPager is the ScenicFragment in MainActivity's list; the null
            // check skips the switch when that view is not found.
            ViewPager viewPager = ((MainActivity) mActivity).findViewById(R.id.main);
            if (viewPager != null) viewPager.setCurrentItem(1);
        }
    }

    private void showBanner() {
        // The banner is shown only when the app holds a BannerInfo for this key with at least one
        // image; otherwise the banner layout is left untouched.
        BannerInfo cycleInfo = mApp.getBannerInfo("app_android_main");
        if (cycleInfo != null && cycleInfo.images.size() > 0) {
            BannerHelper helper = new BannerHelper();
            helper.showCycle(mContext, banner, cycleInfo.images, true, false);
        }
    }

    private void changeTag(String tagNo) {
        SearchQuery.reset();
        // Unlike the search-result path, a category click also sets the reload flag as well as
        // replacing the tag filter.
        SearchQuery.setReload(true);
        SearchQuery.setTagNos(tagNo);
        ViewPager viewPager = ((MainActivity) mActivity).findViewById(R.id.main);
        if (viewPager != null) viewPager.setCurrentItem(1);
    }

    private void getTourList() {
        mThread.post(() -> {
            ContentQuery query = new ContentQuery();
            // Every request is page 1 of 10 items; firstId alone moves the feed forward.
            query.firstId = lastTourContentId;
            query.commend = 1;
            Content acer = new Content();
            ListInfo<ContentInfo> tour = acer.getList(query, 10, 1);
            if (tour != null && tour.data.size() > 0) {
                // The cursor advances before the message is sent, so a load-more started right
                // after this reads the new lastId.
                lastTourContentId = tour.lastId;
                mThread.sendHandler(handler, SUCCESS_TOUR, tour, 0, 0);
            }
            // The code is cleared whether or not data arrived, so an empty or failed fetch still
            // releases the wait.
            removeWaitingQueue(SUCCESS_TOUR);
        });
    }
}

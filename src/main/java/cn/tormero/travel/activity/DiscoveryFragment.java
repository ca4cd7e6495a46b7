/*
 * Discovery tab. It shows a banner from the App's stored banners, a two-column grid of up to 6
 * active scenic entries, and a paged, staggered two-column list of tour contents that grows on
 * load-more. initData registers both list requests as waiting keys, so the base class's loader
 * stays until each callback removes its key, on success or on failure. Category buttons and a
 * returned search fill the shared SearchQuery and switch the host MainActivity's ViewPager to page
 * 1, while item taps open the scenic or tour detail screens. Scrolling the app bar fades in the
 * toolbar background.
 */
package cn.tormero.travel.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.scenic.DetailActivity;
import cn.tormero.travel.activity.scenic.SearchActivity;
import cn.tormero.travel.activity.scenic.SearchQuery;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.entity.scenic.ScenicQuery;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.entity.tour.ContentQuery;
import cn.tormero.travel.helper.BannerHelper;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.scenic.ScenicPresenter;
import cn.tormero.travel.presenter.tour.ContentPresenter;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment {
    /**
     * Here these are used only as waiting-queue keys; they differ from the base class's 90001.
     */
    private final static int SUCCESS_SCENIC = 10001;
    private final static int SUCCESS_TOUR = 10002;

    private AppBarLayout appbar;
    private Toolbar toolbar;
    private LinearLayout banner;
    private SmartRefreshLayout srlTour;
    private RecyclerView rvScenicView, rvTourView;

    private RecyclerAdapter<ScenicInfo> scenicAdapter;
    private RecyclerAdapter<ContentInfo> tourAdapter;

    /**
     * This same list object is handed to tourAdapter when it is created.
     */
    private List<ContentInfo> tours = new ArrayList<>();
    private int lastTourContentId = 0;
    /**
     * One query object is reused across pages: load-more raises its page, and a failed page is
     * stepped back.
     */
    private final QueryInfo<ContentQuery> tourQuery = new QueryInfo<>();
    private final ScenicPresenter scenicPresenter = new ScenicPresenter();
    private final ContentPresenter tourPresenter = new ContentPresenter();

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initView() {
        this.mFragmentView.findViewById(R.id.guji).setOnClickListener(this);
        this.mFragmentView.findViewById(R.id.fengguang).setOnClickListener(this);
        this.mFragmentView.findViewById(R.id.geming).setOnClickListener(this);
        this.mFragmentView.findViewById(R.id.ziran).setOnClickListener(this);
        this.mFragmentView.findViewById(R.id.search).setOnClickListener(this);
        this.mFragmentView.findViewById(R.id.notice).setOnClickListener(this);

        this.toolbar = this.mFragmentView.findViewById(R.id.toolbar);
        this.appbar = this.mFragmentView.findViewById(R.id.appbar);
        this.banner = this.mFragmentView.findViewById(R.id.banner);

        this.srlTour = this.mFragmentView.findViewById(R.id.tour_refresh);

        this.scenicAdapter = new RecyclerAdapter<ScenicInfo>(this.mContext, null, R.layout.item_discovery_scenic) {
            @Override
            public void bindView(RecyclerViewHolder holder, ScenicInfo item) {
                // The intro is trimmed before it is measured, so a 70-character intro shows its
                // first 50 characters followed by three dots.
                String intro = item.intro.trim();
                if (intro.length() > 50) {
                    intro = intro.substring(0, 50) + "...";
                }

                holder.setText(R.id.name, item.name);
                holder.setText(R.id.region, item.regionName);
                holder.setText(R.id.intro, intro);
                holder.setImageURI(R.id.cover, item.cover);
                // An empty tag string hides the label. Otherwise the comma-separated names become
                // separate label texts, for example two names from a string with one comma.
                if (item.tagNames.isEmpty()) {
                    holder.setVisibility(R.id.label, View.GONE);
                } else {
                    holder.setVisibility(R.id.label, View.VISIBLE);
                    holder.setLabelTexts(R.id.label, item.tagNames.split(","));
                }
                holder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, DetailActivity.class);
                    // The scenic detail screen receives the id in the extra named scenicid.
                    intent.putExtra("scenicid", item.scenicId);
                    startActivity(intent);
                });
            }
        };
        this.rvScenicView = this.mFragmentView.findViewById(R.id.scenic_list);
        this.rvScenicView.setLayoutManager(new GridLayoutManager(this.mContext, 2));
        this.rvScenicView.setAdapter(this.scenicAdapter);

        this.tourAdapter = new RecyclerAdapter<ContentInfo>(this.mContext, this.tours, R.layout.item_discovery_tour) {

            @Override
            public void bindView(RecyclerViewHolder holder, ContentInfo item) {
                // Only the first file is used as the picture, and only when files is not empty.
                if (item.files.length > 0) {
                    holder.setImageURI(R.id.picture, item.files[0], true);
                }

                String content = item.content.trim();
                // The content is cut at 40 characters after trimming, in the same way as the
                // scenic intro.
                if (content.length() > 40) {
                    content = content.substring(0, 40) + "...";
                }

                holder.setText(R.id.content, content);

                holder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, cn.tormero.travel.activity.tour.DetailActivity.class);
                    // The whole item goes into the extra named data, which requires ContentInfo to
                    // be Parcelable or Serializable.
                    intent.putExtra("data", item);
                    startActivity(intent);
                });
            }
        };
        this.rvTourView = this.mFragmentView.findViewById(R.id.tour_list);
        this.rvTourView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        this.rvTourView.setAdapter(this.tourAdapter);
        // Load-more asks for the next page. finishLoadMore(500) closes the footer after 500 ms,
        // whether or not the request has returned.
        this.srlTour.setOnLoadMoreListener(refreshLayout -> {
            tourQuery.page++;
            // getTourList sends the shared tourQuery, so the request carries the raised page.
            getTourList();
            refreshLayout.finishLoadMore(500);
        });

        this.appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // verticalOffset runs from 0 down to minus the scroll range. For example, a range of
            // 300 and an offset of -150 give progress 0.5 and alpha 127, and a fully collapsed bar
            // gives 255. mutate keeps the alpha change away from other users of the same drawable.
            float progress = -verticalOffset / (float) appbar.getTotalScrollRange();
            float alpha = progress * 255;
            this.toolbar.getBackground().mutate().setAlpha((int) alpha);
        });
    }

    @Override
    protected void initData() {
        // Both keys are added before the requests start, so onStart, which follows onCreateView,
        // finds two pending keys and shows the loader.
        this.addWaitingQueue(SUCCESS_SCENIC, SUCCESS_TOUR);

        // The page size of 20 is also the no-more-data limit in getTourList. lastId takes
        // lastTourContentId, which is 0 here.
        this.tourQuery.size = 20;
        this.tourQuery.page = 1;
        this.tourQuery.Query = new ContentQuery();
        this.tourQuery.Query.commend = 1;
        this.tourQuery.Query.lastId = this.lastTourContentId;

        // The banner comes from data already stored on App; the two lists come from requests.
        this.showBanner();
        this.showScenicList();
        this.getTourList();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search) {
            Intent intent = new Intent(this.mContext, SearchActivity.class);
            // The search screen's answer comes back through onActivityResult with
            // Constant.REQUEST_CODE.
            startActivityForResult(intent, Constant.REQUEST_CODE);
        } else if (id == R.id.notice) {
            Intent intent = new Intent(this.mContext, cn.tormero.travel.activity.message.SearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.guji) {
            // Each category button only passes its own tag number to changeTag.
            this.changeTag("1101");
        } else if (id == R.id.fengguang) {
            this.changeTag("1102");
        } else if (id == R.id.geming) {
            this.changeTag("1104");
        } else if (id == R.id.ziran) {
            this.changeTag("1103");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without Constant.RESULT_CODE, or one without data, changes nothing.
        if (requestCode == Constant.REQUEST_CODE && resultCode == Constant.RESULT_CODE && data != null) {
            // SearchQuery is reset first so that filters from an earlier search do not carry over.
            // getStringExtra yields null for any filter the search did not set.
            SearchQuery.reset();
            SearchQuery.setMonths(data.getStringExtra("months"));
            SearchQuery.setLevels(data.getStringExtra("levels"));
            SearchQuery.setTagNos(data.getStringExtra("tagnos"));
            SearchQuery.setKeyword(data.getStringExtra("keyword"));

            // The cast assumes this fragment is hosted by MainActivity.
            ViewPager viewPager = (ViewPager)((MainActivity)this.mActivity).findViewById(R.id.main);
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    private void showBanner() {
        BannerInfo bannerInfo = this.mApp.getBannerInfo("app_android_main");
        // Nothing is shown when the banners were never stored, no banner has this label, or the
        // banner has no images.
        if (bannerInfo != null && bannerInfo.images.size() > 0) {
            BannerHelper bannerHelper = new BannerHelper();
            bannerHelper.showCycle(this.mContext, this.banner, bannerInfo.images, true, false);
        }
    }

    private void changeTag(String tagNo) {
        SearchQuery.reset();
        // Unlike onActivityResult, a category pick also sets reload on SearchQuery.
        SearchQuery.setReload(true);
        SearchQuery.setTagNos(tagNo);

        ViewPager viewPager = (ViewPager)((MainActivity)this.mActivity).findViewById(R.id.main);
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
    }

    private void showScenicList() {
        QueryInfo<ScenicQuery> query = new QueryInfo<>();
        // A single request for the first 6 entries with active set to 1; no paging follows.
        query.size = 6;
        query.page = 1;
        query.Query = new ScenicQuery();
        query.Query.active = 1;

        this.scenicPresenter.getList(query, new Listener.BaseListener<List<ScenicInfo>, String>() {
            @Override
            public void onSuccess(List<ScenicInfo> data) {
                // The adapter is filled on the UI thread and the key is removed there too, so the
                // loader stays until the list is set. onFail removes the key on the callback's
                // thread instead, which the synchronized removeWaitingQueue allows.
                mActivity.runOnUiThread(() -> {
                    scenicAdapter.setData(data);
                    removeWaitingQueue(SUCCESS_SCENIC);
                });
            }

            @Override
            public void onFail(String errorData) {
                removeWaitingQueue(SUCCESS_SCENIC);
            }
        });
    }

    private void getTourList() {
        this.tourPresenter.getList(this.tourQuery, new Listener.BaseListener<List<ContentInfo>, String>() {
            @Override
            public void onSuccess(List<ContentInfo> data) {
                mActivity.runOnUiThread(() -> {
                    // Fewer rows than the page size marks the last page; for example, 12 rows for
                    // a size of 20 stop further load-more.
                    if (data.size() < tourQuery.size) {
                        srlTour.setNoMoreData(true);
                    }
                    // Page 1 replaces the list, and later pages are appended to it.
                    if (tourQuery.page == 1) {
                        tourAdapter.setData(data);
                    } else {
                        tourAdapter.addData(data);
                    }
                    removeWaitingQueue(SUCCESS_TOUR);
                });
            }

            @Override
            public void onFail(String error) {
                // The key is removed on failure too, so a failed request still ends the loader.
                removeWaitingQueue(SUCCESS_TOUR);
                // The page that failed is asked for again by the next load-more.
                mActivity.runOnUiThread(() -> {
                    if (tourQuery.page > 1) tourQuery.page--;
                });
            }
        });
    }
}

/*
 * Shows a searchable, paged two-column grid of content items under a three-column grid of tags,
 * both loaded through presenters with callbacks. One shared QueryInfo holds the filters (keyword,
 * tagId) and the paging state. A search, a tag tap or pull-to-refresh starts over from page 0
 * through reloadList, while load-more moves to the next page and sends the last shown contentId as
 * firstId. initData registers two waiting keys with the base fragment, and each loader removes its
 * key whether it succeeds or fails. Opening an item starts DetailActivity for a result, and a
 * returned content id removes that item from the grid.
 */
package cn.tormero.travel.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.tour.DetailActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.entity.tour.ContentQuery;
import cn.tormero.travel.entity.tour.TagInfo;
import cn.tormero.travel.entity.tour.TagQuery;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.tour.ContentPresenter;
import cn.tormero.travel.presenter.tour.TagPresenter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现碎片页面
 */
public class TourFragment extends BaseFragment {
    /**
     * Keys given to addWaitingQueue in initData; the tag loader and the content loader each remove
     * one when their request ends.
     */
    private static final int SUCCESS_LOAD_TOUR = 10001;
    private static final int SUCCESS_LOAD_TAG = 10002;
    private EditText etKeyword;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvList;
    private RecyclerView rvTagList;

    private RecyclerAdapter<ContentInfo> tourAdapter;
    private RecyclerAdapter<TagInfo> tagAdapter;

    /**
     * Shared by search, both tag taps, refresh, load-more and getTourList. reloadList resets only
     * the paging fields and id cursors, not keyword or tagId, so a search keeps the chosen tag and
     * a tag tap keeps the last keyword.
     */
    private final QueryInfo<ContentQuery> query =new QueryInfo<>();
    /**
     * Handed to tourAdapter when it is built, and read again by load-more for the last contentId
     * and by onActivityResult to find a removed item.
     */
    private final List<ContentInfo> contents = new ArrayList<>();
    private final List<TagInfo> tags = new ArrayList<>();
    private final ContentPresenter tourPresenter = new ContentPresenter();
    private final TagPresenter tagPresenter = new TagPresenter();


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_tour;
    }

    @Override
    protected void initView() {
        etKeyword = mFragmentView.findViewById(R.id.keyword);
        rvTagList = mFragmentView.findViewById(R.id.list_tag);
        rvList = mFragmentView.findViewById(R.id.list);
        smartRefreshLayout = mFragmentView.findViewById(R.id.smart_refresh);

        mFragmentView.findViewById(R.id.search).setOnClickListener(this);

        initTagView();
        initTourView();
    }

    @Override
    protected void initData() {
        // Both keys are registered before either request starts, so a fast callback always has a
        // key to remove.
        this.addWaitingQueue(SUCCESS_LOAD_TAG, SUCCESS_LOAD_TOUR);
        // Query must exist before reloadList runs, because reloadList writes its firstId and
        // lastId.
        query.Query = new ContentQuery();
        this.reloadList();
        this.getTagList();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()== R.id.search){
            String keyword = etKeyword.getText().toString();
            // An empty keyword only shows a toast and leaves the current query and list unchanged,
            // so this path never clears a keyword.
            if(TextUtils.isEmpty(keyword)){
                showToast("未输入关键词");
            }else{
                query.Query.keyword = keyword;
                this.reloadList();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 5 with data triggers a removal. A missing extra gives id 0. The first
        // item with a matching contentId is removed from both the list and the adapter.
        if (requestCode == Constant.REQUEST_CODE && resultCode == 5 && data != null) {
            int contentId = data.getIntExtra("contentid", 0);
            for (ContentInfo contentInfo : this.contents) {
                if (contentId == contentInfo.contentId) {
                    this.contents.remove(contentInfo);
                    tourAdapter.removeData(contentInfo);
                    // Stopping right after the removal is required, because continuing the
                    // for-each over a list just changed would make its iterator throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    private void initTourView(){
        tourAdapter = new RecyclerAdapter<ContentInfo>(mContext, contents, R.layout.item_tour ) {
            @Override
            public void bindView(RecyclerViewHolder holder, final ContentInfo contentInfo) {
                // Only the first file is shown as the picture. An item with no files clears it, as
                // the row may be a recycled one that showed another item's picture.
                if(contentInfo.files.length>0){
                    holder.setImageURI(R.id.picture,contentInfo.files[0],true);
                }else{
                    holder.setImageURI(R.id.picture,null);
                }

                // A tagId above 0 marks an item that has a tag. Untagged rows hide the label, so a
                // recycled row shows no stale tag.
                if(contentInfo.tagId>0){
                    holder.setVisibility(R.id.tag,View.VISIBLE);
                    holder.setText(R.id.tag,contentInfo.tagName);
                }else{
                    holder.setVisibility(R.id.tag,View.GONE);
                }

                if (!TextUtils.isEmpty(contentInfo.userHead)) {
                    holder.setImageURI(R.id.header, contentInfo.userHead);
                }
                // With no title, the text falls back to the trimmed content. If that is over 20
                // characters, the first 18 characters of the untrimmed content plus "..." are
                // used, so 30 characters of content show as 21.
                if(TextUtils.isEmpty(contentInfo.title)){
                    String title=contentInfo.content.trim();
                    if (title.length() > 20) {
                        title = contentInfo.content.substring(0, 18) + "...";
                    }
                    holder.setText(R.id.title,title);
                }else {
                    holder.setText(R.id.title,contentInfo.title);
                }
                holder.setOnClickListener(R.id.picture,v -> detail(contentInfo));
                holder.setOnClickListener(R.id.title,v -> detail(contentInfo));
                // Tapping an item's tag filters the whole grid to that tag and starts again from
                // the first page.
                holder.setOnClickListener(R.id.tag,v -> {
                    TourFragment.this.query.Query.tagId = contentInfo.tagId;
                    TourFragment.this.reloadList();
                });
            }
        };

        // The indicator is closed after 500 ms whatever the outcome of the reload it starts.
        smartRefreshLayout.setOnRefreshListener(
                refreshLayout -> {
                    refreshLayout.finishRefresh(500);
                    this.reloadList();
                }
        );

        // The page is raised before the request and put back by getTourList's onFail. firstId
        // becomes the last shown contentId, or 0 when empty: after 20 items ending at id 57, page
        // 0 becomes 1 and firstId 57.
        smartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            refreshlayout.finishLoadMore(500);
            query.page++;
            query.Query.firstId = this.contents.size() > 0 ? contents.get(this.contents.size() - 1).contentId : 0;
            this.getTourList();
        });

        rvList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvList.setAdapter(tourAdapter);

    }

    private void initTagView(){
        tagAdapter = new RecyclerAdapter<TagInfo>(mContext,tags, R.layout.item_tour_tag) {
            @Override
            public void bindView(RecyclerViewHolder holder, final TagInfo tagInfo) {
                holder.setText(R.id.name,tagInfo.name);
                // The count is shown only when positive; a zero total hides its view.
                if(tagInfo.total>0){
                    holder.setText(R.id.total,""+tagInfo.total);
                }else{
                    holder.setVisibility(R.id.total,View.GONE);
                }

                holder.setOnClickListener(R.id.name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same filtering as an item's tag tap, started from the tag grid.
                        query.Query.tagId = tagInfo.tagId;
                        TourFragment.this.reloadList();
                    }
                });
            }
        };
        rvTagList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvTagList.setAdapter(tagAdapter);
    }

    private void getTagList(){
        // A separate query that hides the field of the same name: the first page of up to 15 tags
        // with active set to 1.
        QueryInfo<TagQuery> query =new QueryInfo<>();
        query.size=15;
        query.page=1;
        query.Query = new TagQuery();
        query.Query.active=1;

        tagPresenter.getTagList(query, new Listener.BaseListener<List<TagInfo>, String>() {
            @Override
            public void onSuccess(List<TagInfo> data) {
                mActivity.runOnUiThread(()->{
                    tagAdapter.setData(data);
                    TourFragment.this.removeWaitingQueue(SUCCESS_LOAD_TAG);
                });
            }

            // A failure ends the wait too; the topic list stays empty.
            @Override
            public void onFail(String error) {
                TourFragment.this.removeWaitingQueue(SUCCESS_LOAD_TAG);
            }
        });
    }

    private void getTourList(){
        tourPresenter.getList(this.query, new Listener.BaseListener<List<ContentInfo>,String>(){

            @Override
            public void onSuccess(List<ContentInfo> data) {
                mActivity.runOnUiThread(()->{
                    // Fewer items than the page size marks the last page: with size 20, a reply of
                    // 12 sets completed and turns load-more off. addData appends, so earlier pages
                    // stay.
                    if(data.size()<query.size){
                        query.completed=true;
                        smartRefreshLayout.setNoMoreData(true);
                    }
                    tourAdapter.addData(data);
                    TourFragment.this.removeWaitingQueue(SUCCESS_LOAD_TOUR);
                });
            }

            @Override
            public void onFail(String error) {
                // The failure path removes its key from the callback directly, but changes the
                // page count on the UI thread.
                TourFragment.this.removeWaitingQueue(SUCCESS_LOAD_TOUR);
                // The page that failed is asked for again by the next load-more.
                mActivity.runOnUiThread(() -> {
                    if (query.page > 0) query.page--;
                });
            }
        });
    }

    /**
     * Starts the content list over: clears the adapter, turns load-more back on, sets page 0 and
     * size 20, zeroes both id cursors, then fetches.
     */
    void reloadList(){
        tourAdapter.clear();
        smartRefreshLayout.setNoMoreData(false);

        query.page=0;
        query.size=20;
        query.completed = false;
        query.Query.firstId=0;
        query.Query.lastId=0;
        this.getTourList();
    }

    /**
     * The item goes to DetailActivity as the "data" extra. The request code lets onActivityResult
     * match a returned removal.
     */
    private void detail(ContentInfo contentInfo){
        Intent intent = new Intent(mContext,DetailActivity.class);
        intent.putExtra("data",contentInfo);
        startActivityForResult(intent, Constant.REQUEST_CODE);
    }
}

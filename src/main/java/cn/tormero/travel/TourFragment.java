/*
 * Shows a two-column staggered feed of tour posts with a tag grid, a keyword search,
 * pull-to-refresh and load-more. Fetches run on mThread against the shared query and return
 * through handler. LOAD_TYPE, set before a fetch, tells showList whether to replace, append or
 * prepend the rows. Refresh and load-more pass the ids at the list's ends as query.lastId and
 * query.firstId, while tag taps and searches change query and call reloadList. A post removed in
 * DetailActivity comes back through onActivityResult and is dropped from the feed.
 */
package cn.tormero.travel;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.tour.Content;
import cn.tormero.travel.db.tour.Tag;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.tour.ContentInfo;
import cn.tormero.travel.model.tour.ContentQuery;
import cn.tormero.travel.model.tour.TagInfo;
import cn.tormero.travel.model.tour.TagQuery;
import cn.tormero.travel.tour.DetailActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class TourFragment extends BaseFragment {

    /**
     * Codes for delivered content and tag pages; each also keys the waiting queue.
     */
    private static final int SUCCESS_LOAD_TOUR = 10001;
    private static final int SUCCESS_LOAD_TAG = 10002;
    private EditText etKeyword;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvTagList;
    private RecyclerView rvList;
    private RecyclerAdapter<ContentInfo> tourAdapter;
    /**
     * Holds a Load constant that showList and doHandler read when results arrive, so it reflects
     * the mode set most recently.
     */
    private int LOAD_TYPE = 0;
    private Content contentAcer = new Content();
    /**
     * page is passed to every getList call and not changed in this class; the position in the feed
     * travels in query.firstId and query.lastId.
     */
    private int page = 1, size = 20;
    /**
     * Shared filter for every fetch; keyword, tagId and the two anchors accumulate here, so a tag
     * chosen after a search keeps the keyword.
     */
    private ContentQuery query = new ContentQuery();

    private List<ContentInfo> contents = new ArrayList<>();
    private List<TagInfo> tags = new ArrayList<>();

    protected int initLayoutId() {
        return R.layout.fragment_tour;
    }

    protected void initView() {
        etKeyword = mFragmentView.findViewById(R.id.keyword);
        rvTagList = mFragmentView.findViewById(R.id.list_tag);
        rvList = mFragmentView.findViewById(R.id.list);
        smartRefreshLayout = mFragmentView.findViewById(R.id.smart_refresh);

        mFragmentView.findViewById(R.id.search).setOnClickListener(this);
        tourAdapter = new RecyclerAdapter<ContentInfo>(mContext, contents, R.layout.item_tour) {
            @Override
            public void bindView(RecyclerViewHolder holder, ContentInfo contentInfo) {
                // Only the first file is shown as the picture; a post with no files leaves it
                // unset.
                if (contentInfo.files.length > 0)
                    holder.setImageURI(R.id.picture, contentInfo.files[0], true);
                if (contentInfo.tagId > 0) {
                    holder.setVisibility(R.id.tag, View.VISIBLE);
                    holder.setText(R.id.tag, contentInfo.tagName);
                } else {
                    holder.setVisibility(R.id.tag, View.GONE);
                }
                if (!TextUtils.isEmpty(contentInfo.userHead))
                    holder.setImageURI(R.id.header, contentInfo.userHead);

                // Without a title the body stands in: a body over 20 characters after trimming
                // becomes its first 18 characters plus "...", so 30 characters give a 21-character
                // title.
                if (TextUtils.isEmpty(contentInfo.title)) {
                    String content = contentInfo.content.trim();
                    if (content.length() > 20) {
                        content = contentInfo.content.substring(0, 18) + "...";
                    }
                    holder.setText(R.id.title, content);
                } else {
                    holder.setText(R.id.title, contentInfo.title);
                }

                holder.setOnClickListener(R.id.picture, v -> detail(contentInfo));
                holder.setOnClickListener(R.id.title, v -> detail(contentInfo));
                // Tapping a post's tag narrows the feed to that tag, the same as a tap in the tag
                // grid.
                holder.setOnClickListener(R.id.tag, v -> {
                    query.tagId = contentInfo.tagId;
                    reloadList();
                });
            }
        };
        // Refresh sends the first held row's id as lastId with firstId 0; an empty list sends 0
        // for both.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            LOAD_TYPE = Load.REFRESH;
            query.firstId = 0;
            query.lastId = contents.size() > 0 ? contents.get(0).contentId : 0;
            getList();
            refreshLayout.finishRefresh(2000);
        });
        // Load-more sends the last held row's id as firstId with lastId 0.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            LOAD_TYPE = Load.LOAD_MORE;
            query.firstId = contents.size() > 0 ? contents.get(contents.size() - 1).contentId : 0;
            query.lastId = 0;
            getList();
            refreshLayout.finishLoadMore(2000);
        });
    }

    protected void initData() {
        // Both keys start pending; each is removed when its data is shown or its fetch returns
        // nothing.
        addWaitingQueue(SUCCESS_LOAD_TAG, SUCCESS_LOAD_TOUR);

        rvList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rvList.setAdapter(tourAdapter);

        // Tags are fetched only when none are held: active tags only, 15 on page 1. A re-created
        // view reuses the list already loaded.
        if (tags == null || tags.size() == 0) {
            mThread.post(() -> {
                TagQuery query = new TagQuery();
                query.active = 1;
                ListInfo<TagInfo> listInfo = new Tag().getTagList(query, 15, 1);
                if (listInfo != null && listInfo.data.size() > 0) {
                    mThread.sendHandler(handler, SUCCESS_LOAD_TAG, listInfo.data, 0, 0);
                } else {
                    removeWaitingQueue(SUCCESS_LOAD_TAG);
                }
            });
        } else showTag(tags);

        // INITING makes the first delivery replace the adapter's data instead of adding to it.
        LOAD_TYPE = Load.INITING;
        if (contents == null || contents.size() == 0) getList();
        else showList(contents);
    }

    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_LOAD_TAG:
                tags = (List<TagInfo>) msg.obj;
                showTag(tags);
                break;
            case SUCCESS_LOAD_TOUR:
                ListInfo<ContentInfo> listInfo = (ListInfo<ContentInfo>) msg.obj;
                // A short page ends load-more only in LOAD_MORE mode: 7 rows after a refresh leave
                // it enabled, while 7 after a load-more switch it off.
                if (listInfo.data.size() < size && LOAD_TYPE == Load.LOAD_MORE)
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                if (listInfo.data.size() > 0) {
                    showList(listInfo.data);
                }
                break;
        }
    }

    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.search) {
            String keyword = etKeyword.getText().toString();
            // An empty keyword shows a toast and leaves the previous query in place.
            if (TextUtils.isEmpty(keyword)) {
                showToast("未输入关键词");
                return;
            }
            query.keyword = keyword;
            reloadList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 with a "contentid" extra removes that post from both the field and the
        // adapter. The loop breaks at the first match, so the list is not iterated again after the
        // removal.
        if (requestCode == Constant.REQUEST_CODE && resultCode == 5) {
            if (data != null) {
                int contentid = data.getIntExtra("contentid", 0);
                for (ContentInfo c : contents) {
                    if (contentid == c.contentId) {
                        contents.remove(c);
                        tourAdapter.remove(c);
                        break;
                    }
                }
            }
        }
    }

    private void showList(List<ContentInfo> contents) {
        switch (LOAD_TYPE) {
            case Load.INITING:
                // The field keeps its own copy, read by the anchors and by onActivityResult.
                this.contents = new ArrayList<>(contents);
                tourAdapter.setData(contents);
                break;
            case Load.LOAD_MORE:
                this.contents.addAll(contents);
                tourAdapter.add(contents);
                break;
            case Load.REFRESH:
                this.contents.addAll(0, contents);
                tourAdapter.setData(this.contents);
                break;
        }
        removeWaitingQueue(SUCCESS_LOAD_TOUR);
    }

    /**
     * Builds a fresh adapter for the three-column tag grid each time it runs; a tag with a zero
     * total hides its count.
     */
    private void showTag(List<TagInfo> tags) {
        RecyclerAdapter<TagInfo> adapter = new RecyclerAdapter<TagInfo>(mContext, tags, R.layout.item_tour_tag) {
            @Override
            public void bindView(RecyclerViewHolder holder, TagInfo tagInfo) {
                holder.setText(R.id.name, tagInfo.name);
                if (tagInfo.total > 0) holder.setText(R.id.total, tagInfo.total + "");
                else holder.setVisibility(R.id.total, View.GONE);

                holder.setOnClickListener(R.id.name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        query.tagId = tagInfo.tagId;
                        reloadList();
                    }
                });
            }
        };
        rvTagList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvTagList.setAdapter(adapter);
        removeWaitingQueue(SUCCESS_LOAD_TAG);
    }

    /**
     * A null or empty result only releases SUCCESS_LOAD_TOUR and leaves the rows and the load-more
     * state as they were.
     */
    private void getList() {
        mThread.post(() -> {
            ListInfo<ContentInfo> listInfo = contentAcer.getList(query, size, page);
            if (listInfo != null && listInfo.data.size() > 0) {
                mThread.sendHandler(handler, SUCCESS_LOAD_TOUR, listInfo, 0, 0);
            } else {
                removeWaitingQueue(SUCCESS_LOAD_TOUR);
            }
        });
    }

    /**
     * Both anchors are zeroed and LOAD_TYPE is left as it was. Because both lists are empty, each
     * mode in showList ends with only the new rows shown.
     */
    private void reloadList() {
        contents.clear();
        tourAdapter.clear();
        query.firstId = 0;
        query.lastId = 0;
        getList();
    }

    /**
     * Started for a result so that a deletion in the detail screen reaches onActivityResult.
     */
    private void detail(ContentInfo contentInfo) {
        Intent intent = new Intent(mContext, DetailActivity.class);
        intent.putExtra("data", contentInfo);
        startActivityForResult(intent, Constant.REQUEST_CODE);
    }

    private interface Load {
        int INITING = 0x01;
        int LOAD_MORE = 0x02;
        int REFRESH = 0x03;
    }
}

/*
 * Shows the logged-in user's messages as a paged list with pull-to-refresh and load-more. initView
 * builds an adapter over the `messages` list and the two gesture listeners. initData creates the
 * presenter and a page-1, size-20 query scoped to the user, then loads. The listeners rely on
 * `query` already existing, so initData must have run before any gesture. Each load goes through
 * messageLoad. Its callback marks the end of the data on a short page, replaces the list for page
 * 1 and appends for later pages.
 */
package cn.tormero.travel.activity.message;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.message.MessageInfo;
import cn.tormero.travel.entity.message.MessageQuery;
import cn.tormero.travel.presenter.message.MessagePresenter;
import cn.tormero.travel.utils.ContextUtils;
import cn.tormero.travel.utils.DateUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    /**
     * Backing list handed to the adapter when it is built; the adapter's setData and addData
     * change what it shows.
     */
    private final List<MessageInfo> messages = new ArrayList<>();
    private MessagePresenter presenter;
    /**
     * Paging state shared by refresh, load-more and the load callback: page to request, page size,
     * and whether the last page has been reached.
     */
    private QueryInfo<MessageQuery> query;
    private RecyclerView rvList;
    private RecyclerAdapter<MessageInfo> adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.activity_message_search;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        rvList = findViewById(R.id.list);
        SmartRefreshLayout smartRefreshLayout = findViewById(R.id.smart_refresh);
        adapter = new RecyclerAdapter<MessageInfo>(mContext, messages, R.layout.item_message) {
            @Override
            public void bindView(RecyclerViewHolder holder, MessageInfo message) {
                holder.setText(R.id.title, message.title);
                // Only the date part of createTime is shown.
                holder.setText(R.id.time, DateUtils.formatDate(message.createTime, "yyyy-MM-dd"));
                holder.setText(R.id.content, message.content);
            }
        };

        smartRefreshLayout.setOnRefreshListener((RefreshLayout refreshLayout) -> {
            refreshLayout.finishRefresh(500);
            smartRefreshLayout.finishRefresh(false);

            adapter.clear();
            adapter.notifyDataSetChanged();

            // Refresh restarts at page 1 and clears `completed`, so load-more works again after an
            // earlier end of list.
            query.page = 1;
            query.completed = false;
            messageLoad(query);
        });

        smartRefreshLayout.setOnLoadMoreListener((RefreshLayout refreshLayout) -> {
            refreshLayout.finishLoadMore(500);
            // After the last page, load-more only closes its indicator; page is not advanced, so
            // it stays on the last page actually fetched.
            if (!query.completed) {
                query.page++;
                messageLoad(query);
            }
        });
    }

    @Override
    protected void initData() {
        ContextUtils.setTextViewText(this, R.id.toolbar_title, "消息通知");

        rvList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        rvList.setAdapter(adapter);

        presenter = new MessagePresenter();

        query = new QueryInfo<>();
        query.size = 20;
        query.page = 1;
        query.completed = false;
        query.Query = new MessageQuery();
        // Messages are requested for the logged-in user's id, taken from BaseActivity's login
        // info.
        query.Query.userId = mLoginInfo.userId;
        messageLoad(query);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 加载
     */
    private void messageLoad(QueryInfo<MessageQuery> query) {
        presenter.messageLoad(query, new MessagePresenter.OnMessageLoadListener() {
            @Override
            public void onSuccess(List<MessageInfo> messages) {
                // The presenter reports through a listener, and adapter changes are applied on the
                // UI thread.
                runOnUiThread(() -> {
                    // A short page ends paging. With size 20, a reply of 13 sets completed. A full
                    // reply of 20 does not, so the next load-more asks for another page, which may
                    // come back empty and then set it.
                    if (messages.size() < query.size) {
                        query.completed = true;
                    }
                    // Page 1 replaces whatever the adapter holds, and later pages append to it.
                    if (query.page == 1) {
                        adapter.setData(messages);
                    } else {
                        adapter.addData(messages);
                    }
                });
            }
        });
    }
}

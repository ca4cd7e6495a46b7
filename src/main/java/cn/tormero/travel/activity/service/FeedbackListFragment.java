/*
 * Lists the logged-in user's feedback entries page by page in a RecyclerView and lets each entry
 * be withdrawn or deleted after a confirmation dialog. A single QueryInfo holds the user id, the
 * page size and the current page. initData sets it to page 1 and fetches, and each load-more pull
 * raises the page and fetches again. FeedbackPresenter results arrive through listeners and are
 * applied on the UI thread: a page-1 result replaces the list and a later page is appended.
 */
package cn.tormero.travel.activity.service;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseFragment;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.service.FeedbackInfo;
import cn.tormero.travel.entity.service.FeedbackQuery;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.service.FeedbackPresenter;
import cn.tormero.travel.views.MessageDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class FeedbackListFragment extends BaseFragment {

    /**
     * Shared by initData, the load-more listener and getList's callbacks; page is the 1-based page
     * that the next getList call asks for.
     */
    private final QueryInfo<FeedbackQuery> query = new QueryInfo<>();
    private LinearLayout llEmpty;
    private SmartRefreshLayout srfRefresh;

    final FeedbackPresenter presenter = new FeedbackPresenter();
    RecyclerAdapter<FeedbackInfo> adapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_feedback_list;
    }

    @Override
    protected void initView() {

        llEmpty = mFragmentView.findViewById(R.id.empty);
        RecyclerView rvList = mFragmentView.findViewById(R.id.list);
        srfRefresh = mFragmentView.findViewById(R.id.smart_refresh);

        // Starts with null data, so rows appear only after getList's first result is set.
        adapter = new RecyclerAdapter<FeedbackInfo>(mContext, null, R.layout.item_feedback) {
            @Override
            public void bindView(RecyclerViewHolder holder, FeedbackInfo feedbackInfo) {

                holder.setText(R.id.time, feedbackInfo.postTime);
                holder.setText(R.id.content, feedbackInfo.content);
                // The reply area is GONE when there is no reply text, so such rows leave no space
                // for it.
                if (TextUtils.isEmpty(feedbackInfo.reply)) {
                    holder.setVisibility(R.id.reply_box, View.GONE);
                } else {
                    holder.setVisibility(R.id.reply_box, View.VISIBLE);
                    holder.setText(R.id.reply, feedbackInfo.reply);
                }

                String status = "";
                String text = "";
                int resId = 0;
                // The status sets label, action word and icon together: 1 and 3 offer withdrawal
                // with the cancel icon, 2 offers deletion with the delete icon, and any other
                // value leaves empty text and a resource id of 0.
                switch (feedbackInfo.status) {
                    case 1:
                        status = "待处理";
                        text = "撤销";
                        resId = R.drawable.ic_cancel;
                        break;
                    case 2:
                        status = "已处理";
                        text = "删除";
                        resId = R.drawable.ic_delete;
                        break;
                    case 3:
                        status = "处理中...";
                        text = "撤销";
                        resId = R.drawable.ic_cancel;
                        break;
                }

                holder.setText(R.id.status, status);
                holder.setImageResource(R.id.delete, resId);
                holder.setText(R.id.delete_text, text);
                // The confirmation prompt reuses the action word, so its wording matches the row's
                // button.
                final String message = "确认" + text + "记录？";
                holder.setOnClickListener(R.id.delete_box, v ->
                        new MessageDialog.Builder(mContext)
                                .setTitle("操作提示")
                                .setMessage(message)
                                .setCancelButton("取消", view -> {
                                })
                                .setConfirmButton("确定", view ->
                                        presenter.delete(mLoginInfo.userId, feedbackInfo.feedbackId, new Listener.BaseListener<Boolean, String>() {
                                            @Override
                                            public void onSuccess(Boolean success) {

                                                // The row is dropped by passing its bound object to
                                                // removeData, without reloading the page.
                                                mActivity.runOnUiThread(() -> {

                                                    adapter.removeData(feedbackInfo);
                                                    showToast("删除成功。");
                                                });

                                            }

                                            @Override
                                            public void onFail(String error) {

                                                showToast(error);
                                            }
                                        })
                                ).create().show());
            }

        };

        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(adapter);

        // The page number is raised before fetching; on failure getList lowers it again.
        srfRefresh.setOnLoadMoreListener(refreshLayout -> {

            refreshLayout.finishLoadMore(500);
            query.page++;
            getList();
        });
    }

    @Override
    protected void initData() {

        // Page 1 is the value getList treats as a fresh load that replaces the adapter's data.
        query.size = 20;
        query.page = 1;
        query.Query = new FeedbackQuery();
        query.Query.userId = mLoginInfo.userId;

        getList();
    }

    @Override
    public void onClick(View v) {

    }

    private void getList() {

        presenter.getList(query, new Listener.BaseListener<List<FeedbackInfo>, String>() {
            @Override
            public void onSuccess(List<FeedbackInfo> data) {

                mActivity.runOnUiThread(() -> {

                    if (query.page == 1) {
                        adapter.setData(data);
                        // The empty view is only ever hidden here, and only for a non-empty first
                        // page.
                        if (data.size() > 0) {
                            llEmpty.setVisibility(View.GONE);
                        }
                    } else {
                        adapter.addData(data);
                    }

                    // A short page means the end was reached. With size 20, a second page of 7
                    // items is appended and load-more is switched off, while a full page of 20
                    // leaves it on.
                    if (data.size() < query.size) {
                        srfRefresh.setNoMoreData(true);
                    }

                });
            }

            @Override
            public void onFail(String error) {
                // The page that failed is asked for again by the next load-more.
                mActivity.runOnUiThread(() -> {
                    // Page 1 is never lowered, so the counter stays at 1 or above.
                    if (query.page > 1) query.page--;
                    showToast("加载失败，请稍后重试。");
                });
            }
        });
    }
}

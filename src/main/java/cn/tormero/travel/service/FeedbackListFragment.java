/*
 * Shows the signed-in user's past feedback messages in a list that grows by appending pages, and
 * lets each entry be withdrawn or deleted. Loading and deleting run on mThread in the background
 * and report back through handler messages, which doHandler applies to the adapter. The shared
 * query object carries the user id and a lastId cursor, so each load continues after the last item
 * already shown.
 */
package cn.tormero.travel.service;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.db.service.Feedback;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.service.FeedbackInfo;
import cn.tormero.travel.model.service.FeedbackQuery;
import cn.tormero.travel.view.MessageDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedbackListFragment extends BaseFragment {

    private RecyclerView rvList;
    private SmartRefreshLayout srfRefresh;
    private LinearLayout llEmpty;

    /**
     * Used both for fetching pages and for the per-item delete call.
     */
    private Feedback feedbackAcer = new Feedback();
    private FeedbackQuery query = new FeedbackQuery();
    private RecyclerAdapter<FeedbackInfo> adapter;
    private List<FeedbackInfo> feedbacks = new ArrayList<>();

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_feedback_list;
    }

    @Override
    protected void initView() {
        llEmpty = mFragmentView.findViewById(R.id.empty);
        rvList = mFragmentView.findViewById(R.id.list);
        srfRefresh = mFragmentView.findViewById(R.id.smart_refresh);
    }

    @Override
    protected void initData() {
        adapter = new RecyclerAdapter<FeedbackInfo>(mContext, feedbacks, R.layout.item_feedback) {
            @Override
            public void bindView(RecyclerViewHolder holder, final FeedbackInfo data) {
                holder.setText(R.id.time, data.postTime);
                holder.setText(R.id.content, data.content);
                if (TextUtils.isEmpty(data.reply)) {
                    holder.setVisibility(R.id.reply_box, View.GONE);
                } else {
                    holder.setVisibility(R.id.reply_box, View.VISIBLE);
                    holder.setText(R.id.reply, data.reply);
                }
                String statusText = "";
                String actionText = "";
                int res = 0;
                // Status 1 (pending) and 3 (in progress) offer withdrawal with the cancel icon,
                // and status 2 (handled) offers deletion with the delete icon; any other value
                // leaves both texts empty and the icon resource 0.
                switch (data.status) {
                    case 1:
                        statusText = "待处理";
                        actionText = "撤销";
                        res = R.drawable.ic_cancel;
                        break;
                    case 2:
                        statusText = "已处理";
                        actionText = "删除";
                        res = R.drawable.ic_delete;
                        break;
                    case 3:
                        statusText = "处理中...";
                        actionText = "撤销";
                        res = R.drawable.ic_cancel;
                        break;
                }
                holder.setText(R.id.status, statusText);
                holder.setImageResource(R.id.delete, res);
                holder.setText(R.id.delete_text, actionText);
                // Built from the action word, so the prompt asks to confirm withdrawing or
                // deleting to match the row.
                String message = "确认" + actionText + "记录？";
                holder.setOnClickListener(R.id.delete_box, v -> {
                    MessageDialog.Builder builder = new MessageDialog.Builder(mContext);
                    builder.setTitle("操作提示")
                            .setMessage(message)
                            .setCancelButton("取消", view -> {
                            })
                            .setConfirmButton("确定", view -> mThread.post(() -> {
                                // Runs off the UI thread; only a successful delete sends message
                                // 1004 carrying this item, and a failure shows nothing.
                                if (feedbackAcer.delete(mLoginInfo.userId, data.feedbackId)) {
                                    mThread.sendHandler(handler, 1004, data, 0, 0);
                                }
                            }))
                            .create().show();
                });
            }
        };
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(adapter);

        // Each pull-up loads another page, and finishLoadMore(2000) ends the footer animation
        // after a fixed two-second delay, whether or not the load returned anything.
        srfRefresh.setOnLoadMoreListener(refreshLayout -> {
            getList();
            refreshLayout.finishLoadMore(2000);
        });

        getList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_LIST:
                // This case is reached only with a non-empty page, so the empty view can be hidden
                // and reading the last element cannot fail.
                llEmpty.setVisibility(View.GONE);
                List<FeedbackInfo> listDatas = (List<FeedbackInfo>) msg.obj;
                adapter.add(listDatas);
                // Advances the cursor, so if a page ends with feedbackId 57, the next getList
                // sends lastId 57.
                query.lastId = listDatas.get(listDatas.size() - 1).feedbackId;
                break;
            case 1004:
                FeedbackInfo delData = (FeedbackInfo) msg.obj;
                // Removes the same object that was bound to the row, so exactly that entry
                // disappears.
                adapter.remove(delData);
                showToast("删除成功。");
                break;
        }
    }

    /**
     * Message code for a loaded page; deletions use the literal 1004 instead.
     */
    private static final int SUCCESS_LIST = 10001;


    private void getList() {
        // Set on every call so the query always uses the current login's id.
        query.userId = mLoginInfo.userId;
        mThread.post(() -> {
            ListInfo<FeedbackInfo> list = feedbackAcer.getList(query, 20, 1);
            // A null result or an empty page sends no message, so the empty view keeps its state
            // and the cursor stays where it was.
            if (list != null) {
                if (list.data.size() > 0) {
                    mThread.sendHandler(handler, SUCCESS_LIST, list.data, 0, 0);
                }
            }
        });
    }
}

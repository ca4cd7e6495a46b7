/*
 * Shows a scenic spot's comments as a paged list with its average score, and lets the user post
 * comments and delete their own. initData takes the scenic info from the hosting DetailActivity,
 * sets up the shared query (page 1, 20 per page, filtered by scenic id) and starts the first
 * fetch; each load-more raises query.page before fetching again. Each view or adapter change made
 * from a presenter callback is posted through runOnUiThread. A comment posted from CommentActivity
 * comes back through onActivityResult, is fetched on its own by id and is put at the top.
 */
package cn.tormero.travel.activity.scenic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.R;
import cn.tormero.travel.activity.BaseFragment;
import cn.tormero.travel.activity.normal.PictureActivity;
import cn.tormero.travel.activity.user.LoginActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.entity.Grid9PictureInfo;
import cn.tormero.travel.entity.PictureInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.scenic.CommentInfo;
import cn.tormero.travel.entity.scenic.CommentQuery;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.presenter.Listener;
import cn.tormero.travel.presenter.scenic.CommentPresenter;
import cn.tormero.travel.utils.DateUtils;
import cn.tormero.travel.utils.UserUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment {

    /**
     * Set in initData from DetailActivity; its scenicId filters the query and is passed to
     * CommentActivity.
     */
    private ScenicInfo scenicInfo;
    private SmartRefreshLayout smartRefreshLayout;
    private TextView tvAverageCent;
    /**
     * Handed to the adapter as its data when the adapter is built.
     */
    private final List<CommentInfo> comments = new ArrayList<>();
    /**
     * Shared by every getList call; page is its cursor, raised by load-more and lowered again when
     * a fetch fails.
     */
    private final QueryInfo<CommentQuery> query = new QueryInfo<>();

    RecyclerAdapter<CommentInfo> adapter;

    final CommentPresenter commentPresenter = new CommentPresenter();

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_comment;
    }

    @Override
    protected void initView() {
        mFragmentView.findViewById(R.id.post).setOnClickListener(this);

        LinearLayout layoutEmpty = mFragmentView.findViewById(R.id.empty);

        tvAverageCent = mFragmentView.findViewById(R.id.average_cent);

        smartRefreshLayout = mFragmentView.findViewById(R.id.smart_refresh);
        // The load-more indicator is closed after a 500 ms delay rather than when data arrives,
        // and the next page is then requested.
        smartRefreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            smartRefreshLayout.finishLoadMore(500);
            query.page++;
            getList();
        });
        // Reflects the list's contents while the view is being built; getList toggles them again.
        if (comments.size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
            smartRefreshLayout.setVisibility(View.GONE);
        }
        else {
            layoutEmpty.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }

        adapter = new RecyclerAdapter<CommentInfo>(mContext, comments, R.layout.item_scenic_comment) {
            @Override
            public void bindView(RecyclerViewHolder holder, CommentInfo commentInfo) {
                holder.setText(R.id.nickname, commentInfo.userNickName);
                holder.setText(R.id.content, commentInfo.content);
                holder.setRating(R.id.star, commentInfo.star);
                holder.setText(R.id.time, DateUtils.formatDate(commentInfo.createTime));
                if (!TextUtils.isEmpty(commentInfo.userHeadUrl)){
                    holder.setImageURI(R.id.head, commentInfo.userHeadUrl);
                }
                // Only the author's own rows show the delete button and the status view; the
                // status view is hidden when status is 2 and shown for any other value.
                if (commentInfo.userId == mLoginInfo.userId) {
                    holder.setVisibility(R.id.status, commentInfo.status == 2 ? View.GONE : View.VISIBLE);
                    holder.setVisibility(R.id.delete, View.VISIBLE);
                    holder.setOnClickListener(R.id.delete, v -> {
                        // The delete request sends user, scenic and comment ids; on success the
                        // row is removed by the bound CommentInfo object, not by its position.
                        commentPresenter.delete(commentInfo.userId, commentInfo.scenicId, commentInfo.commentId, new Listener.BaseListener<Boolean, String>() {
                            @Override
                            public void onSuccess(Boolean data) {
                                mActivity.runOnUiThread(() -> {
                                    adapter.removeData(commentInfo);
                                    showToast("删除成功");
                                });
                            }

                            @Override
                            public void onFail(String error) {
                                mActivity.runOnUiThread(() -> showToast("删除失败，请检查后重试。"));
                            }
                        });
                    });
                }
                else {
                    holder.setVisibility(R.id.status, View.GONE);
                    holder.setVisibility(R.id.delete, View.GONE);
                }
                // Comments without pictures get an empty grid.
                if (commentInfo.pictures != null){
                    // Grid items carry only the uri and are rebuilt on each bind.
                    List<Grid9PictureInfo> pics = new ArrayList<>();
                    for (String picture : commentInfo.pictures){
                        Grid9PictureInfo pictureInfo = new Grid9PictureInfo();
                        pictureInfo.uri = picture;
                        pics.add(pictureInfo);
                    }
                    // On tap the viewer gets all of this comment's pictures, and the start
                    // position is the tapped item's index in pics, so the third picture opens at
                    // 2.
                    holder.setGrid9Pictures(R.id.pictures, pics, (view, item) -> {
                        ArrayList<PictureInfo> pictureList = new ArrayList<>();
                        for (String uri : commentInfo.pictures) {
                            PictureInfo pic = new PictureInfo();
                            pic.uri = uri;
                            pictureList.add(pic);
                        }

                        Intent intent = new Intent(mContext, PictureActivity.class);
                        intent.putParcelableArrayListExtra("pictures", pictureList);
                        intent.putExtra("position", pics.indexOf(item));

                        mContext.startActivity(intent);
                    });
                }
                else {
                    // A recycled row would otherwise keep another comment's pictures.
                    holder.setGrid9Pictures(R.id.pictures, new ArrayList<>(), null);
                }
            }
        };

        RecyclerView rvList = mFragmentView.findViewById(R.id.list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The fragment expects DetailActivity as its host, with scenicInfo already set when
        // initData runs.
        DetailActivity activity = (DetailActivity) getActivity();
        if (activity != null) {
            scenicInfo = activity.scenicInfo;
        }
        else {
            showToast("景区信息错误");
        }

        // First page of 20 comments for this spot only; scenicIds holds the id as a string.
        query.size = 20;
        query.page = 1;
        query.Query = new CommentQuery();
        query.Query.scenicIds = "" + scenicInfo.scenicId;

        commentPresenter.getAverageCent(scenicInfo.scenicId, new Listener.SuccessListener<Float>() {
            @Override
            public void onSuccess(Float aFloat) {
                mActivity.runOnUiThread(() -> {
                    // At most two decimals, with trailing zeros dropped: 4.333 shows as "4.33" and
                    // 4.0 as "4".
                    DecimalFormat format = new DecimalFormat("#.##");
                    tvAverageCent.setText(format.format(aFloat));
                });
            }
        });
        getList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.post) {
            Intent intent;
            // Posting needs a login; otherwise LoginActivity opens with from set to
            // "sceniccomment", and its result comes back under the same request code.
            if (UserUtils.isLogin(mLoginInfo)) {
                intent = new Intent(getContext(), CommentActivity.class);
                intent.putExtra("scenicid", scenicInfo.scenicId);
                intent.putExtra("name", scenicInfo.name);
            }
            else {
                intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("from", "sceniccomment");
            }
            startActivityForResult(intent, Constant.REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.REQUEST_CODE) {
            // Result 102 carries the new "commentid", which defaults to 0 when the extra is
            // missing. Under review, the comment is only listed when asked for by that id; it goes
            // first, and the list's own query and pages stay as they were.
            if (resultCode == 102) {
                // A separate one-item query, so the shared query's page is left untouched.
                QueryInfo<CommentQuery> posted = new QueryInfo<>();
                posted.size = 1;
                posted.page = 1;
                posted.Query = new CommentQuery();
                posted.Query.commentIds = "" + data.getIntExtra("commentid", 0);
                commentPresenter.getList(posted, new Listener.BaseListener<List<CommentInfo>, String>() {
                    @Override
                    public void onSuccess(List<CommentInfo> list) {
                        mActivity.runOnUiThread(() -> {
                            // Each returned comment is inserted at index 0, and the empty state is
                            // switched off directly rather than recomputed from the item count.
                            for (CommentInfo commentInfo : list) adapter.addData(0, commentInfo);
                            mFragmentView.findViewById(R.id.empty).setVisibility(View.GONE);
                            smartRefreshLayout.setVisibility(View.VISIBLE);
                        });
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
            }
            else if (resultCode == Constant.RESULT_USER_LOGIN) {
                // Reloads the login info, so rows bound afterwards and later post taps see the
                // logged-in user.
                mLoginInfo = mApp.getLoginInfo();
            }
        }
    }

    private void getList() {
        commentPresenter.getList(query, new Listener.BaseListener<List<CommentInfo>, String>() {
            @Override
            public void onSuccess(List<CommentInfo> data) {
                mActivity.runOnUiThread(() -> {
                    // Page 1 replaces the list contents and any later page is appended; after two
                    // load-mores page is 3, so those rows go below the first 40.
                    if (query.page == 1) {
                        adapter.setData(data);
                    }
                    else {
                        adapter.addData(data);
                    }
                    // The empty state is worked out from the adapter after the change, so an empty
                    // first page shows the placeholder and hides the list.
                    boolean empty = adapter.getItemCount() == 0;
                    mFragmentView.findViewById(R.id.empty).setVisibility(empty ? View.VISIBLE : View.GONE);
                    smartRefreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
                });
            }

            // The list keeps what it had, and the page that failed is asked for again next time.
            @Override
            public void onFail(String error) {
                mActivity.runOnUiThread(() -> {
                    // Page 1 is never lowered; a failed page 3 sets page back to 2, and the next
                    // load-more asks for 3 again.
                    if (query.page > 1) query.page--;
                });
            }
        });
    }
}

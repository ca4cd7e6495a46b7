/*
 * Shows the paged comment list and average score for the scenic spot held by the hosting
 * DetailActivity. Fetches run on mThread through getComment and commentAcer, and results come back
 * to doHandler as SUCCESS_COMMENT_GET, where arg1 decides between appending a page and inserting
 * one newly posted comment at the top. The post button opens CommentActivity when logged in or the
 * login screen otherwise; onActivityResult then either fetches the new comment by id or refreshes
 * the login info. Rows owned by the current user get a delete button whose success removes the row
 * through SUCCESS_DELETE. The comments list is the adapter's data, and doHandler follows each
 * insert into it with the matching adapter notification.
 */
package cn.tormero.travel.scenic;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.tormero.travel.PictureActivity;
import cn.tormero.travel.R;
import cn.tormero.travel.UserLoginActivity;
import cn.tormero.travel.adapter.RecyclerAdapter;
import cn.tormero.travel.adapter.RecyclerViewHolder;
import cn.tormero.travel.base.BaseFragment;
import cn.tormero.travel.config.Constant;
import cn.tormero.travel.db.scenic.Comment;
import cn.tormero.travel.model.Grid9PictureInfo;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.PictureInfo;
import cn.tormero.travel.model.scenic.CommentInfo;
import cn.tormero.travel.model.scenic.CommentQuery;
import cn.tormero.travel.model.scenic.ScenicInfo;
import cn.tormero.travel.utils.UserUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * SUCCESS_COMMENT_GET puts the requested single comment id in arg1, or 0 for a normal page
     * load. SUCCESS_DELETE puts the deleted comment in obj.
     */
    private static final int SUCCESS_AVERAGE_CENT = 1002;
    private static final int SUCCESS_COMMENT_GET = 10001;

    private static final int SUCCESS_DELETE = 10003;

    private RecyclerView            rvList;
    private RecyclerAdapter<CommentInfo> rvAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    private LinearLayout       layoutEmpty;
    private TextView           txtAverageCent;

    private Comment commentAcer = new Comment();
    /**
     * Twenty comments per page; page stays 0 until initData sets it to 1, and load-more increments
     * it before each request.
     */
    private int size = 20, page = 0;
    private ScenicInfo scenicInfo;

    /**
     * Kept across view rebuilds; initView and initData check its size to choose the empty state
     * and to skip reloading.
     */
    private List<CommentInfo> comments = new ArrayList<>();

    /**
     * 0 means no score fetched yet, so initData fetches again; a fetched score of 0 is never shown
     * and is fetched again next time.
     */
    private float averageCent = 0;

    public CommentFragment() {
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_scenic_comment;
    }

    @Override
    protected void initView() {
        mFragmentView.findViewById(R.id.post).setOnClickListener(this);

        layoutEmpty = mFragmentView.findViewById(R.id.empty);
        txtAverageCent = mFragmentView.findViewById(R.id.average_cent);

        smartRefreshLayout = mFragmentView.findViewById(R.id.smart_refresh);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number advances before the request; the spinner is closed after one
                // second whether or not data has arrived.
                page++;
                getComment(page, 0);
                smartRefreshLayout.finishLoadMore(1000);
            }
        });

        // Empty state depends on the retained list, so a rebuilt view with comments shows the list
        // at once.
        if (comments.size() == 0) {
            layoutEmpty.setVisibility(View.VISIBLE);
            smartRefreshLayout.setVisibility(View.GONE);
        }
        else {
            layoutEmpty.setVisibility(View.GONE);
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }

        rvAdapter = new RecyclerAdapter<CommentInfo>(mContext, comments, R.layout.item_scenic_comment) {
            @Override
            public void bindView(RecyclerViewHolder holder, CommentInfo data) {
                holder.setText(R.id.nickname, data.userNickName);
                holder.setText(R.id.content, data.content);
                holder.setRating(R.id.star, data.star);
                holder.setText(R.id.time, data.postTime);
                if(!TextUtils.isEmpty(data.userHeadUrl)){
                    holder.setImageURI(R.id.head, data.userHeadUrl);
                }

                // Only the author's rows show the status mark and delete button.
                if (data.userId == mLoginInfo.userId) {
                    // The status mark is hidden when status is 2 and shown for any other status.
                    holder.setVisibility(R.id.status, data.status == 2 ? View.GONE : View.VISIBLE);
                    holder.setVisibility(R.id.delete, View.VISIBLE);

                    // Deletion runs on the worker; only a true result sends SUCCESS_DELETE with
                    // this row's data, and a failure changes nothing on screen.
                    holder.setOnClickListener(R.id.delete, v -> {
                        mThread.post(()->{
                            boolean result = commentAcer.delete(data.userId, data.scenicId, data.commentId);
                            if(result){
                                mThread.sendHandler(handler, SUCCESS_DELETE, data, 0, 0);
                            }
                        });
                    });
                }
                else {
                    holder.setVisibility(R.id.status, View.GONE);
                    holder.setVisibility(R.id.delete, View.GONE);
                }

                if (data.pictures != null) {
                    List<Grid9PictureInfo> pictures = new ArrayList<>();
                    for (String item : data.pictures) {
                        Grid9PictureInfo picture = new Grid9PictureInfo();
                        picture.uri = item;
                        pictures.add(picture);
                    }


                    // Tapping a picture opens PictureActivity with all of this comment's pictures,
                    // starting at the tapped cell's index in the cell list.
                    holder.setGrid9Pictures(R.id.pictures, pictures, (v, item) -> {
                        ArrayList<PictureInfo> pictureList = new ArrayList<>();
                        for (String p : data.pictures) {
                            PictureInfo pictureInfo = new PictureInfo();
                            pictureInfo.uri = p;
                            pictureList.add(pictureInfo);
                        }

                        Intent intent = new Intent(mContext, PictureActivity.class);
                        intent.putParcelableArrayListExtra("pictures", pictureList);
                        intent.putExtra("position", pictures.indexOf(item));
                        mContext.startActivity(intent);
                    });
                }
                else {
                    // Recycled holders get an empty grid, so pictures from a previously bound
                    // comment do not show on a row without pictures.
                    holder.setGrid9Pictures(R.id.pictures, new ArrayList<>(), null);
                }
            }
        };

        rvList = mFragmentView.findViewById(R.id.list);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        rvList.setAdapter(rvAdapter);
    }

    @Override
    protected void initData() {
        // The fragment must sit in a DetailActivity; its scenicInfo supplies the id used by every
        // query here and the extras passed to CommentActivity.
        DetailActivity activity = ((DetailActivity) getActivity());
        scenicInfo = activity.scenicInfo;
        // The first page is fetched only when nothing is held yet.
        if (comments.size() == 0) {
            page = 1;
            getComment(page, 0);
        }

        if(averageCent == 0){
            mThread.post(() -> {
                float cent = commentAcer.getAverageCent(scenicInfo.scenicId);
                mThread.sendHandler(handler, SUCCESS_AVERAGE_CENT, cent, 0, 0);
            });
        }
        else{
            txtAverageCent.setText(averageCent + "");
        }
    }

    @Override
    protected void doHandler(Message msg) {
        switch (msg.what) {
            case SUCCESS_AVERAGE_CENT:
                // The worker sent the float boxed in obj; the text is set only for a positive
                // score.
                averageCent = (float) msg.obj;
                if(averageCent > 0){
                    txtAverageCent.setText(averageCent + "");
                }
                break;
            case SUCCESS_COMMENT_GET:
                if (msg.obj != null) {
                    ListInfo<CommentInfo> comments = (ListInfo<CommentInfo>) msg.obj;
                    // arg1 below 1 means a page load; otherwise it is the id of the single comment
                    // just posted.
                    if (msg.arg1 < 1) {
                        this.comments.addAll(comments.data);
                        // The range start is counted after addAll: with 20 held and 20 added,
                        // items 20 to 39 are reported as inserted.
                        rvAdapter.notifyItemRangeInserted(this.comments.size() - comments.data.size(), comments.data.size());
                        // A page shorter than the ListInfo size field ends load-more; e.g. 7 items
                        // against a size of 20 marks no more data.
                        if (comments.data.size() < comments.size) {
                            smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    else {
                        // A newly posted comment goes to the top, as the first item of the
                        // returned list.
                        this.comments.add(0, comments.data.get(0));
                        rvAdapter.notifyItemInserted(0);
                    }
                }
                // The empty state is switched only while the field page is 1.
                if (page == 1) {
                    if (this.comments.size() > 0) {
                        layoutEmpty.setVisibility(View.GONE);
                        smartRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        layoutEmpty.setVisibility(View.VISIBLE);
                        smartRefreshLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case SUCCESS_DELETE:
                rvAdapter.removeData((CommentInfo) msg.obj);
                showToast("删除成功");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post:
                if (UserUtils.isLogin(mLoginInfo)) {
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("scenicid", scenicInfo.scenicId);
                    intent.putExtra("name", scenicInfo.name);
                    startActivityForResult(intent, Constant.REQUEST_CODE);
                }
                else {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    intent.putExtra("from", "sceniccomment");
                    startActivityForResult(intent, Constant.REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constant.REQUEST_CODE:
                switch (resultCode) {
                    // 102 is CommentActivity's RESULT_COMMENT; the returned id is fetched alone
                    // and inserted at the top.
                    case 102:
                        int commentId = data.getIntExtra("commentid", 0);
                        getComment(1, commentId);
                        break;
                    case Constant.RESULT_USER_LOGIN:
                        // After logging in, the fresh login info makes the next post tap open
                        // CommentActivity.
                        mLoginInfo = mApp.getLoginInfo();
                        break;
                }
                break;
        }
    }

    /**
     * The page parameter shadows the field, so this call does not change the stored page number.
     */
    private void getComment(int page, int commentId) {
        mThread.post(() -> {
            CommentQuery query = new CommentQuery();
            // Ids go into the query as strings; the comment id filter is added only for a positive
            // id, so 0 asks for a normal page.
            query.scenicIds = scenicInfo.scenicId + "";
            if (commentId > 0) {
                query.commentIds = commentId + "";
            }
            ListInfo<CommentInfo> list = commentAcer.getList(query, size, page);
            // A null list sends no message, so the screen keeps its current state.
            if (list != null) {
                mThread.sendHandler(handler, SUCCESS_COMMENT_GET, list, commentId, 0);
            }
        });
    }

}

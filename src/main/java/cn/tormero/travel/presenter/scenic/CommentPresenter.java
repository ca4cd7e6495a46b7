/*
 * Covers the scenic comment operations: posting a comment, reading the average score, listing
 * comments and deleting one. Every operation runs on a new thread against the one Comment instance
 * this presenter holds. Results arrive through listeners on that thread, except argument checks,
 * which answer on the caller's thread.
 */
package cn.tormero.travel.presenter.scenic;

import cn.tormero.travel.data.scenic.Comment;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.scenic.CommentInfo;
import cn.tormero.travel.entity.scenic.CommentQuery;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class CommentPresenter {

    private final Comment commentAcer = new Comment();

    public void post(final CommentInfo commentInfo, final Listener.BaseListener<Integer, String> listener){
        new Thread(()->{
            int commentId = commentAcer.post(commentInfo);
            // An id of zero or below means the post failed. For example, 0 leads to onFail("") and
            // 15 leads to onSuccess(15).
            if(commentId <= 0){
                listener.onFail("");
                return;
            }
            listener.onSuccess(commentId);
        }).start();
    }

    public void getAverageCent(final int sceicId, final Listener.SuccessListener<Float> listener){
        new Thread(()->{
            float cent = commentAcer.getAverageCent(sceicId);
            // There is no failure path here; whatever float the source returns is passed straight
            // to onSuccess.
            listener.onSuccess(cent);
        }).start();
    }

    public void getList(final QueryInfo<CommentQuery> queryInfo, final Listener.BaseListener<List<CommentInfo>, String> listener){
        new Thread(()->{
            ListInfo<CommentInfo> listInfo = commentAcer.getList(queryInfo);
            // A null ListInfo or null data fails, while an empty list succeeds.
            if(listInfo == null || listInfo.data == null){
                listener.onFail("");
            }else {
                listener.onSuccess(listInfo.data);
            }

        }).start();
    }

    public void delete(final int uid,
                               final int sceicId,
                               final int cid,
                               final Listener.BaseListener<Boolean, String> listener){
        // Any id below 1 is rejected before a thread starts, so this onFail ("parameter error")
        // runs synchronously on the caller's thread.
        if(uid < 1 || sceicId < 1 || cid < 1){
            listener.onFail("参数错误");
            return;
        }
        new Thread(()->{
            boolean isSuccess = commentAcer.delete(uid, sceicId, cid);
            // A false result from the source still arrives through onSuccess; onFail is used only
            // by the argument check above.
            listener.onSuccess(isSuccess);
        }).start();
    }

}

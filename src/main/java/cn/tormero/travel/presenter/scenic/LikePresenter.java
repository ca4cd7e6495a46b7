/*
 * Sets and checks a user's like on a scenic item through one shared Like instance. Arguments are
 * checked on the caller's thread before any thread starts, and the source call runs on a new
 * thread.
 */
package cn.tormero.travel.presenter.scenic;

import cn.tormero.travel.data.scenic.Like;
import cn.tormero.travel.presenter.Listener;

public class LikePresenter {

    private final Like likeAcer = new Like();

    public void setLike(final int uid,
                        final int scenicId,
                        Listener.BaseListener<Integer, String> listener){
        // A uid or scenicId below 1 triggers onFail ("parameter error.") synchronously and starts
        // no thread.
        if(uid < 1 || scenicId < 1){
            listener.onFail("参数错误。");
            return;
        }

        new Thread(()->{
            // The count returned by the source is passed to onSuccess unchanged, with no failure
            // branch.
            int likeCount = likeAcer.setLike(uid, scenicId);
            listener.onSuccess(likeCount);
        }).start();
    }

    //检查是否已经采集
    public void isLiked(final int uid,
                        final int scenicId,
                        Listener.BaseListener<Boolean, String> listener){
        if(uid< 1 || scenicId < 1){
            listener.onFail("参数错误。");
            return;
        }

        new Thread(()->{
            boolean isLike = likeAcer.isLiked(uid, scenicId);
            // Both true and false arrive through onSuccess, so onFail signals only bad arguments.
            listener.onSuccess(isLike);
        }).start();
    }


}

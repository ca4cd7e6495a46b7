/*
 * Loads scenic content matching a ContentQuery on a new thread and passes the resulting list to a
 * success/failure listener on that thread.
 */
package cn.tormero.travel.presenter.scenic;

import cn.tormero.travel.data.scenic.Content;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.scenic.ContentInfo;
import cn.tormero.travel.entity.scenic.ContentQuery;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class ContentPresenter {

    /**
     * One Content instance per presenter, reused by every getList call.
     */
    private Content contentAcer = new Content();

    public void getList(final ContentQuery param, final Listener.BaseListener<List<ContentInfo>, String> listener){
        new Thread(()->{
            ListInfo<ContentInfo> listInfo = contentAcer.getList(param);
            // A null ListInfo or null data fails with an empty message, while an empty list still
            // succeeds.
            if(listInfo == null || listInfo.data == null){
                listener.onFail("");
            }else {
                listener.onSuccess(listInfo.data);
            }
        }).start();
    }

}

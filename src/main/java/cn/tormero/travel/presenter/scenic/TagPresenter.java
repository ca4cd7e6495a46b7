/*
 * Offers two ways to get tags filtered by an active flag: a local read that needs a Context, and a
 * remote list. Both run on new threads through one shared Tag instance and call back on that
 * thread.
 */
package cn.tormero.travel.presenter.scenic;

import android.content.Context;

import cn.tormero.travel.data.scenic.Tag;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.scenic.TagInfo;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class TagPresenter {

    private final Tag tagAcer = new Tag();

    public void getListFromSQLite(Context context, byte active, Listener.CompleteListener<List<TagInfo>> listener){
        new Thread(()->{
            // The local read has no failure branch, so whatever list the source returns, including
            // null, goes to onComplete.
            List<TagInfo> data = tagAcer.getListFromSQLite(context, active);
            listener.onComplete(data);
        }).start();
    }

    public void getList(byte active, Listener.BaseListener<List<TagInfo>, String> listener){
        new Thread(()->{
            ListInfo<TagInfo> listInfo = tagAcer.getList(active);
            // A null ListInfo or null data fails with an empty message, while an empty list
            // succeeds.
            if(listInfo == null || listInfo.data == null){
                listener.onFail("");
            }else {
                listener.onSuccess(listInfo.data);
            }
        }).start();
    }


}

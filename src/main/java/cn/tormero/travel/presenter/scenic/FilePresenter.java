/*
 * Loads a page of scenic files on a new thread through the presenter's single File instance and
 * reports the list through a success/failure listener.
 */
package cn.tormero.travel.presenter.scenic;

import cn.tormero.travel.data.scenic.File;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.scenic.FileInfo;
import cn.tormero.travel.entity.scenic.FileQuery;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class FilePresenter {

    private final File fileAcer = new File();

    public void getList(final QueryInfo<FileQuery> info, final Listener.BaseListener<List<FileInfo>, String> listener){
        new Thread(()->{
            ListInfo<FileInfo> listInfo = fileAcer.getList(info);
            // A null ListInfo or null data gives onFail(""), and an empty list still gives
            // onSuccess.
            if(listInfo == null || listInfo.data == null){
                listener.onFail("");
            }else {
                listener.onSuccess(listInfo.data);
            }
        }).start();
    }
}

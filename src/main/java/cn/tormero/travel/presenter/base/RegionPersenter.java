/*
 * Loads regions matching a RegionQuery on a new thread through a fresh Region source and reports
 * through this class's own listener type.
 */
package cn.tormero.travel.presenter.base;

import cn.tormero.travel.data.base.Region;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.base.RegionInfo;
import cn.tormero.travel.entity.base.RegionQuery;

import java.util.List;

public class RegionPersenter {

    /**
     * Unlike the shared Listener types, onFail carries no error detail.
     */
    public interface OnReginListListener {
        void onFail();
        void onSuccess(List<RegionInfo> data);
    }

    public void getList(RegionQuery mPrams, OnReginListListener listener){
        new Thread(()->{
            Region db = new Region();
            ListInfo<RegionInfo> listInfo = db.getList(mPrams);
            // Failure covers both a null ListInfo and null data, and an empty list still counts as
            // success.
            if (listInfo == null || listInfo.data == null){
                listener.onFail();
            }else {
                listener.onSuccess(listInfo.data);
            }
        }).start();
    }
}

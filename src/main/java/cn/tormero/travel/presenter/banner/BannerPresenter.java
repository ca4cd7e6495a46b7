/*
 * Loads the banner list on a new thread through a fresh Banner source and passes the list's data
 * to the listener on that thread.
 */
package cn.tormero.travel.presenter.banner;

import cn.tormero.travel.data.banner.Banner;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.banner.BannerInfo;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class BannerPresenter {

    public void getList(Listener.BaseListener<List<BannerInfo>, String> listener){
        new Thread(()->{
            Banner bannerAcer = new Banner();
            ListInfo<BannerInfo> listInfo = bannerAcer.getList();
            // A missing ListInfo and one whose data is null both count as failure, while an empty
            // list still reaches onSuccess.
            if(listInfo == null || listInfo.data == null){
                listener.onFail("");
            }else {
                listener.onSuccess(listInfo.data);
            }
        }).start();
    }

}

/*
 * Loads scenic lists and single scenic records on new threads, creating a fresh Scenic source for
 * each call. Results are reported through success/failure listeners on the worker thread.
 */
package cn.tormero.travel.presenter.scenic;

import cn.tormero.travel.data.scenic.Scenic;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.scenic.ScenicInfo;
import cn.tormero.travel.entity.scenic.ScenicQuery;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class ScenicPresenter {

    public void getList(final QueryInfo<ScenicQuery> data, final Listener.BaseListener<List<ScenicInfo>, String> listener){
        new Thread(() -> {
            Scenic scenicClient = new Scenic();
            ListInfo<ScenicInfo> listInfo = scenicClient.getList(data);
            // Success needs both a ListInfo and its data, so an empty list still succeeds and
            // anything null fails with an empty message.
            if(listInfo != null && listInfo.data != null){
                listener.onSuccess(listInfo.data);
            }
            else {
                listener.onFail("");
            }
        }).start();
    }


    public void getScenicInfo(final int scenicId, final Listener.BaseListener<ScenicInfo, String> listener){
        // An id below 1 fails synchronously on the caller's thread with "parameter error." and
        // starts no thread.
        if(scenicId < 1){
            listener.onFail("参数错误。");
            return;
        }

        new Thread(()->{
            Scenic scenicAcer = new Scenic();
            ScenicInfo scenicInfo = scenicAcer.getScenicInfo(scenicId);
            // A null record is reported as onFail with the message "no such scenic area
            // information."
            if(scenicInfo != null){
                listener.onSuccess(scenicInfo);
            }else {
                listener.onFail("无此景区信息。");
            }
        }).start();
    }
}

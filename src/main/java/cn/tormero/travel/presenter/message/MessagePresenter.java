/*
 * Loads a page of messages on a new thread through a fresh Message source and passes the data to a
 * success-only listener.
 */
package cn.tormero.travel.presenter.message;

import cn.tormero.travel.data.message.Message;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.message.MessageInfo;
import cn.tormero.travel.entity.message.MessageQuery;

import java.util.List;

public class MessagePresenter {

    public interface OnMessageLoadListener {
        void onSuccess(List<MessageInfo> data);
    }

    public void messageLoad(final QueryInfo<MessageQuery> queryInfo, final OnMessageLoadListener listener) {
        new Thread(() -> {
            Message client = new Message();
            ListInfo<MessageInfo> listInfo = client.getList(queryInfo);
            // When the source returns null no callback fires at all. A non-null ListInfo passes
            // its data through even if that data is null.
            if(listInfo == null){
                return;
            }
            listener.onSuccess(listInfo.data);
        }).start();
    }
}

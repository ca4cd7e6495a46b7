/*
 * Wraps the blocking Feedback data calls so each one runs on a new background thread and reports
 * through a listener the caller supplies. Callbacks fire on that worker thread, not the caller's,
 * so UI code must switch threads itself.
 */
package cn.tormero.travel.presenter.service;

import cn.tormero.travel.data.service.Feedback;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.service.FeedbackInfo;
import cn.tormero.travel.entity.service.FeedbackQuery;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class FeedbackPresenter {

    /**
     * One data accessor per presenter instance; every call below goes through it.
     */
    private final Feedback feedbackAcer = new Feedback();

    public void post(FeedbackInfo feedbackInfo, Listener.CompleteListener<Boolean> listener) {
        new Thread(() -> {
            boolean success = feedbackAcer.post(feedbackInfo);
            listener.onComplete(success);
        }).start();
    }

    public void delete(int userId, int feedbackId, Listener.BaseListener<Boolean, String> listener) {
        // Ids below 1 are rejected at once on the caller's thread, before any thread starts or any
        // request is sent.
        if (userId < 1 || feedbackId < 1) {
            listener.onFail("参数错误。");
            return;
        }
        new Thread(() -> {
            boolean success = feedbackAcer.delete(userId, feedbackId);
            listener.onSuccess(success);
        }).start();
    }

    public void getList(QueryInfo<FeedbackQuery> query, Listener.BaseListener<List<FeedbackInfo>, String> listener) {
        new Thread(() -> {
           ListInfo<FeedbackInfo> listInfo = feedbackAcer.getList(query);
           // A null ListInfo or null data both count as failure; an empty list still goes to
           // onSuccess.
           if (listInfo != null && listInfo.data != null) {
                listener.onSuccess(listInfo.data);
           } else {
               listener.onFail("");
           }
        }).start();
    }
}

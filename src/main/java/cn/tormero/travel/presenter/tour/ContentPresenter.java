/*
 * Runs content list, save, delete and report requests against the Content data layer, each on its
 * own new thread, and hands the results to listeners on that thread. List and save turn null or
 * non-positive results into onFail, while delete and report pass the raw boolean to onComplete.
 * The caller decides what success or failure means for those two.
 */
package cn.tormero.travel.presenter.tour;

import cn.tormero.travel.data.tour.Content;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.tour.ContentInfo;
import cn.tormero.travel.entity.tour.ContentQuery;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class ContentPresenter {

    private final Content contentAcer = new Content();

    public void getList(QueryInfo<ContentQuery> query, Listener.BaseListener<List<ContentInfo>, String> listener) {
        new Thread(() -> {
            ListInfo<ContentInfo> listInfo = contentAcer.getList(query);
            // An empty list is still a success; only a null wrapper or null data is treated as
            // failure.
            if (listInfo == null || listInfo.data == null) {
                listener.onFail("");
                return;
            }
            listener.onSuccess(listInfo.data);
        }).start();
    }

    /**
     * A positive id means the record was saved and goes to onSuccess; zero or a negative value
     * goes to onFail. onComplete fires afterwards in both cases, so callers can end their loading
     * state there.
     */
    public void save(ContentInfo contentInfo, Listener.FullListener<Integer, String, String> listener) {
        new Thread(() -> {
            int contentId = contentAcer.save(contentInfo);
            if (contentId > 0) {
                listener.onSuccess(contentId);
            } else {
                listener.onFail("");
            }

            listener.onComplete("");
        }).start();
    }

    public void delete(int userId, int contentId, Listener.CompleteListener<Boolean> listener) {
        new Thread(() -> {
            boolean success = contentAcer.delete(userId, contentId);
            listener.onComplete(success);
        }).start();
    }

    public void report(int userId, int contentId, Listener.CompleteListener<Boolean> listener) {
        new Thread(() -> {
            boolean success = contentAcer.report(userId, contentId);
            listener.onComplete(success);
        }).start();
    }
}

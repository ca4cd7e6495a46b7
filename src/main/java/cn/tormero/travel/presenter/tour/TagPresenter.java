/*
 * Loads tag classes and tags for the tour screens, either from the remote list calls or from local
 * SQLite, each on a fresh thread that reports to a listener. The two paths differ in what counts
 * as failure: the remote calls need a non-null ListInfo with non-null data, while the SQLite call
 * only needs a non-null list.
 */
package cn.tormero.travel.presenter.tour;

import android.content.Context;

import cn.tormero.travel.data.tour.Tag;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.tour.TagClassInfo;
import cn.tormero.travel.entity.tour.TagInfo;
import cn.tormero.travel.entity.tour.TagQuery;
import cn.tormero.travel.presenter.Listener;

import java.util.List;

public class TagPresenter {

    /**
     * Used only by getClassList; the other two methods build their own Tag.
     */
    private final Tag tagAcer = new Tag();

    /**
     * The active byte is passed straight through to the data layer unchanged.
     */
    public void getClassList(byte active, Listener.BaseListener<List<TagClassInfo>, String> listener) {
        new Thread(() -> {
            ListInfo<TagClassInfo> listInfo = tagAcer.getClassList(active);
            if (listInfo != null && listInfo.data != null) {
                listener.onSuccess(listInfo.data);
            } else {
                listener.onFail("");
            }
        }).start();
    }

    /**
     * The Context is captured by the worker thread and used for the database read; an empty list
     * still reaches onSuccess.
     */
    public void getClassListFromSQLite(Context context, byte active, Listener.BaseListener<List<TagClassInfo>, String> listener) {
        new Thread(() -> {
            Tag tag = new Tag();
            List<TagClassInfo> data = tag.getClassFromSQLite(context, active);
            if (data == null) {
                listener.onFail("");
            } else {
                listener.onSuccess(data);
            }
        }).start();
    }

    public void getTagList(QueryInfo<TagQuery> query, Listener.BaseListener<List<TagInfo>, String> listener) {
        new Thread(() -> {
            Tag tag = new Tag();
            ListInfo<TagInfo> listInfo = tag.getTagList(query);
            if (listInfo != null && listInfo.data != null) {
                listener.onSuccess(listInfo.data);
            } else {
                listener.onFail("");
            }
        }).start();
    }
}

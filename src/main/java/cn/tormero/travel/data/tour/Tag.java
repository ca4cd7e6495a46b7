/*
 * Reads tour tag classes and tags from the remote API and keeps a local SQLite copy of the class
 * list in table z_tour_tag_class. syncTagClass fetches every class through getClassList, empties
 * the table and inserts one row per class. getClassFromSQLite reads those rows back and filters
 * them in memory, so it finds rows only after a sync has stored some. getTagList is a paged API
 * query and is not stored locally.
 */
package cn.tormero.travel.data.tour;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.QueryInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.tour.TagClassInfo;
import cn.tormero.travel.entity.tour.TagInfo;
import cn.tormero.travel.entity.tour.TagQuery;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.utils.APIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 转山转水标签类
 */
public class Tag {

    /**
     * Passing 0 to getClassList sends no active filter, so classes of every state are stored.
     */
    public void syncTagClass(Context context) {
        SQLiteHelper helper = new SQLiteHelper(context);
        ListInfo<TagClassInfo> listInfo = getClassList((byte) 0);
        if (listInfo != null && listInfo.data != null) {
            // Cleared only once the fetch has returned data, so a failed one keeps the old rows.
            helper.clear("z_tour_tag_class");
            for (TagClassInfo tagClassInfo : listInfo.data) {
                ContentValues values = new ContentValues();
                // The column names match those read back in getClassFromSQLite; the index field is
                // stored under idx.
                values.put("class_id", tagClassInfo.classId);
                values.put("name", tagClassInfo.name);
                values.put("active", tagClassInfo.active);
                values.put("idx", tagClassInfo.index);
                helper = new SQLiteHelper(context);
                helper.insert("z_tour_tag_class", values);
            }
        }
    }

    public List<TagClassInfo> getClassFromSQLite(Context context, int active) {
        SQLiteHelper helper = new SQLiteHelper(context);
        // The selection is null, so all rows are read, sorted by idx and then class_id. The loop
        // below reads the columns by position, so this array's order must stay class_id, name,
        // active, idx.
        Cursor cursor = helper.query("z_tour_tag_class",
                new String[]{"class_id", "name", "active", "idx"},
                null,
                "[idx] ASC,class_id ASC");
        if (cursor != null) {
            List<TagClassInfo> tagClassInfos = new ArrayList<>();
            while (cursor.moveToNext()) {
                TagClassInfo info = new TagClassInfo();
                info.classId = cursor.getInt(0);
                info.name = cursor.getString(1);
                // The active column is read as a short and narrowed to byte to fit the field.
                info.active = (byte) cursor.getShort(2);
                info.index = cursor.getInt(3);
                // An active of 0 keeps every row; any other value keeps only rows equal to it. For
                // example, active 1 skips rows stored with 2.
                if (active == 0 || info.active == active) tagClassInfos.add(info);
            }
            cursor.close();
            return tagClassInfos;
        }
        // Null means no cursor was returned, while an empty table gives an empty list.
        return null;
    }

    /**
     * 获取标签分类列表
     *
     * @param active 状态：0、1、2
     * @return 标签分类列表
     */
    public ListInfo<TagClassInfo> getClassList(byte active) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cmd", "tour.class.list");
        // Only 1 or 2 is sent; 0 or any other value posts no active filter.
        if (active > 0 && active < 3) parameters.put("active", active);
        ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
        return Helper.getListInfo(resultInfo, TagClassInfo.class);
    }

    /**
     * 获取标签列表
     *
     * @param query 查询条件
     * @return 标签列表
     */
    public ListInfo<TagInfo> getTagList(QueryInfo<TagQuery> query) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("cmd", "tour.tag.list");
        parameters.put("size", query.size);
        parameters.put("page", query.page);
        if (query.Query != null) {
            // Filters are sent only when positive. Unlike the content list, the keyword here has
            // no length limit.
            if (query.Query.classId > 0) parameters.put("classid", query.Query.classId);
            if (query.Query.userId > 0) parameters.put("userid", query.Query.userId);
            if (query.Query.active > 0) parameters.put("active", query.Query.active);
            if (!TextUtils.isEmpty(query.Query.keyword))
                parameters.put("keyword", query.Query.keyword);
        }
        ResultInfo resultInfo = APIUtils.httpPost(API.URL, parameters);
        return Helper.getListInfo(resultInfo, TagInfo.class);
    }

}

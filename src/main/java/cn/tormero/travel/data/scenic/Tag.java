/*
 * Keeps scenic tags in two places. getList reads them from the remote API; syncData writes the
 * fetched tags into the local z_scenic_tag SQLite table; getListFromSQLite reads that table back
 * with an optional status filter. The local read sees only rows stored earlier, such as by
 * syncData.
 */
package cn.tormero.travel.data.scenic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.scenic.TagInfo;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.utils.APIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tag {

    /**
     * 获取景点标签列表
     */
    public ListInfo<TagInfo> getList(byte active) {
        HashMap<String, Object> parms = new HashMap<String, Object>();
        parms.put("cmd", "scenic.tag.list");
        parms.put("active", active);

        ResultInfo data = APIUtils.httpPost(API.URL, parms);
        return Helper.getListInfo(data, TagInfo.class);
    }

    /**
     * 同步数据
     */
    public void syncData(Context context) {
        SQLiteHelper sqlHelper = new SQLiteHelper(context);
        // The server is asked for tags with active set to 1, so the local table mirrors that
        // filtered list.
        ListInfo<TagInfo> info = getList((byte) 1);
        if (info == null || info.data == null)
            return;
        // Cleared only once the fetch has returned data, so a failed one keeps the old rows.
        sqlHelper.clear("z_scenic_tag");

        // Each tag becomes one row with tag_no, name and active columns, the same columns
        // getListFromSQLite reads back by position 0, 1 and 2.
        for (TagInfo tag : info.data) {
            ContentValues values = new ContentValues();
            values.put("tag_no", tag.tagNo);
            values.put("name", tag.name);
            values.put("active", tag.active);
            sqlHelper = new SQLiteHelper(context);
            sqlHelper.insert("z_scenic_tag", values);
        }
    }

    /**
     * 从本地数据库获取景点标签；active 为0时不按状态过滤
     */
    public List<TagInfo> getListFromSQLite(Context context, byte active) {
        SQLiteHelper sqlHelper = new SQLiteHelper(context);
        Cursor c = sqlHelper.query("z_scenic_tag", new String[]{"tag_no", "name", "active"}, null, "tag_no ASC");
        // tags stays null when the query yields no cursor, so callers must handle null as well as
        // an empty list.
        List<TagInfo> tags = null;
        if (c != null) {
            tags = new ArrayList<TagInfo>();
            while (c.moveToNext()) {
                TagInfo tag = new TagInfo();
                tag.tagNo = c.getString(0);
                tag.name = c.getString(1);
                tag.active = c.getInt(2);
                // Filtering happens in memory on rows already sorted by tag_no. With active 1, a
                // row whose active is 0 is skipped; with active 0, every row is kept.
                if (active == 0 || tag.active == active)
                    tags.add(tag);
            }
            c.close();
        }
        return tags;
    }
}

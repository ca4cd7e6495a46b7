/*
 * Reads region records either from the API, with optional filters and paging data, or from the
 * local Z_Region table.
 */
package cn.tormero.travel.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.RegionInfo;
import cn.tormero.travel.model.ResultInfo;
import cn.tormero.travel.utils.APIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Region {
    /**
     * Filters are optional: parentNO is sent only when non-empty, and active and level only when
     * above zero. Example: getList("", 1, 0) sends just cmd and active=1.
     */
    public ListInfo<RegionInfo> getList(String parentNO, int active, int level) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", "basic.region.list");
        if(!TextUtils.isEmpty(parentNO)){
            params.put("parentno", parentNO);
        }
        if (active>0) {
            params.put("active", active);
        }
        if(level>0){
            params.put("level", level);
        }
        ResultInfo resultInfo = APIUtils.httpPost("http://travel.example/api/index.ashx",params);
        return Helper.getListInfo(resultInfo,RegionInfo.class);
    }

    /**
     * Column indexes 0 to 2 follow the projection order Region_No, Name, Active; returns null when
     * the query gives no cursor, and an empty list when the table has no rows.
     */
    public List<RegionInfo> getListFromSQLite(Context context) {
        SQLiteHelper sqLiteHelper=new SQLiteHelper(context);
        Cursor cursor=sqLiteHelper.query("Z_Region",new String[]{"Region_No","Name","Active"},null,"");
        if (cursor!=null){
            List<RegionInfo> regionList=new ArrayList<RegionInfo>();
            while (cursor.moveToNext()) {
                RegionInfo region=new RegionInfo();
                region.regionNo=cursor.getString(0);
                region.name=cursor.getString(1);
                region.active=cursor.getInt(2);
                regionList.add(region);
            }
            return regionList;
        }
        return null;
    }
}

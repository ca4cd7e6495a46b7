/*
 * Keeps regions in step between the API and the local SQLite table z_region. getList queries the
 * server with optional filters. syncData fetches level-2 regions and rewrites the table.
 * getListFromSQLite reads the stored rows back, so views can work without a network call once a
 * sync has run.
 */
package cn.tormero.travel.data.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.tormero.travel.config.API;
import cn.tormero.travel.data.Helper;
import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.entity.base.RegionInfo;
import cn.tormero.travel.entity.base.RegionQuery;
import cn.tormero.travel.helper.SQLiteHelper;
import cn.tormero.travel.utils.APIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Region {

	public ListInfo<RegionInfo> getList(RegionQuery query) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "basic.region.list");
		// A filter is sent only when it is set: an empty parentNo, or an active or level of 0 or
		// less, leaves it out so the server does not filter on it.
		if (!TextUtils.isEmpty(query.parentNo))
			params.put("parentno", query.parentNo);
		if (query.active > 0)
			params.put("active", query.active);
		if (query.level > 0)
			params.put("level", query.level);

		ResultInfo resultInfo = APIUtils.httpPost(API.URL, params);
		return Helper.getListInfo(resultInfo, RegionInfo.class);
	}

	public void syncData(Context context) {
		RegionQuery query = new RegionQuery();
		// With an empty parentNo and active 0, only "level"=2 reaches the server, so the sync
		// covers every level-2 region whether active or not.
		query.parentNo = "";// 全局
		query.level = 2;
		query.active = 0;
		ListInfo<RegionInfo> listInfo = this.getList(query);
		// The table is cleared only after a usable reply, so a failed fetch keeps the previously
		// stored regions.
		if (listInfo != null && listInfo.data != null) {
			// clear data
			new SQLiteHelper(context).clear("z_region");
			// add to database
			for (RegionInfo regionInfo : listInfo.data) {
				ContentValues cv=new ContentValues();
				cv.put("region_no", regionInfo.regionNo);
				cv.put("name", regionInfo.name);
				cv.put("active", regionInfo.active);
				
				// Each row opens its own helper; rows are inserted one by one with no transaction
				// around them.
				SQLiteHelper sqLiteHelper=new SQLiteHelper(context);
				sqLiteHelper.insert("z_region", cv);
			}
		}
	}
	
	public List<RegionInfo> getListFromSQLite(Context context){
		SQLiteHelper sqLiteHelper=new SQLiteHelper(context);
		Cursor cursor = sqLiteHelper.query("z_region"
				, new String[]{"region_no","name"
						,"active"}, null, "");
		// Null means the query itself failed; an empty list means the table has no rows, for
		// example before the first sync.
		if(cursor!=null){
			List<RegionInfo> list=new ArrayList<>();
			while (cursor.moveToNext()) {
				RegionInfo regionInfo=new RegionInfo();
				regionInfo.regionNo=cursor.getString(0);
				regionInfo.name=cursor.getString(1);
				regionInfo.active=cursor.getInt(2);
				
				list.add(regionInfo);
			}
			cursor.close();
			return list;
		}else return null;
	}

}

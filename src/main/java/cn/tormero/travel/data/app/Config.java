/*
 * Stores the app settings in the local SQLite table z_config as a single row. getConfigInfo reads
 * them back; if the table is empty or the query fails, it returns a ConfigInfo with default field
 * values.
 */
package cn.tormero.travel.data.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.tormero.travel.entity.app.ConfigInfo;
import cn.tormero.travel.helper.SQLiteHelper;

public class Config {
	
	public ConfigInfo getConfigInfo(Context context){
		SQLiteHelper dbHelper=new SQLiteHelper(context);
		Cursor cursor=dbHelper.query("z_config", new String[]{"privacy","region_code","scenic_tag_code","tour_tag_class_code"}, null, ""); 
		ConfigInfo configInfo=new ConfigInfo();
		if(cursor!=null && cursor.getCount()>0){
			// Only the first row is read, which matches the single row that saveConfigInfo leaves.
			if(cursor.moveToNext()){
				configInfo.privacy=cursor.getShort(0);
				configInfo.regionCode=cursor.getInt(1);
				configInfo.scenicTagCode=cursor.getInt(2);
				configInfo.tourTagClassCode=cursor.getInt(3);
			}
		}
		// Closed whether or not a row was read, to release the cursor.
		if(cursor!=null) cursor.close();
		return configInfo;
	}
	
	public void saveConfigInfo(Context context, ConfigInfo configInfo){
		ContentValues cv=new ContentValues();
		cv.put("privacy", configInfo.privacy);
		cv.put("region_code", configInfo.regionCode);
		cv.put("scenic_tag_code",configInfo.scenicTagCode);
		cv.put("tour_tag_class_code", configInfo.tourTagClassCode);
		
		SQLiteHelper dbHelper=new SQLiteHelper(context);
		// clear data
		dbHelper.clear("z_config");
		dbHelper.insert("z_config", cv);
	}

}

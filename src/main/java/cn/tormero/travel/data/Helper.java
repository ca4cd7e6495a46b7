/*
 * Turns a ResultInfo returned by the API into typed objects. The result string is parsed with
 * Gson. Each method first checks APIUtils.isSuccess and returns null when that check fails, so
 * callers can treat null as "no usable result". getValue reads one field, getDataInfo maps the
 * whole payload onto a class, and getListInfo reads a paged list envelope.
 */
package cn.tormero.travel.data;

import cn.tormero.travel.entity.ListInfo;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.utils.APIUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Helper {
	private static Type resultType = new TypeToken<ResultInfo>() {}.getType();
	
	/**
	 * Returns the raw JsonElement for the key, not a converted value, or null when the key is
	 * absent; the result must parse as a JSON object.
	 */
	public static Object getValue(ResultInfo resultInfo, String key){
		if(!APIUtils.isSuccess(resultInfo)) return null;
		
		JsonObject jobj=JsonParser.parseString(resultInfo.result).getAsJsonObject();
		if(jobj.has(key)) return jobj.get(key);
		else return null;
	}
	
	public static <T> T getDataInfo(ResultInfo resultInfo, Class<T> tClazz){
		if(!APIUtils.isSuccess(resultInfo)) return null;
		
		JsonElement jEle=JsonParser.parseString(resultInfo.result);
		Gson gson=new Gson();
		return gson.fromJson(jEle, tClazz);
	}
	
	/**
	 * Reads the paging fields and the "data" array from the result. Any field that is missing
	 * keeps ListInfo's default, so {"page":2,"total":35,"data":[...]} sets page and total but
	 * leaves size, firstId and lastId untouched.
	 */
	public static <T> ListInfo<T> getListInfo(ResultInfo resultInfo, Class<T> tClazz){
		if(!APIUtils.isSuccess(resultInfo)) return null;
		
		ListInfo<T> listInfo = new ListInfo<>();
		try {
			
			Gson gson = new Gson();
			JsonObject jobj = JsonParser.parseString(resultInfo.result).getAsJsonObject();
			if(jobj.has("size")) listInfo.size = jobj.get("size").getAsInt();
			if(jobj.has("page")) listInfo.page = jobj.get("page").getAsInt();
			if(jobj.has("total")) listInfo.total = jobj.get("total").getAsInt();
			if(jobj.has("first_id")) listInfo.firstId = jobj.get("first_id").getAsInt();
			if(jobj.has("last_id")) listInfo.lastId = jobj.get("last_id").getAsInt();
			if(jobj.has("data")) {
				// A raw List type would make Gson build generic maps, so a List<tClazz> type is
				// built to get elements of the requested class.
				Type type = new ParameterizedTypeImpl(List.class, new Class[]{tClazz});
				listInfo.data = gson.fromJson(gson.toJson(jobj.get("data"))
						, type);
			}
			
		} catch (Exception e) {
			// Any parse or type error here means the whole list is discarded and null is returned.
			e.printStackTrace();
			return null;
		}
		
		return listInfo;
	}

}

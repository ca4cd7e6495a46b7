/*
 * Turns a ResultInfo from APIUtils into usable data with Gson: a single top-level field, a whole
 * object of a given class, or a paged list. Every method first checks APIUtils.isSuccess and
 * returns null when it fails, then parses resultInfo.result as JSON text.
 */
package cn.tormero.travel.db;

import cn.tormero.travel.model.ListInfo;
import cn.tormero.travel.model.ResultInfo;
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
     * Returns the raw JsonElement stored under key, not a converted value; null means either an
     * unsuccessful result or a missing key.
     */
    public static Object getValue(ResultInfo resultInfo, String key) {
        if (APIUtils.isSuccess(resultInfo)) {
            // 获取Json
            JsonObject response = JsonParser.parseString(resultInfo.result).getAsJsonObject();
            if (response.has(key)) {
                return response.get(key);
            }
        }
        return null;
    }

    /**
     * Maps the entire result text onto one instance of classOfT.
     */
    public static <T> T getDataInfo(ResultInfo resultInfo,Class<T> classOfT) {
        if (APIUtils.isSuccess(resultInfo)) {
            // 获取Json
            JsonElement json = JsonParser.parseString(resultInfo.result);
            Gson gson = new Gson();
            return gson.fromJson(json, classOfT);
        }
        return null;
    }

    /**
     * Example: {"page":2,"total":35,"data":[...]} fills page and total, leaves size, firstId and
     * lastId as a new ListInfo has them, and converts data into a list of classOfT.
     */
    public static <T> ListInfo<T> getListInfo(ResultInfo resultInfo,Class<T> classOfT) {
        if (APIUtils.isSuccess(resultInfo)) {
            ListInfo<T> listResult = new ListInfo<T>();
            try {
                Gson gson = new Gson();
                JsonObject response = JsonParser.parseString(resultInfo.result).getAsJsonObject();
                if (response.has("size")) {
                    listResult.size = response.get("size").getAsInt();
                }
                if (response.has("page")) {
                    listResult.page = response.get("page").getAsInt();
                }
                if (response.has("total")) {
                    listResult.total = response.get("total").getAsInt();
                }
                if (response.has("first_id")) {
                    listResult.firstId = response.get("first_id").getAsInt();
                }
                if (response.has("last_id")) {
                    listResult.lastId = response.get("last_id").getAsInt();
                }
                if (response.has("data")) {
                    // The data element is written back to JSON text and parsed with a Type built
                    // from List and classOfT, so Gson is given the element class that erasure
                    // would otherwise hide.
                    Type objType = new ParameterizedTypeImpl(List.class,new Class[]{classOfT});
                    listResult.data = gson.fromJson(gson.toJson(response.get("data")), objType);
                }
                return listResult;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}

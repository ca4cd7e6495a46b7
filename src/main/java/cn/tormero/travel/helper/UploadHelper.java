/*
 * Uploads one local file to the app's API as base64 in a plugin.upload request and returns the url
 * from the reply. It returns "" when the file cannot be read, the type is empty, or the reply has
 * no url.
 */
package cn.tormero.travel.helper;

import android.text.TextUtils;

import cn.tormero.travel.config.API;
import cn.tormero.travel.entity.ResultInfo;
import cn.tormero.travel.utils.APIUtils;
import cn.tormero.travel.utils.FileUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.HashMap;

public class UploadHelper {

    public String upload(String uploadType,String path,HashMap<String,Object> datas) {
        // Stays empty if reading the file throws, because the exception is only printed; the check
        // below then returns "".
        String base64 = "";
        try {
            File file = new File(path);
            base64 = FileUtils.fileToBase64(file);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(uploadType) || TextUtils.isEmpty(base64)) return "";

        HashMap<String,Object> values = new HashMap<>();
        values.put("cmd","plugin.upload");
        values.put("uploadtype",uploadType);
        values.put("base64file",base64);
        values.put("uploadfile",path);
        // datas are added last, so an entry with the same key as a fixed field replaces that
        // field.
        if(datas!=null){
            values.putAll(datas);
        }
        ResultInfo result = APIUtils.httpPost(API.URL,values);
        // Only a successful answer holds the JSON object with "url"; any other gives "".
        if(APIUtils.isSuccess(result)){
            JsonObject jsonObject = JsonParser.parseString(result.result).getAsJsonObject();
            if(jsonObject.has("url")) return jsonObject.get("url").getAsString();
        }
        return "";
    }
}

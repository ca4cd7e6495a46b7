/*
 * Gson config model whose update_code object maps to UpdateCodeInfo.
 */
package cn.tormero.travel.model;

import com.google.gson.annotations.SerializedName;

public class ConfigInfo {

    @SerializedName("update_code")
    public UpdateCodeInfo updateCodeInfo;

}

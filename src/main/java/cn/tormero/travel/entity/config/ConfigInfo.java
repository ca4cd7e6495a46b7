/*
 * Configuration payload whose update_code JSON object is parsed into an UpdateCodeInfo.
 */
package cn.tormero.travel.entity.config;

import cn.tormero.travel.entity.UpdateCodeInfo;

import com.google.gson.annotations.SerializedName;

public class ConfigInfo {
    @SerializedName("update_code")
    public UpdateCodeInfo updateCodeInfo;
}

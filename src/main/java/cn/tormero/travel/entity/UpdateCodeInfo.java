/*
 * Holds update markers for regions, scenic tags and tour tag classes, mapped by Gson from
 * snake_case keys. ConfigInfo has fields of the same names.
 */
package cn.tormero.travel.entity;

import com.google.gson.annotations.SerializedName;

public class UpdateCodeInfo {
    /**
     * 区划更新标识
     */
    @SerializedName("region_code")
    public int regionCode;
    /**
     * 景点标签更新标识
     */
    @SerializedName("scenic_tag_code")
    public int scenicTagCode;
    /**
     * 转山转水标签分类更新标识
     */
    @SerializedName("tour_tag_class_code")
    public int tourTagClassCode;
}

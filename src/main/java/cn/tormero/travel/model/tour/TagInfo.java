/*
 * Gson model of a tag that records its class by both class_id and class_name, along with the
 * owner's user_id, a total count and a byte active flag.
 */
package cn.tormero.travel.model.tour;

import com.google.gson.annotations.SerializedName;

/**
 * 标签信息
 *
 */

public class TagInfo {

    @SerializedName("tag_id")
    public int tagId;

    @SerializedName("user_id")
    public int userId;

    @SerializedName("class_id")
    public int classId;

    @SerializedName("class_name")
    public String className;

    @SerializedName("name")
    public String name;

    @SerializedName("total")
    public int total;

    @SerializedName("active")
    public byte active;
}

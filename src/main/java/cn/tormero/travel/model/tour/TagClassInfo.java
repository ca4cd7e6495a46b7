/*
 * Gson model of a tag class with an id, a name, an index value and a byte active flag.
 */
package cn.tormero.travel.model.tour;

import com.google.gson.annotations.SerializedName;

/**
 * 标签分类信息
 *
 */

public class TagClassInfo {

    @SerializedName("class_id")
    public int classId;

    @SerializedName("name")
    public String name;

    @SerializedName("index")
    public int index;

    @SerializedName("active")
    public byte active;
}

/*
 * Tour tag that Gson fills from JSON, linked to its class by both id and name, with an owning user
 * id, a name, a total and an active flag.
 */
package cn.tormero.travel.entity.tour;

import com.google.gson.annotations.SerializedName;

public class TagInfo {
    @SerializedName("tag_id")
    public int tagId;
    @SerializedName("class_id")
    public int classId;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("class_name")
    public String className;
    @SerializedName("name")
    public String name;
    @SerializedName("total")
    public int total;
    @SerializedName("active")
    public byte active;
}

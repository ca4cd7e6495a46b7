/*
 * Tag class record that Gson fills from JSON, with class id, name, an integer index and a byte
 * active flag.
 */
package cn.tormero.travel.entity.tour;

import com.google.gson.annotations.SerializedName;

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

/*
 * Scenic tag that Gson fills from JSON, with a string tag number, a name and an integer active
 * flag.
 */
package cn.tormero.travel.entity.scenic;

import com.google.gson.annotations.SerializedName;

public class TagInfo {
    @SerializedName("tag_no")
    public String tagNo;
    @SerializedName("name")
    public String name;
    @SerializedName("active")
    public int active;

    public TagInfo() {
    }
}

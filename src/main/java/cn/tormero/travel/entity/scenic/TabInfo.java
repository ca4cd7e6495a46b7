/*
 * Tab entry that Gson fills from a tag_no string and a display name.
 */
package cn.tormero.travel.entity.scenic;

import com.google.gson.annotations.SerializedName;

public class TabInfo {
    @SerializedName("tag_no")
    public String tagNo;
    @SerializedName("name")
    public String name;

    public TabInfo() {
    }
}

/*
 * Gson model of a tag: a string tag_no, a name and an integer active value.
 */
package cn.tormero.travel.model.scenic;

import com.google.gson.annotations.SerializedName;

/**
 * 标签信息
 *
 */

public class TagInfo {

    @SerializedName("tag_no")
    public String tagNo;

    @SerializedName("name")
    public String name;

    @SerializedName("active")
    public int active;
}

/*
 * Gson model pairing a tag_no string key with a name.
 */
package cn.tormero.travel.model.scenic;

import com.google.gson.annotations.SerializedName;

/**
 * 特色标签
 *
 */

public class TabInfo {

    @SerializedName("tag_no")
    public String tagNo;

    @SerializedName("name")
    public String name;
}

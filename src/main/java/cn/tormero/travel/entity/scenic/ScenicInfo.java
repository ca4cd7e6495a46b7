/*
 * Scenic-spot record that Gson fills from JSON, covering name, intro, tags, address and region,
 * months, certification level, coordinates, share and like totals, and a cover image.
 */
package cn.tormero.travel.entity.scenic;

import com.google.gson.annotations.SerializedName;

public class ScenicInfo {
    @SerializedName("scenic_id")
    public int scenicId;
    @SerializedName("name")
    public String name;
    @SerializedName("intro")
    public String intro;
    /**
     * Tag numbers and tag names each arrive as one string rather than a list, and so do months.
     */
    @SerializedName("tag_nos")
    public String tagNos;
    @SerializedName("tag_names")
    public String tagNames;
    @SerializedName("address")
    public String address;
    @SerializedName("region_no")
    public String regionNo;
    @SerializedName("region_name")
    public String regionName;
    @SerializedName("months")
    public String months;
    @SerializedName("cert_level")
    public byte certLevel;
    /**
     * The coordinates are doubles; when the keys are absent they keep the default 0.0.
     */
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("share_total")
    public int shareTotal;
    @SerializedName("like_total")
    public int likeTotal;
    @SerializedName("cover")
    public String cover;

    public ScenicInfo() {
    }
}

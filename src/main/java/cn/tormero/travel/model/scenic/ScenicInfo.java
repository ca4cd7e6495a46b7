/*
 * Gson model of one scenic spot. BasicFragment reads its region, address, intro, coordinates,
 * months and tagNames to fill the detail view.
 */
package cn.tormero.travel.model.scenic;

import com.google.gson.annotations.SerializedName;

public class ScenicInfo {

    @SerializedName("scenic_id")
    public int scenicId;

    @SerializedName("region_no")
    public String regionNo;

    @SerializedName("region_name")
    public String regionName;

    @SerializedName("name")
    public String name;

    @SerializedName("address")
    public String address;

    @SerializedName("intro")
    public String intro;

    @SerializedName("cert_level")
    public byte certLevel;

    /**
     * BasicFragment runs the distance lookup only when both latitude and longitude are above zero.
     */
    @SerializedName("longitude")
    public double longitude;

    @SerializedName("latitude")
    public double latitude;

    /**
     * Comma-separated, like tagNames; BasicFragment splits it on ',' into separate labels.
     */
    @SerializedName("months")
    public String months;

    @SerializedName("tag_nos")
    public String tagNos;

    @SerializedName("tag_names")
    public String tagNames;

    @SerializedName("cover")
    public String cover;

    @SerializedName("like_total")
    public int likeTotal;

    @SerializedName("share_total")
    public int shareTotal;

}

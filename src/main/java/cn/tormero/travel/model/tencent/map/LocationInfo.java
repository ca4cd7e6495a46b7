/*
 * Gson model of one location result. The nested ad_info and location JSON objects are parsed into
 * AdInfo and LatLngInfo.
 */
package cn.tormero.travel.model.tencent.map;

import com.google.gson.annotations.SerializedName;

public class LocationInfo {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("address")
    public String address;

    @SerializedName("category")
    public String category;

    @SerializedName("ad_info")
    public AdInfo adInfo;

    /**
     * The Java field name differs from its JSON key, location.
     */
    @SerializedName("location")
    public LatLngInfo latLngInfo;
}

/*
 * Map place result that Gson fills from JSON, with id, title, category, address, a nested ad_info
 * area and a nested coordinate pair.
 */
package cn.tormero.travel.entity.tencent.map;

import com.google.gson.annotations.SerializedName;

public class LocationInfo {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("category")
    public String category;
    @SerializedName("address")
    public String address;
    @SerializedName("ad_info")
    public AdInfo adInfo;
    /**
     * The JSON key location fills latLngInfo; the class has no field named location.
     */
    @SerializedName("location")
    public LatLngInfo latLngInfo;
}

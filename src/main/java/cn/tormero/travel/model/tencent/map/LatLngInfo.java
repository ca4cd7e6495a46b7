/*
 * Gson model of a lat/lng pair, stored as float rather than double.
 */
package cn.tormero.travel.model.tencent.map;

import com.google.gson.annotations.SerializedName;

public class LatLngInfo {

    @SerializedName("lat")
    public float lat;

    @SerializedName("lng")
    public float lng;
}

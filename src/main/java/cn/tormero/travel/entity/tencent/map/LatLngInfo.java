/*
 * Latitude and longitude pair read from the lat and lng keys into floats.
 */
package cn.tormero.travel.entity.tencent.map;

import com.google.gson.annotations.SerializedName;

public class LatLngInfo {
    @SerializedName("lat")
    public float lat;
    @SerializedName("lng")
    public float lng;

    public LatLngInfo() {
    }
}

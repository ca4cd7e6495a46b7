/*
 * Gson model of a region: region_no, name and an integer active flag.
 */
package cn.tormero.travel.model;

import com.google.gson.annotations.SerializedName;

public class RegionInfo {

    @SerializedName("region_no")
    public String regionNo;

    @SerializedName("name")
    public String name;

    @SerializedName("active")
    public int active;

}

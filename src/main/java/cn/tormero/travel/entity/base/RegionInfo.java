/*
 * Region record that Gson fills from the region_no, name and integer active keys; the empty
 * constructor lets Gson create instances.
 */
package cn.tormero.travel.entity.base;

import com.google.gson.annotations.SerializedName;

public class RegionInfo {
    @SerializedName("region_no")
    public String regionNo;
    @SerializedName("name")
    public String name;
    @SerializedName("active")
    public int active;

    public RegionInfo() {
    }
}

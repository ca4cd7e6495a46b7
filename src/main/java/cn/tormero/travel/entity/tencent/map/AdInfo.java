/*
 * Administrative area of a map location that Gson parses into adcode, city, province and district
 * strings.
 */
package cn.tormero.travel.entity.tencent.map;

import com.google.gson.annotations.SerializedName;

public class AdInfo {
    @SerializedName("adcode")
    public String adcode;
    @SerializedName("city")
    public String city;
    @SerializedName("province")
    public String province;
    @SerializedName("district")
    public String district;
}

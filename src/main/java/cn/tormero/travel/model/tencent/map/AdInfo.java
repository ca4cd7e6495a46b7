/*
 * Gson model nested in LocationInfo under ad_info, holding the adcode, province, city and district
 * strings.
 */
package cn.tormero.travel.model.tencent.map;

import com.google.gson.annotations.SerializedName;

public class AdInfo {

    @SerializedName("adcode")
    public String adcode;

    @SerializedName("province")
    public String province;

    @SerializedName("city")
    public String city;

    @SerializedName("district")
    public String district;

}

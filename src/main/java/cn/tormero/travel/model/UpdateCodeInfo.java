/*
 * Gson model of the update_code object: integer region_code and scenic_tag_code values.
 */
package cn.tormero.travel.model;

import com.google.gson.annotations.SerializedName;

public class UpdateCodeInfo {

    @SerializedName("region_code")
    public int regionCode;

    @SerializedName("scenic_tag_code")
    public int scenicTagCode;

}

/*
 * Holds one image entry read by Gson from the JSON keys image_url, url and note.
 */
package cn.tormero.travel.model.ad;

import com.google.gson.annotations.SerializedName;

public class CycleImageInfo {

    @SerializedName("image_url")
    public String imageUrl;

    @SerializedName("url")
    public String url;

    @SerializedName("note")
    public String note;

}

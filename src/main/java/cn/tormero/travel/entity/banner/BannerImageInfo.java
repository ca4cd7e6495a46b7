/*
 * Gson-mapped banner image entry with a note, an image address read from key image_url, and a link
 * url.
 */
package cn.tormero.travel.entity.banner;

import com.google.gson.annotations.SerializedName;

public class BannerImageInfo {
    @SerializedName("note")
    public String note;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("url")
    public String url;
}

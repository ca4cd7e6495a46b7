/*
 * Scenic-spot content entry that Gson fills from JSON, with content and scenic ids, title, body
 * text and an integer content type.
 */
package cn.tormero.travel.entity.scenic;

import com.google.gson.annotations.SerializedName;

public class ContentInfo {
    @SerializedName("content_id")
    public int contentId;
    @SerializedName("scenic_id")
    public int scenicId;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("content_type")
    public int contentType;

    public ContentInfo() {
    }
}
